/*
 * Clears the activity's showingTrackInfo flag whenever the dialog this listener is attached to
 * gets cancelled.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class DialogCancelFlagListener implements DialogInterface.OnCancelListener
{


    DialogCancelFlagListener(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87921 activity;
}
