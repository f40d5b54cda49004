/*
 * Toggles the blink view on Audio87915 the same way. Each run applies blinkVisible, VISIBLE or
 * INVISIBLE, and then inverts it, so successive runs alternate. Nothing is rescheduled here.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class ViewBlinkTaskLegacy implements Runnable
{

    final Audio87915 activity;

    ViewBlinkTaskLegacy(Audio87915 audioactivitylegacy)
    {
        activity = audioactivitylegacy;
    }

    public final void run()
    {
        // A null view leaves blinkVisible as it was.
        if(activity.blinkView != null)
        {
            if(activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
