package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast saying track info could not be fetched.
 */
final class TrackInfoErrorTask implements Runnable
{

    final Audio87914 activity;

    TrackInfoErrorTask(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
