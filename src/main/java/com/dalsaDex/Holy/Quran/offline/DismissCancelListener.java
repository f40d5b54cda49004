package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling the info dialog clears infoDialogOpen, so the flag also ends false when the dialog
 * closes without a button.
 */
final class DismissCancelListener implements android.content.DialogInterface.OnCancelListener
{

    final Audio87914 activity;

    DismissCancelListener(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // Matches DialogOkListener.
        activity.infoDialogOpen = false;
    }
}
