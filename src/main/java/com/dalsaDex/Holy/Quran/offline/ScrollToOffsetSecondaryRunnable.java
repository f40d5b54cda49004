/*
 * Restores the track-info scroll position by moving the ScrollView to x 0 and y trackInfoScrollY,
 * reading the activity's field at run time.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToOffsetSecondaryRunnable implements Runnable {
   final Audio87917 activity;
   final ScrollView scrollView;


   ScrollToOffsetSecondaryRunnable(Audio87917 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
