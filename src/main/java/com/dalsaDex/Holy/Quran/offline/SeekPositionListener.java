package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

/**
 * Audio87930's seek-bar listener, in the shape of Audio87929's SeekBarChangeListener.
 */
final class SeekPositionListener implements SeekBar.OnSeekBarChangeListener {
    private final Audio87930 owner;

    SeekPositionListener(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act; the label follows the drag, but seeking needs this playlist playing.
        if (fromUser && owner.audioService != null) {
            if (owner.isCurrentPlaylistActive()) {
                owner.audioService.seekTo(progress);
            }
            owner.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
