/*
 * Turns user drags on an Audio87915 screen's seek bar into player seeks and time-label updates.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class ProgressSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    private final Audio87915 audio;
    
    ProgressSeekListener2(Audio87915 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, so progress set from code never causes a seek.
        if(fromUser) {
            if (audio.audioService != null) {
                // The time label follows the thumb whenever a service is bound, but the player
                // seeks only while isPlayingPlaylist() is true.
                if (audio.isPlayingPlaylist()) {
                    audio.audioService.seekTo(progress);
                }
                audio.setCurrentTime(TimeFormatter.format(progress));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }
}
