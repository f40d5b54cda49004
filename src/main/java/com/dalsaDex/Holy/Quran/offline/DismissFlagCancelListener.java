/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, matching
 * DismissFlagClickListener, which clears it on a button click.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
   final Audio87917 activity;


   DismissFlagCancelListener(Audio87917 activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
