/*
 * Copies the playback position into the seek bar and current-time text. While the service is
 * playing, it posts activity.seekBarUpdater again after 1000 ms.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdater4 implements Runnable {
  ProgressUpdater4(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void run() {
    // With no service, or with no seek bar, nothing is reposted, so the updates stop.
    if(activity.audioService == null)
      return;
    if(activity.seekBar == null) {
      Audio87925.access$3900();
      return;
    }
    int i = activity.audioService.getPosition();
    // A position of -1 still goes to setProgress, but the text shows 0:00 instead of a formatted
    // time.
    if(i != -1) {
      activity.seekBar.setProgress(i);
      activity.setCurrentTimeText(TimeFormatter.format(i));
    } else {
      activity.seekBar.setProgress(i);
      activity.setCurrentTimeText("0:00");
    }
    if(activity.audioService.isPlaying())
      activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
  }

  final Audio87925 activity;
}
