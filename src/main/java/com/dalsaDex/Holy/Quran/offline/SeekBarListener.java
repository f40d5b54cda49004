/*
 * Seek bar listener for an Audio87906 that reacts only to user drags. Calls to setProgress, such
 * as those from ProgressUpdater, arrive with fromUser false and are ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio87906 audio;

    SeekBarListener(Audio87906 adapter) {
        audio = adapter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && (audio.audioService != null)) {
            // Seeks only when this playlist is the active one, but the time label follows the drag
            // in both cases.
            if (audio.isCurrentPlaylistActive())
                audio.audioService.seekTo(progress);

            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // intentionally empty
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // intentionally empty
    }

} // SeekBarListener
