/*
 * Clears showingTrackInfo on Audio87927 when any dialog button is pressed; the button index is
 * ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearPlayFlagClickListener
    implements DialogInterface.OnClickListener
{

    ClearPlayFlagClickListener(Audio87927 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87927 activity;
}
