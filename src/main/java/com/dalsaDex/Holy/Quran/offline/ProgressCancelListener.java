/*
 * Acts only when the activity holds an infoTask: cancel(true) may interrupt its thread, then two
 * activity hooks run before removeDialog(3).
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling dialog 3 stops the running track-info task and drops the dialog.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final Audio87923 activity;

	ProgressCancelListener(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		// With no task, removeDialog is not called.
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			Audio87923.access$5100(activity);
			Audio87923.access$4400(activity);
			activity.removeDialog(3);
		}
	}
}
