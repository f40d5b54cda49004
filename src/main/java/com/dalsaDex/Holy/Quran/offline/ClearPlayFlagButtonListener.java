/*
 * Clears showingTrackInfo on Audio87928 when any dialog button is pressed; which button it was is
 * ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearPlayFlagButtonListener
    implements DialogInterface.OnClickListener
{

    ClearPlayFlagButtonListener(Audio87928 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87928 activity;
}
