/*
 * Toggles the Audio87926 current-time view between visible and invisible each time it runs, using
 * that activity's hasPendingDialog flag as the blink phase.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkTask22 implements Runnable {
  BlinkTask22(Audio87926 playlistActivity) {
    super();
    activity = playlistActivity;
  }

  @Override
  public final void run() {
    if(activity.timeCurrentView != null) {
      if(activity.hasPendingDialog)
        activity.timeCurrentView.setVisibility(View.VISIBLE);
      else
        activity.timeCurrentView.setVisibility(View.INVISIBLE);
      // The flag is flipped after the visibility is set, so a run with the flag true shows the
      // view and the next run hides it; with no view the flag is left unchanged.
      boolean nextPhase;
      if(!activity.hasPendingDialog)
        nextPhase = true;
      else
        nextPhase = false;
      activity.hasPendingDialog = nextPhase;
    }
  }

  final Audio87926 activity;
}
