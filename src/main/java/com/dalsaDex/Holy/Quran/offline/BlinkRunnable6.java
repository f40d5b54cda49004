/*
 * Toggles the player's current time view between visible and invisible on each run, so running it
 * repeatedly makes it blink; exiting holds the phase.
 */
package com.dalsaDex.Holy.Quran.offline;

final class BlinkRunnable6 implements Runnable
{

    final Audio87918 player;

    @Override
    public final void run()
    {
        if(player.currentTimeView == null)
        {
            return;
        } else
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE; flipping the flag afterwards makes
            // consecutive runs alternate.
            player.currentTimeView.setVisibility(player.exiting ? 0 : 4);
            player.exiting = !player.exiting;
            return;
        }
    }

    BlinkRunnable6(Audio87918 audio)
    {
        player = audio;
    }
}
