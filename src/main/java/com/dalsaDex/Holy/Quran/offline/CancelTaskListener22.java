/*
 * On cancel, any pending infoTask is cancelled with interruption, the activity's two helpers run
 * in order, and dialog 3 is removed.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelTaskListener22 implements DialogInterface.OnCancelListener {
  CancelTaskListener22(Audio87926 k) {
    super();
    activity = k;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    if(activity.infoTask != null) {
      activity.infoTask.cancel(true);
      Audio87926.access$5100(activity);
      Audio87926.access$4400(activity);
      activity.removeDialog(3);
    }
  }

  final Audio87926 activity;
}
