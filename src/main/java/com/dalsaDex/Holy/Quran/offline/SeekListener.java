package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

/**
 * Seeks on user drags while this playlist is in the service; the time label follows the drag.
 */
final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio87923 activity;

	SeekListener(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser && (activity.audioService != null)) {
			if (activity.isPlaylistPlaying()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
