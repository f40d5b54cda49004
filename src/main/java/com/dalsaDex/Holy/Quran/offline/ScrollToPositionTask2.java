/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, keeping x at 0.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable
{

    ScrollToPositionTask2(Audio87921 activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        // The offset is read when the runnable executes, not when it is created.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    final Audio87921 activity;
    final ScrollView scrollView;
}
