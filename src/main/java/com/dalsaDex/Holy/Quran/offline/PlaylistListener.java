package com.dalsaDex.Holy.Quran.offline;

final class PlaylistListener implements Runnable {
	final Audio87923 activity;

	PlaylistListener(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
		// Each run flips visibility, so repeated runs make the view blink; 0 is VISIBLE, 4
		// INVISIBLE.
		if (activity.timeCurrentView != null) {
			if (activity.seekInitialized) {
				activity.timeCurrentView.setVisibility(0);
			}
			else {
				activity.timeCurrentView.setVisibility(4);
			}
			activity.seekInitialized = activity.seekInitialized ? false : true;
		}
	}
}
