/*
 * Turns the audio service's broadcasts into updates of the audio screen's track title, play and
 * pause buttons, seek bar and time text. Every broadcast is ignored unless the activity's playlist
 * is the one the service holds, so playback of a different playlist leaves this screen untouched.
 * A state change also redraws the list rows and restarts the cache status pass; position,
 * now-playing text and error broadcasts only touch the seek bar, the time or the title.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87916$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views and fields each broadcast updates; set once in the constructor and read
     * on every onReceive.
     */
    final Audio87916 activity;

    public Audio87916$AudioServiceReceiver(final Audio87916 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Checked once per broadcast: true only when the service is bound and its playlist matches
        // the activity's playlist.
        boolean isPlayingPlaylist = activity.isPlayingPlaylist();

        if (isPlayingPlaylist) {
            if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
                final String stateStr = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);

                // Enum.valueOf throws IllegalArgumentException for a name outside PlayerState and
                // NullPointerException when the STATE extra is missing.
                switch(PlayerState.valueOf(stateStr)) {
                // A new track is starting: show its title from the service, show Pause, stop any
                // blink, and rewind the seek bar and time to zero.
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }

                    activity.updatePlayButtons(true);
                    activity.stopProgressBlink();

                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    
                    activity.setCurrentTime("0:00");
                    break;

                // Stopped: rewind, show Play and stop blinking. The title is blanked unless it
                // already reads no_track, which is left as it is so the empty-playlist text stays.
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayButtons(false);
                    activity.stopProgressBlink();

                    if (activity.statusText != null &&
                            !activity.statusText.equals(
                                    activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;

                case Playing:
                    // Playing: updateSeekBar reads duration and position from the service and
                    // schedules the next tick.
                    activity.updateSeekBar();
                    activity.updatePlayButtons(true);
                    activity.stopProgressBlink();
                    break;

                case Paused:
                    activity.updatePlayButtons(false);
                    // Paused: the current time keeps blinking until a later state change stops it.
                    activity.startProgressBlink();
                    break;

                default:
                    break;
                }

                // The rows are redrawn after every state change, whatever the new state; the
                // adapter may be null before the list has been populated.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Each state change also restarts the cache status pass, cancelling one still
                // running.
                activity.startCacheSync();
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing position extra counts as 0; nothing changes while the seek bar has
                    // not been looked up.
                    int seekPos = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPos);
                    activity.setCurrentTime(TimeFormatter.format(seekPos));
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                /* Now playing */
                String nowPlaying =
                        intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");

                // Empty or missing text falls back to no_track. Otherwise, while the service is
                // stopped and the title is not no_track, the text is blanked. Example: service
                // Stopped, title showing a track name, new text T gives an empty title; the same
                // with no_track shown gives T.
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else if (activity.audioService != null &&
                        activity.audioService.getState() == PlayerState.Stopped &&
                        activity.statusText != null &&
                        !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    /* If stopped, don't show the track text. */
                    nowPlaying = "";
                }

                activity.setTrackTitle(nowPlaying);
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
                
            } else if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
                final String errorMessage =
                        intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");

                // An error broadcast without a message leaves the title unchanged.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
