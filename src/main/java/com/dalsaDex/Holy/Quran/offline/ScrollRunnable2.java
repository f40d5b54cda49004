/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, which is read when run
 * rather than when constructed.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
  ScrollRunnable2(Audio87925 k, ScrollView scrollview) {
    super();
    activity = k;
    scrollView = scrollview;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }

  final Audio87925 activity;
  final ScrollView scrollView;
}
