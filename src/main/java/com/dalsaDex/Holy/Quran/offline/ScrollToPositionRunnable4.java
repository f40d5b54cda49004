/*
 * Scrolls the given ScrollView to the Audio87915 screen's trackInfoScrollY, with x kept at 0; the
 * field is read when the runnable runs, not when it is created.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
    private final ScrollView scrollView;
    private final Audio87915 audio;
    
    ScrollToPositionRunnable4(Audio87915 audio, ScrollView scrollView) {
        super();
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
