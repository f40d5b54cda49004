/*
 * When a dialog on Audio87922 is cancelled, cancels its playbackTask with cancel(true), runs two
 * activity helpers and removes dialog 3; with no playbackTask it does nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AudioTaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio87922 activity;

	AudioTaskCancelListener(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		if (activity.playbackTask != null) {
			activity.playbackTask.cancel(true);
			Audio87922.access$5100(activity);
			Audio87922.access$4400(activity);
			activity.removeDialog(3);
		}
	}
}
