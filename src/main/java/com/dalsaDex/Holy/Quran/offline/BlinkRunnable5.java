package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
   final Audio87917 activity;


   BlinkRunnable5(Audio87917 activity) {
      this.activity = activity;
   }

   public final void run() {
      // Each run flips visibility, so repeated posting makes the time label blink. INVISIBLE keeps
      // the layout space.
      if(this.activity.currentTimeView != null) {
         if(this.activity.trackInfoLoading) {
            this.activity.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.activity.currentTimeView.setVisibility(View.INVISIBLE);
         }

         this.activity.trackInfoLoading = !this.activity.trackInfoLoading;
      }

   }
}
