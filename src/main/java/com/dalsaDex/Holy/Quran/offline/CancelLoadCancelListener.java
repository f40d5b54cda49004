/*
 * On cancel of the dialog while a track-info loader exists, cancels that loader, updates and
 * resets the Audio87927 track-info state, and removes dialog 3. With no loader it does nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadCancelListener
    implements DialogInterface.OnCancelListener
{

    CancelLoadCancelListener(Audio87927 playeractivity)
    {
        this.activity = playeractivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoLoader != null)
        {
            activity.trackInfoLoader.cancel(true);
            Audio87927.updateTrackInfoDisplay(activity);
            Audio87927.resetTrackInfoState(activity);
            activity.removeDialog(3);
        }
    }

    final Audio87927 activity;
}
