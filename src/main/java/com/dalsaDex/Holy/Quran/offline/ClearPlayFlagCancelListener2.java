package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling Audio87927's track-info dialog clears the flag, as its OK button does.
 */
final class ClearPlayFlagCancelListener2
    implements DialogInterface.OnCancelListener
{

    ClearPlayFlagCancelListener2(Audio87927 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87927 activity;
}
