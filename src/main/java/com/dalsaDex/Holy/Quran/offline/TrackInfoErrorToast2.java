/*
 * Removes dialog 3 and shows a long toast saying track info could not be obtained.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorToast2 implements Runnable
{


    TrackInfoErrorToast2(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audio87921 activity;
}
