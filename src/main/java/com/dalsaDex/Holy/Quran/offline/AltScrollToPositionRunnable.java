/*
 * Scrolls the given ScrollView to the player's saved trackInfoScrollY, always at horizontal offset
 * 0, reading the value when run rather than when constructed.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class AltScrollToPositionRunnable implements Runnable {
    final Audio87920 player;
    final ScrollView scrollView;

    AltScrollToPositionRunnable(Audio87920 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
