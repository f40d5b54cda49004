package com.dalsaDex.Holy.Quran.offline;

final class BlinkRunnable5 implements Runnable {
   final Audio87917 activity;


   BlinkRunnable5(Audio87917 activity) {
      this.activity = activity;
   }

   public final void run() {
      // Each run flips visibility, so repeated posting makes the time label blink. 0 is VISIBLE; 4
      // is INVISIBLE and keeps the layout space.
      if(this.activity.currentTimeView != null) {
         if(this.activity.trackInfoLoading) {
            this.activity.currentTimeView.setVisibility(0);
         } else {
            this.activity.currentTimeView.setVisibility(4);
         }

         this.activity.trackInfoLoading = !this.activity.trackInfoLoading;
      }

   }
}
