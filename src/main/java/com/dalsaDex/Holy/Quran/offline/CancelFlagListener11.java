/*
 * Cancelling the dialog clears the activity's infoShown flag, so a later request can show the
 * information dialog again.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelFlagListener11 implements DialogInterface.OnCancelListener
{
    CancelFlagListener11(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onCancel(final DialogInterface dialog)
    {
        activity.infoShown = false;
    }

    private final Audio87911 activity;
}
