/*
 * Passes the audio service's broadcasts on to the player screen. It updates the seek bar, the time
 * labels, the play and pause buttons and the track title. It acts only while the service holds a
 * playlist that matches the screen's own, and does nothing otherwise. The screen registers this
 * receiver in onStart for the STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED,
 * TRACK_CHANGED and ERROR actions, and unregisters it in onStop.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87920$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The screen that every branch reads and writes. The constructor sets it once.
     */
    final Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is dropped unless isPlayingThisPlaylist holds, so a service busy with
        // another playlist never changes this screen.
        if (this.activity.isPlayingThisPlaylist()) {
            if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
                String stateNameStr = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name it doesn't know and
                // NullPointerException when the STATE extra is missing.
                PlayerState state = PlayerState.valueOf(stateNameStr);
                switch (state) {
                    default:
                        break;

                    case Stopped:
                        activity.resetProgress();
                        activity.updatePlayPauseButtons(false);
                        activity.stopProgressBlink();
                        // On stop the title is cleared only when it shows real text; a null title
                        // or the no_track string is left in place.
                        if (activity.statusText == null || activity.statusText.equals(activity.getString(R.string.no_track)))
                            break;
                        activity.setTrackTitle("");
                        break;

                    // A new track starts from zero, so the bar and the time label are reset and
                    // the title is taken from the service.
                    case Preparing:
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressBlink();
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                        break;

                    case Playing:
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopProgressBlink();
                        break;

                    // While paused the play button shows and the current time label blinks until
                    // another state stops it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startProgressBlink();
                        break;
                }
                // After any state change the rows redraw so they can show the new state, and a new
                // cache sync pass replaces any running one.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                activity.startCacheSync();
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position uses the same units as the seek bar's maximum, which
                    // updateSeekBar sets from the service's duration.
                    int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
                // Empty text shows no_track. A stopped service with a real title already showing
                // gets an empty title instead, the same result as the Stopped branch.
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && !(activity.statusText == null || activity.statusText.equals(activity.getString(R.string.no_track))))
                    nowPlaying = "";
                activity.setTrackTitle(nowPlaying);
            } else if (!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
                if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
                    String errorMessage = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
                    // A missing error message leaves the title as it was.
                    if (errorMessage != null)
                        activity.setTrackTitle(errorMessage);
                }
            }
        }
    }

    public Audio87920$AudioServiceReceiver(Audio87920 screen) {
        super();
        activity = screen;
    }
}
