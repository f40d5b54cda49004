/*
 * Scrolls the held view to x zero and the Audio87908 screen's trackInfoScrollY, reading that
 * offset at run time rather than at construction.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
    final Audio87908 audio;
    final ScrollView scrollView;

    ScrollToTopRunnable(Audio87908 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
