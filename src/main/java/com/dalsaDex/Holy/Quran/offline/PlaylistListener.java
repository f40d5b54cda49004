/*
 * Toggles the visibility of Audio87923's timeCurrentView, with seekInitialized as the phase: a
 * true flag shows the view, false hides it, and then the flag is inverted; a null view leaves the
 * flag as is.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class PlaylistListener implements Runnable {
	final Audio87923 activity;

	PlaylistListener(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
		// Each run flips visibility, so repeated runs make the view blink.
		if (activity.timeCurrentView != null) {
			if (activity.seekInitialized) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			activity.seekInitialized = activity.seekInitialized ? false : true;
		}
	}
}
