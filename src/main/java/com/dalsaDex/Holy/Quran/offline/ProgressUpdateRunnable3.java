/*
 * Updates the seek bar and the time label from the service's position, then reposts
 * progressUpdater on the seek bar every 1000 ms while the service is playing. A position of -1 is
 * passed to the bar as-is, and the label reads "0:00". With no seek bar it refreshes the status
 * instead and does not repost.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnable3 implements Runnable {
   final Audio87917 activity;


   ProgressUpdateRunnable3(Audio87917 activity) {
      this.activity = activity;
   }

   public final void run() {
      if(this.activity.audioService != null) {
         if(this.activity.seekBar != null) {
            int position = this.activity.audioService.getPosition();
            if(position != -1) {
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTime(TimeFormatter.format(position));
            } else {
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTime("0:00");
            }

            if(this.activity.audioService.isPlaying()) {
               this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
            }
         } else {
            Audio87917 owner = this.activity;
            Audio87917.refreshStatus();
         }
      }

   }
}
