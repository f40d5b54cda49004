/*
 * Handles user drags of Audio87911's seek bar: while the playback service is bound, it seeks only
 * if canSeek() holds, and passes the dragged position through access$3000 to access$5600 either
 * way.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener11 implements SeekBar.OnSeekBarChangeListener
{
    SeekBarListener11(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onProgressChanged(final SeekBar seekBar,
                                        final int progress,
                                        final boolean fromUser)
    {
        // Changes made by setProgress come with fromUser false and are skipped, so only a drag
        // reaches the service.
        if (fromUser && (activity.playbackService != null))
        {
            if (activity.canSeek())
            {
                activity.playbackService.seekTo(progress);
            }

            Audio87911.access$5600(activity, Audio87911.access$3000(progress));
        }
    }

    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
    }

    private final Audio87911 activity;
}
