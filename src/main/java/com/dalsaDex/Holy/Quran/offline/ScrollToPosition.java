/*
 * Runnable that scrolls the given ScrollView to the trackInfoScrollY offset of an Audio87906, with
 * the horizontal offset kept at zero.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPosition implements Runnable {

    final Audio87906 audio;
    final ScrollView scrollView;

    ScrollToPosition(Audio87906 main, ScrollView scroller) {
        audio = main;
        scrollView = scroller;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }

} // ScrollToPosition
