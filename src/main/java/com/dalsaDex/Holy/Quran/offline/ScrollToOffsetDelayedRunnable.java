/*
 * Scrolls the given ScrollView to horizontal 0 and the Audio87928 trackInfoScrollY, read at run
 * time rather than at creation.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToOffsetDelayedRunnable
    implements Runnable
{

    ScrollToOffsetDelayedRunnable(Audio87928 playlistactivity, ScrollView scrollview)
    {
        playerActivity = playlistactivity;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, playerActivity.trackInfoScrollY);
    }

    final ScrollView scrollView;
    final Audio87928 playerActivity;
}
