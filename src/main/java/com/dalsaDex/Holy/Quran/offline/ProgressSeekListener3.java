/*
 * Turns user drags of the seek bar into seeks on the Audio87927 playback service and updates the
 * elapsed-time label. Progress set by code is ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class ProgressSeekListener3
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    ProgressSeekListener3(Audio87927 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(flag && activity.audioService != null)
        {
            // The label follows the thumb even when no playlist is playing; only the seek needs
            // isPlayingPlaylist.
            if(activity.isPlayingPlaylist())
                activity.audioService.seekTo(i);
            activity.setCurrentTimeText(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Audio87927 activity;
}
