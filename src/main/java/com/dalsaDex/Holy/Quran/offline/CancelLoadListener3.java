/*
 * When the loading dialog is cancelled, it stops the running refresh task, resets the info state
 * and track info, and removes dialog 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadListener3 implements android.content.DialogInterface.OnCancelListener
{

    final Audio87914 activity;

    CancelLoadListener3(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no refresh task this does nothing, and dialog 3 is not removed here.
        if(activity.refreshTask != null)
        {
            activity.refreshTask.cancel(true);
            Audio87914.resetInfoState(activity);
            Audio87914.clearTrackInfo(activity);
            activity.removeDialog(3);
        }
    }
}
