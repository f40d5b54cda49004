/*
 * Handles seek bar changes for Audio87921, acting only on user drags. It seeks the audio service
 * when the activity is playing its playlist, and shows the dragged time.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener
{


    SeekBarListener6(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser)
    {
        // Progress set by code, such as the once-a-second updater, arrives with fromUser false and
        // is ignored, so ticks never trigger seeks.
        if(fromUser && activity.audioService != null)
        {
            // When isPlayingPlaylist is false, a drag changes only the displayed time.
            if(activity.isPlayingPlaylist())
                activity.audioService.seekTo(i);
            activity.setCurrentTime(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    final Audio87921 activity;
}
