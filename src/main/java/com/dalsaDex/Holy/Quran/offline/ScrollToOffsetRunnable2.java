/*
 * Scrolls the given ScrollView to x 0 and the Audio87927 trackInfoScrollY, reading the offset only
 * when run.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable2
    implements Runnable
{

    ScrollToOffsetRunnable2(Audio87927 playeractivity, ScrollView scrollview)
    {
        playerActivity = playeractivity;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, playerActivity.trackInfoScrollY);
    }

    final ScrollView scrollView;
    final Audio87927 playerActivity;
}
