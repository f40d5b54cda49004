/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY. The offset is read when
 * run, not when the runnable is built.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
   final Audio87916 activity;
   final ScrollView scrollView;


   ScrollToOffsetRunnable(Audio87916 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
