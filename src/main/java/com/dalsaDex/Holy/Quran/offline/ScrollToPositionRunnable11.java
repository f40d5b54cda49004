/*
 * Scrolls a scroll view to Audio87911's scrollPosition, read when run rather than when built, with
 * the horizontal offset fixed at zero.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionRunnable11 implements Runnable
{
    ScrollToPositionRunnable11(final Audio87911 a, final ScrollView sv)
    {
        this.activity = a;
        this.scrollView = sv;
    }

    public final void run()
    {
        scrollView.scrollTo(0, activity.scrollPosition);
    }

    private final Audio87911 activity;
    private final ScrollView scrollView;
}
