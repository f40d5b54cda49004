/*
 * Turns the audio service's broadcasts into screen updates on the Audio87914 activity it is built
 * with. Every action is ignored unless isSeekAllowed holds, that is, unless the bound service is
 * playing the playlist this screen shows. State changes switch the play and pause buttons, the
 * time blink, the seek bar and the title, then redraw the list rows and restart the cache sync.
 * Position and now-playing broadcasts update the time and the title, errors replace the title, and
 * track changes pass through with no effect.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87914$AudioServiceReceiver extends BroadcastReceiver {
   final Audio87914 audio;

   public Audio87914$AudioServiceReceiver(Audio87914 audio) {
      super();
      this.audio = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(this.audio.isSeekAllowed()) {
         if("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
            intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            // valueOf needs the STATE extra to hold a PlayerState name; a missing extra or an
            // unknown name throws instead of being skipped.
            switch(PlayerState.valueOf(state)) {
            case Preparing:
               if(this.audio.audioService != null) {
                  this.audio.setTrackTitle(this.audio.audioService.getNowPlayingText());
               }

               // Preparing counts as playing for the buttons, so pause is offered while the track
               // loads.
               this.audio.updatePlayPauseButtons(true);
               this.audio.stopTimeBlink();

               if(this.audio.progressBar != null) {
                  this.audio.progressBar.setProgress(0);
               }

               this.audio.setTimeCurrent("0:00");
               break;
            case Stopped:
               this.audio.resetSeekBar();
               this.audio.updatePlayPauseButtons(false);
               this.audio.stopTimeBlink();

               // The title is cleared only when it shows something other than the no_track text,
               // so that message survives a stop.
               if(this.audio.statusText != null && !this.audio.statusText.equals(this.audio.getString(R.string.no_track))) {
                  this.audio.setTrackTitle("");
               }
               break;
            case Playing:
               // updateBindingState reads the duration and position from the service and schedules
               // the progress updater.
               this.audio.updateBindingState();
               this.audio.updatePlayPauseButtons(true);
               this.audio.stopTimeBlink();
               break;
            case Paused:
               this.audio.updatePlayPauseButtons(false);
               this.audio.startTimeBlink();
               break;
            default:
               break;
            }

            // Rows are redrawn after every state change, including states that fall to the default
            // branch.
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
            this.audio.startCacheSync();
         } else if("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
            // progressBar is null between onStop and the next updateBindingState, so positions
            // arriving then are dropped.
            if(this.audio.progressBar != null) {
               int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline" +
                     ".extra.SEEK_POSITION", 0);
               this.audio.progressBar.setProgress(position);
               String formattedPosition = TimeFormatter.format(position);
               this.audio.setTimeCurrent(formattedPosition);
            }
         } else if("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED"
               .equals(action)) {
            String text = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
            // A non-empty text is blanked while the service is stopped, unless the title already
            // reads no_track; a null or empty text shows no_track instead. For example, text "A"
            // with a stopped service and title "A" becomes "".
            if(text != null && text.length() != 0) {
               if(this.audio.audioService != null && this.audio.audioService.getState() == PlayerState.Stopped
                     && this.audio.statusText != null
                     && !this.audio.statusText.equals(this.audio.getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = this.audio.getString(R.string.no_track);
            }

            this.audio.setTrackTitle(text);
         } else if(!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
            if("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
               String errorMessage = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
               if(errorMessage != null) {
                  this.audio.setTrackTitle(errorMessage);
               }
            }
         }

      }
   }
}
