/*
 * On dialog cancel, a running infoTask is cancelled with interruption allowed, two activity
 * helpers run, and dialog id 3 is removed; with no task, nothing happens.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadListener11 implements DialogInterface.OnCancelListener
{
    CancelLoadListener11(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onCancel(final DialogInterface dialog)
    {
        if (activity.infoTask != null)
        {
            activity.infoTask.cancel(true);

            Audio87911.access$5100(activity);
            Audio87911.access$4400(activity);
            activity.removeDialog(3);
        }
    }

    private final Audio87911 activity;
}
