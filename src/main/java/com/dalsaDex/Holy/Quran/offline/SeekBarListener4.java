/*
 * Seek bar listener for Audio87918 that reacts only to user drags. It seeks the service when the
 * player is on its playlist and updates the time label to the dragged position.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener
{
    final Audio87918 player;

    SeekBarListener4(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Programmatic setProgress calls arrive with fromUser false and are ignored, as are drags
        // while no service is bound.
        if(!fromUser || player.audioService == null)
            return;
        if(player.isPlayingPlaylist())
            player.audioService.seekTo(progress);
        player.setCurrentTime(TimeFormatter.format(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
