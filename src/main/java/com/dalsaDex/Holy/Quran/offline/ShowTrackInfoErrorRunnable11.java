/*
 * When run, removes Audio87911's dialog 3 and shows a long toast saying the track information
 * could not be got.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable11 implements Runnable
{
    ShowTrackInfoErrorRunnable11(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void run()
    {
        activity.removeDialog(3);

        Toast.makeText(activity,
                       R.string.unable_to_get_track_info,
                       Toast.LENGTH_LONG).show();
    }

    private final Audio87911 activity;
}
