/*
 * The dialog's button click resets showingTrackInfo to false, the same effect a cancel of that
 * dialog has.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClickDismissListener22 implements DialogInterface.OnClickListener {
  ClickDismissListener22(Audio87926 k) {
    super();
    activity = k;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.showingTrackInfo = false;
  }

  final Audio87926 activity;
}
