/*
 * Closes Audio87926's dialog 3 and shows a long toast saying track info could not be got; the 1 is
 * Toast.LENGTH_LONG.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorTask22 implements Runnable {
  TrackInfoErrorTask22(Audio87926 k) {
    super();
    activity = k;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
  }

  final Audio87926 activity;
}
