/*
 * Seek bar listener for Audio87919. It sends user drags to the playback service as seeks when
 * playback is active and always updates the time label.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {

    final Audio87919 player;

    SeekBarListener5(Audio87919 player) {
        this.player = player;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user, such as programmatic setProgress calls, are ignored, as
        // are all changes while no service is bound.
        if (!fromUser || player.audioService == null) {
            return;
        }

        // The service seeks only when isPlaybackActive is true; otherwise the label moves but the
        // playback position does not.
        if (player.isPlaybackActive()) {
            player.audioService.seekTo(progress);
        }

        player.setCurrentTime(TimeFormatter.format(progress));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
