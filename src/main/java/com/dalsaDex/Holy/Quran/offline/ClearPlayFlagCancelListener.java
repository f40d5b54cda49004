/*
 * Clears showingTrackInfo on Audio87928 when the dialog is cancelled, such as by the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearPlayFlagCancelListener
    implements DialogInterface.OnCancelListener
{

    ClearPlayFlagCancelListener(Audio87928 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87928 activity;
}
