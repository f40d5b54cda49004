/*
 * Turns AudioService broadcasts into updates of the Audio87921 playback views, but only while the
 * service holds that activity's own playlist; any other broadcast is dropped. A state change swaps
 * the play and pause buttons, resets or resumes the seek bar and starts or stops the time blink,
 * then refreshes the list rows and restarts the cache sync. Position, now-playing text and error
 * broadcasts touch only the seek bar, the current time or the title. The receiver reads and writes
 * the activity's package-visible fields directly, and it is registered in onStart and unregistered
 * in onStop, so it only runs between those calls.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receiver for broadcasts sent by AudioService when the playback state, position, now-playing
 * text or error status changes.
 */
public class Audio87921$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio87921 activity;

    public Audio87921$AudioServiceReceiver(Audio87921 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        // isPlayingPlaylist is false while the service is unbound or holds a playlist that does
        // not match the activity's, so every branch below can assume a connected service playing
        // this list.
        if (activity.isPlayingPlaylist())
        {
            if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action))
            {
                final String state = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
                intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);

                // valueOf needs the STATE extra to name a PlayerState constant; a missing or
                // unknown name throws instead of falling to the default branch.
                switch (PlayerState.valueOf(state))
                {
                    case Preparing:
                        if (activity.audioService != null)
                        {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }

                        // Preparing shows the Pause button and zeroes the progress before the new
                        // track reports a position, so the previous track's time is not left on
                        // screen.
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();

                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");
                        break;

                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopTimeBlink();

                        // On stop the title is blanked, unless it already shows the no_track text,
                        // which is left in place.
                        if (activity.statusText != null &&
                            !activity.statusText.equals(activity.getString(R.string.no_track)))
                        {
                            activity.setTrackTitle("");
                        }
                        break;

                    case Playing:
                        // Playing goes through updateSeekBar, which sets the max and the total
                        // time and schedules the repeating one-second refresh.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        break;

                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startTimeBlink();
                        break;

                    default:
                        break;
                }

                // Force the ListView to update:
                final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                // Runs after every state change; startCacheSync cancels a cache pass that is still
                // running before it starts a new one.
                activity.startCacheSync();
            }
            else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action))
            {
                // Update the progress bar:
                if (activity.seekBar != null)
                {
                    final int position =
                            intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);

                    // The position is applied as is, so it has to be in the same units as the max
                    // that updateSeekBar takes from getDuration. A missing extra reads as 0.
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
            }
            else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String track = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
                if (track == null || track.length() == 0)
                {
                    // Display "No track" if no now-playing text is available:
                    track = activity.getString(R.string.no_track);
                }
                else
                {
                    // A non-empty text is still blanked when the service is stopped, so the same
                    // title rule as the Stopped branch holds whichever broadcast arrives last.
                    if (activity.audioService != null &&
                        activity.audioService.getState() == PlayerState.Stopped &&
                        activity.statusText != null &&
                        !activity.statusText.equals(activity.getString(R.string.no_track)))
                    {
                        track = "";
                    }
                }
                activity.setTrackTitle(track);
            }
            else if (!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)
                    && "com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action))
            {
                final String errorMessage =
                        intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
