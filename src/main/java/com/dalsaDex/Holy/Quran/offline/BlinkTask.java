/*
 * Alternates the Audio87921 player's current-time view between visible and invisible, using the
 * player's sticky flag to track which phase comes next.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

// Toggles the visibility of the current time view on each run
final class BlinkTask implements Runnable
{


    BlinkTask(Audio87921 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        if(player.timeCurrentView != null)
        {
            if(player.sticky)
                player.timeCurrentView.setVisibility(View.VISIBLE);
            else
                player.timeCurrentView.setVisibility(View.INVISIBLE);
            // The flag flips only when the view exists, so each run shows the opposite of the
            // previous one.
            player.sticky = !player.sticky;
        }
    }

    final Audio87921 player;
}
