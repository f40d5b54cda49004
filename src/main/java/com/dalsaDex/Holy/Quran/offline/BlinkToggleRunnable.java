/*
 * Toggles the current-time label on each run: it is shown when blinkVisible is true and hidden
 * otherwise. Then blinkVisible flips, so the next run does the opposite.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkToggleRunnable
    implements Runnable
{

    BlinkToggleRunnable(Audio87928 playlistActivity)
    {
        activity = playlistActivity;
    }

    @Override
    public final void run()
    {
        // With no label, neither the visibility nor the phase changes.
        if(activity.timeCurrentView != null)
        {
            if(activity.blinkVisible)
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            else
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            boolean nextPhase;
            if(!activity.blinkVisible)
                nextPhase = true;
            else
                nextPhase = false;
            activity.blinkVisible = nextPhase;
        }
    }

    final Audio87928 activity;
}
