/*
 * Turns the playback service's broadcasts into screen updates for Audio87930, and acts only while
 * the service is playing this screen's own playlist. A state change switches the play and pause
 * buttons, the seek bar and the blinking time text, then redraws the track list and restarts the
 * cache sync. Position, now-playing text and error broadcasts update the seek bar, the time text
 * or the title. seekBar is nulled in onStop and statusText can still be null, so each use of them
 * here is guarded.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Broadcast receiver for handling audio service callbacks
public class Audio87930$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Screen whose views and service fields are updated; the activity registers this receiver in
     * onStart and unregisters it in onStop.
     */
    final Audio87930 activity;

    public Audio87930$AudioServiceReceiver(Audio87930 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts are ignored unless the service is playing this screen's playlist, so a
        // service playing a different list never moves these controls.
        if (activity.isCurrentPlaylistActive()) {
            final String STATE_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED";
            final String NOW_PLAYING_TEXT_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED";
            final String POSITION_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED";
            final String TRACK_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED";
            final String ERROR = "com.dalsaDex.Holy.Quran.offline.broadcast.ERROR";
            final String EXTRA_STATE = "com.dalsaDex.Holy.Quran.offline.extra.STATE";
            final String EXTRA_SEEK_POSITION = "com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION";
            final String EXTRA_NOW_PLAYING_TEXT = "com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT";
            final String EXTRA_ERROR_MESSAGE = "com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE";
            if (STATE_CHANGED.equals(action)) {
                String stateName = intent.getStringExtra(EXTRA_STATE);
                int playerTypeId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                // PlayerState.valueOf throws when the state extra is missing or is not a constant
                // name, so the service must send one of the enum names.
                switch (PlayerState.valueOf(stateName)) {
                    // Preparing shows the pause button early and zeroes the seek bar and time
                    // text, so the previous track's position doesn't linger while the new one
                    // loads.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressBlink();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        break;

                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopProgressBlink();
                        if (activity.statusText != null) {
                            // On stop the title is blanked unless it currently reads the no_track
                            // text, which is left in place.
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                        }
                        break;

                    case Playing: // show song position
                        // updatePlaybackControls rereads duration and position from the service
                        // and posts progressRunnable 1000 ms later while playing.
                        activity.updatePlaybackControls();
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressBlink();
                        break;

                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        // Paused shows the play button and makes the time text blink through
                        // progressUpdater.
                        activity.startProgressBlink();
                        break;

                    default:
                        break;
                }
                // Rows can draw the player state, so each state change redraws the list and
                // restarts the background cache sync.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                activity.startCacheSync();
            } else if (POSITION_CHANGED.equals(action)) {
                if (activity.seekBar != null) {
                    // A missing position extra reads as 0, which puts the bar back at the start.
                    int currentTime = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
                    activity.seekBar.setProgress(currentTime);
                    activity.setCurrentTimeText(TimeFormatter.format(currentTime));
                }
            } else if (NOW_PLAYING_TEXT_CHANGED.equals(action)) {
                String nowPlayingText = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);
                // An empty or missing text shows no_track. A non-empty text while the service is
                // stopped becomes a blank title unless the title already reads no_track: with the
                // title "Track 2" and incoming "Track 3" the result is "", but with the title
                // no_track the incoming "Track 3" is shown.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(R.string.no_track);
                } else if (activity.audioService != null
                        && activity.audioService.getState() == PlayerState.Stopped
                        && activity.statusText != null) {
                    if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                activity.setTrackTitle(nowPlayingText);
            } else if (!TRACK_CHANGED.equals(action) && ERROR.equals(action)) {
                String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
