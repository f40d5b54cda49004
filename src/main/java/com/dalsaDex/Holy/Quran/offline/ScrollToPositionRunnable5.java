/*
 * Scrolls the given ScrollView to the Audio87919 player's trackInfoScrollY at x 0, reading the
 * offset at the moment it runs.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5 implements Runnable {
    final Audio87919 player;
    final ScrollView scrollView;

    ScrollToPositionRunnable5(Audio87919 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
