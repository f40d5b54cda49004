/*
 * On cancel of the dialog while trackInfoLoader is set, cancels it, updates then resets the
 * Audio87928 track-info state, and removes dialog 3. Otherwise the cancel is ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadDialogCancelListener
    implements DialogInterface.OnCancelListener
{

    CancelLoadDialogCancelListener(Audio87928 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoLoader != null)
        {
            activity.trackInfoLoader.cancel(true);
            Audio87928.updateTrackInfoDisplay(activity);
            Audio87928.resetTrackInfoState(activity);
            activity.removeDialog(3);
        }
    }

    final Audio87928 activity;
}
