package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

/**
 * Posted by Audio87927 when there is no item to fetch track info for.
 */
final class TrackInfoNullRunnable
    implements Runnable
{

    TrackInfoNullRunnable(Audio87927 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio87927 activity;
}
