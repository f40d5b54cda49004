/*
 * Toggles the player's time view between visible and invisible on each run, so running it
 * repeatedly makes the view blink; loadingFlag holds the phase between runs.
 */
package com.dalsaDex.Holy.Quran.offline;

final class BlinkRunnable22 implements Runnable
{

    final Audio87919 player;

    @Override
    public final void run()
    {
        if(player.timeCurrentView == null)
        {
            return;
        } else
        {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE; the flag is flipped afterwards, so
            // consecutive runs alternate.
            player.timeCurrentView.setVisibility(player.loadingFlag ? 0 : 4);
            player.loadingFlag = !player.loadingFlag;
            return;
        }
    }

    BlinkRunnable22(Audio87919 audio)
    {
        player = audio;
    }
}
