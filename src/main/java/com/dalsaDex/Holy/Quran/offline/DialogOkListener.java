package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Clicking the info dialog's button only clears infoDialogOpen; this listener makes no dismiss
 * call of its own.
 */
final class DialogOkListener implements android.content.DialogInterface.OnClickListener
{

    final Audio87914 activity;

    DialogOkListener(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Leaves the flag false, as the cancel path does.
        activity.infoDialogOpen = false;
    }
}
