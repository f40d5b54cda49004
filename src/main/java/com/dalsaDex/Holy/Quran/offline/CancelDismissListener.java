/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
  CancelDismissListener(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    activity.showingTrackInfo = false;
  }

  final Audio87925 activity;
}
