/*
 * Seeks the playback service when the user drags the seek bar, but only if this screen's playlist
 * is the one playing; the time label follows the drag either way.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio87908 audio;

    PlaybackSeekListener(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress updates arrive with fromUser false and are ignored, so position
        // refreshes never trigger seeks.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingCurrentPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }
}
