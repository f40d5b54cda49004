/*
 * Toggles the activity's blink view on each run: it shows the view when blinkOn is set and hides
 * it otherwise, then flips the flag so the next run does the opposite.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class AltBlinkRunnable implements Runnable
{
    AltBlinkRunnable(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void run()
    {
        // A null view leaves blinkOn unchanged, so blinking picks up with the same phase once a
        // view is set.
        if (activity.blinkView != null)
        {
            if (activity.blinkOn)
            {
                activity.blinkView.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the view's layout space, so neighbouring views
                // do not shift while it blinks.
                activity.blinkView.setVisibility(View.INVISIBLE);
            }

            activity.blinkOn = !activity.blinkOn;
        }
    }

    private final Audio87911 activity;
}
