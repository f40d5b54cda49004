/*
 * Handles seek bar drags for Audio87916. Only user changes with a bound service act. The service
 * seeks only when this activity's playlist is the one playing, but the time label follows the
 * thumb either way. Touch start and stop are ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
   final Audio87916 player;


   SeekProgressListener(Audio87916 player) {
      this.player = player;
   }

   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(fromUser && this.player.audioService != null) {
         if(this.player.isPlayingPlaylist()) {
            this.player.audioService.seekTo(progress);
         }

         this.player.setCurrentTime(TimeFormatter.format(progress));
      }

   }

   public final void onStartTrackingTouch(SeekBar seekBar) {}

   public final void onStopTrackingTouch(SeekBar seekBar) {}
}
