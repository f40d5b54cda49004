/*
 * Clears the activity's showingTrackInfo flag on any button click, whatever index arrives, just as
 * the cancel listener does.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class DialogClickFlagListener implements DialogInterface.OnClickListener
{

    DialogClickFlagListener(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        activity.showingTrackInfo = false;
    }

    final Audio87921 activity;
}
