/*
 * When the dialog is cancelled and a track-info load task exists, it cancels that task with
 * cancel(true), refreshes and resets the activity's track-info state, and removes dialog 3. With
 * no task, nothing happens.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelTaskOnDismissListener implements DialogInterface.OnCancelListener {
   final Audio87917 activity;


   CancelTaskOnDismissListener(Audio87917 activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      if(this.activity.trackInfoLoadTask != null) {
         this.activity.trackInfoLoadTask.cancel(true);
         Audio87917.refreshTrackInfoView(this.activity);
         Audio87917.resetTrackInfo(this.activity);
         this.activity.removeDialog(3);
      }

   }
}
