/*
 * When the dialog it is attached to is cancelled, stops any running infoTask, calls back into the
 * activity twice and removes dialog 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener
{
    CancelLoadListener2(final Audio87910 a)
    {
        this.activity = a;
    }

    public final void onCancel(final DialogInterface dialog)
    {
        // With no task, cancelling does nothing, and dialog 3 is not removed here.
        if (activity.infoTask != null)
        {
            activity.infoTask.cancel(true);

            Audio87910.access$5100(activity);
            Audio87910.access$4400(activity);
            activity.removeDialog(3);
        }
    }

    private final Audio87910 activity;
}
