/*
 * Scrolls the held view vertically to the Audio87907 screen's trackInfoScrollY with x at zero,
 * reading the offset when run rather than when constructed.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Audio87907 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio87907 audio, ScrollView view) {
        this.audio = audio;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
