/*
 * Scrolls the given view to x 0 and the screen's scrollY, read when the task runs rather than when
 * it was created.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable
{

    final Audio87914 activity;
    final ScrollView scrollView;

    ScrollToPositionTask(Audio87914 audioactivity, ScrollView scrollview)
    {
        activity = audioactivity;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, activity.scrollY);
    }
}
