/*
 * Seeks the playback service when the user drags the seek bar, but only while this Audio87907
 * screen's playlist is active; the current-time label tracks the drag regardless.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio87907 audio;

    ProgressSeekListener(Audio87907 audio) {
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
        // Ignores programmatic progress changes, so periodic refreshes never seek.
        if (fromUser && audio.audioService != null) {
            if (audio.isCurrentPlaylistActive()) {
                audio.audioService.seekTo(progress);
            }
            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }
}
