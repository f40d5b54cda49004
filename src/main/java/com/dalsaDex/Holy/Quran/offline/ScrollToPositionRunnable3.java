package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

/**
 * Scrolls to the saved position.
 */
final class ScrollToPositionRunnable3 implements Runnable {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * The ScrollView to scroll.
     */
    private final ScrollView scrollView;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     * @param sv
     *            The ScrollView to scroll.
     */
    ScrollToPositionRunnable3(final Audio87912 a, final ScrollView sv) {
        super();
        activity = a;
        scrollView = sv;
    }

    /**
     * Scrolls vertically only, with x fixed at 0. scrollPosition is read when this runs, not when
     * it is built, so later changes to it are used.
     */
    public void run() {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
