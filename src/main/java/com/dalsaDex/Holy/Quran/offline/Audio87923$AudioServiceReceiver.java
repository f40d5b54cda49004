/*
 * Turns the player service's broadcasts into updates of the list screen's controls, title and seek
 * bar. Every broadcast is ignored unless the activity's playlist is the one the service is
 * playing, so playback of another playlist never touches these views. State changes also redraw
 * the list and restart the cache sync. Position broadcasts move the seek bar, and text and error
 * broadcasts replace the shown title.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87923$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor; every handler reads and writes this activity's fields directly.
     */
    final Audio87923 activity;

    public Audio87923$AudioServiceReceiver(Audio87923 parentActivity) {
        this.activity = parentActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(this.activity.isPlaylistPlaying()) {
            if("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                // valueOf throws for a missing or unknown name, so the STATE extra must be the
                // name of a PlayerState constant.
                PlayerState state = PlayerState.valueOf(stateName);
                switch(state) {
                // A new track is starting: show its title and the pause button, and put the
                // position back to 0:00.
                case Preparing:
                    if(this.activity.audioService != null) {
                        this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                    }

                    this.activity.updatePlayPauseButtons(true);
                    this.activity.resumeTimeDisplay();
                    if(this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                    }

                    this.activity.setCurrentTimeText("0:00");
                    break;
                case Stopped:
                    this.activity.resetProgress();
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.resumeTimeDisplay();
                    // On stop the title is blanked unless it is the no-track message, which stays
                    // visible.
                    if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        this.activity.setTrackTitle("");
                    }
                    break;
                case Playing:
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.resumeTimeDisplay();
                    break;
                case Paused:
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.pauseTimeDisplay();
                    break;
                default:
                    break;
                }

                // The list is redrawn and the cache sync restarted after every state change,
                // whatever the state.
                BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                this.activity.startCacheSync();
            } else if("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
                if(this.activity.seekBar != null) {
                    int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
                if(nowPlaying != null && nowPlaying.length() != 0) {
                    // While the service is stopped, a new title is blanked unless the no-track
                    // message is showing. A null or empty title becomes the no-track message
                    // instead.
                    if(this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        nowPlaying = "";
                    }
                } else {
                    nowPlaying = this.activity.getString(R.string.no_track);
                }

                this.activity.setTrackTitle(nowPlaying);
            } else if(!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
                if("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
                    String errorText = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
                    if(errorText != null) {
                        this.activity.setTrackTitle(errorText);
                    }
                }
            }
        }

    }
}
