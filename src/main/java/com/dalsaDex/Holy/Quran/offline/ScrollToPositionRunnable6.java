/*
 * Scrolls the given view to the owner's trackInfoScrollY, read when the runnable executes rather
 * than when it is created.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable {
    private final Audio87929 owner;
    private final ScrollView view;

    ScrollToPositionRunnable6(Audio87929 audio87929, ScrollView scrollView) {
        this.owner = audio87929;
        this.view = scrollView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        view.scrollTo(0, owner.trackInfoScrollY);
    }
}
