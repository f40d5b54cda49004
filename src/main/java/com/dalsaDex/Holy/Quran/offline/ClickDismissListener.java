/*
 * Clears the activity's showingTrackInfo flag when any button of its dialog is clicked; the button
 * index is ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
  ClickDismissListener(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.showingTrackInfo = false;
  }

  final Audio87925 activity;
}
