/*
 * Reacts to user drags of the seek bar: it seeks playback only while the activity is playing its
 * playlist, and otherwise just updates the time text.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekBarListener7 implements android.widget.SeekBar.OnSeekBarChangeListener {
  SeekBarListener7(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    // setProgress calls such as ProgressUpdater4's arrive with flag false and are ignored, so
    // periodic updates never trigger a seek.
    if(flag && activity.audioService != null) {
      if(activity.isPlayingPlaylist())
        activity.audioService.seekTo(i);
      activity.setCurrentTimeText(TimeFormatter.format(i));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekbar) {
  }

  final Audio87925 activity;
}
