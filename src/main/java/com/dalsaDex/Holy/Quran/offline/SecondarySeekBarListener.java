/*
 * Handles user drags of Audio87922's seek bar: while the audio service is bound, the time label
 * follows the drag, but the service seeks only when isPlayingPlaylist() holds.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SecondarySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Audio87922 activity;

	SecondarySeekBarListener(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Changes made by setProgress come with fromUser false and are ignored, so only a drag can
		// seek.
		if (fromUser && (activity.audioService != null)) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			final String time = TimeFormatter.format(progress);
			activity.setCurrentTimeText(time);
		}
	}

	@Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
