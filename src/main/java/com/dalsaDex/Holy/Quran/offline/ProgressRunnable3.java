/*
 * Copies the AudioService position into Audio87923's seek bar and time label, then reposts
 * progressUpdater on the seek bar after 1000 ms, but only while the service is playing.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressRunnable3 implements Runnable {
	final Audio87923 activity;

	ProgressRunnable3(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int position = activity.audioService.getPosition();
				// A -1 position still reaches the seek bar, but the label shows 0:00.
				if (position != -1) {
					activity.seekBar.setProgress(position);
					final String time = TimeFormatter.format(position);
					activity.setCurrentTimeText(time);
				}
				else {
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText("0:00");
				}
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			}
			else {
				Audio87923.access$3900();
			}
		}
	}
}
