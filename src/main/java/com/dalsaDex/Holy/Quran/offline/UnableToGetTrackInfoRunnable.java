/*
 * Removes dialog 3 and shows a long toast (duration 1 is Toast.LENGTH_LONG) saying track info
 * could not be retrieved.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable {
   final Audio87917 activity;


   UnableToGetTrackInfoRunnable(Audio87917 activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
   }
}
