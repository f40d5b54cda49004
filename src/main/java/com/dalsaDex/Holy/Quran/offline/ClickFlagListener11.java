/*
 * A click on the dialog's button, whichever it is, resets the activity's infoShown flag to false.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClickFlagListener11 implements DialogInterface.OnClickListener
{
    ClickFlagListener11(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        activity.infoShown = false;
    }

    private final Audio87911 activity;
}
