/*
 * Clears showingTrackInfo whenever any dialog button is clicked, whatever the which value,
 * matching DismissFlagCancelListener for the cancel path.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class DismissFlagClickListener implements DialogInterface.OnClickListener {
   final Audio87917 activity;


   DismissFlagClickListener(Audio87917 activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
