/*
 * Scrolls the given ScrollView back to the vertical offset saved in the player's trackInfoScrollY,
 * with a horizontal offset of 0.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable
{
    final Audio87918 player;
    final ScrollView scrollView;

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    ScrollToEndRunnable(Audio87918 audio, ScrollView scrollview)
    {
        player = audio;
        scrollView = scrollview;
    }
}
