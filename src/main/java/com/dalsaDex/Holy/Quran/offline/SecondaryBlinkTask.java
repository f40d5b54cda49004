/*
 * Does for Audio87922 what BlinkTask does for Audio87921, storing the blink phase in pendingStop.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

// Toggles the visibility of the current time view on each run
final class SecondaryBlinkTask implements Runnable
{


    SecondaryBlinkTask(Audio87922 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        if(player.currentTimeView != null)
        {
            if(player.pendingStop)
                player.currentTimeView.setVisibility(View.VISIBLE);
            else
                player.currentTimeView.setVisibility(View.INVISIBLE);
            // pendingStop flips only when the view exists, so it alternates with every visible
            // blink.
            player.pendingStop = !player.pendingStop;
        }
    }

    final Audio87922 player;
}
