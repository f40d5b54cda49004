/*
 * Seek bar listener for Audio87920. It turns user drags into seeks on the playback service and
 * keeps the current-time label in step with the bar.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class AltSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio87920 player;

    AltSeekBarListener(Audio87920 player) {
        this.player = player;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code, such as ProgressUpdateRunnable4's setProgress, arrive
        // with fromUser false and are ignored, so the once-a-second updater never triggers a seek.
        if (!fromUser || player.audioService == null) {
            return;
        }

        // The seek is sent only while the service plays this player's playlist; the time label
        // still follows the drag either way.
        if (player.isPlayingThisPlaylist()) {
            player.audioService.seekTo(progress);
        }

        player.setCurrentTime(TimeFormatter.format(progress));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
