/*
 * On cancel, if a track info load task exists, cancels it, updates and resets the activity's track
 * info, and removes dialog 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadingCancelListener2 implements DialogInterface.OnCancelListener
{


    LoadingCancelListener2(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if(activity.infoLoadTask != null)
        {
            activity.infoLoadTask.cancel(true);
            Audio87921.updateInfoViews(activity);
            Audio87921.resetTrackInfo(activity);
            // With no task present nothing happens, including the dialog removal.
            activity.removeDialog(3);
        }
    }

    final Audio87921 activity;
}
