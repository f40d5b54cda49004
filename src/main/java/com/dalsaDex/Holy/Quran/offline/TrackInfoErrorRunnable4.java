/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a toast; the literal 1 is
 * Toast.LENGTH_LONG.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorRunnable4
    implements Runnable
{

    TrackInfoErrorRunnable4(Audio87928 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio87928 activity;
}
