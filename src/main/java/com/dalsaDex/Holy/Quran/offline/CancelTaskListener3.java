/*
 * When its dialog is cancelled, cancels the activity's infoTask and removes dialog 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
  CancelTaskListener3(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    // With no infoTask, cancelling the dialog does nothing, and dialog 3 is not removed here.
    if(activity.infoTask != null) {
      activity.infoTask.cancel(true);
      Audio87925.access$5100(activity);
      Audio87925.access$4400(activity);
      activity.removeDialog(3);
    }
  }

  final Audio87925 activity;
}
