/*
 * Turns user drags of the seek bar into playback seeks and time-text updates; progress changes not
 * made by the user, such as those from the progress updater, are ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final Audio87929 owner;

    SeekBarChangeListener(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && owner.audioService != null) {
            // The service seeks only while the owner's playlist is the one playing, but the time
            // text follows the thumb either way.
            if (owner.isPlayingPlaylist()) {
                owner.audioService.seekTo(progress);
            }
            owner.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
