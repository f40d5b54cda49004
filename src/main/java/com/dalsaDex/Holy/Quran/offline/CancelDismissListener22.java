/*
 * Cancelling the dialog, for example with the back key, clears the activity's showingTrackInfo
 * flag so the info can be shown again.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelDismissListener22 implements DialogInterface.OnCancelListener {
  CancelDismissListener22(Audio87926 k) {
    super();
    activity = k;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    activity.showingTrackInfo = false;
  }

  final Audio87926 activity;
}
