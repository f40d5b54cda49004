/*
 * Removes dialog 3 from Audio87922 and shows a long toast that track info could not be fetched,
 * leaving every trackInfo field unchanged.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class AudioInfoNotFoundRunnable implements Runnable {
	final Audio87922 activity;

	AudioInfoNotFoundRunnable(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
