/*
 * Turns the audio service's broadcasts into updates of the audio screen's controls. The screen
 * registers one instance in onStart for the STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED,
 * POSITION_CHANGED, TRACK_CHANGED and ERROR actions, and unregisters it in onStop. onReceive reads
 * the action and its extras. It then writes straight into the screen's package-visible fields
 * (seekBar, progressHelper, currentTimeView, statusText) and calls helpers such as setTrackTitle,
 * setCurrentTime and updatePlayPauseButtons. Nothing changes unless the service is playing this
 * screen's playlist.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87918$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The screen whose views and service reference every branch reads and updates; the constructor
     * sets it once.
     */
    final Audio87918 audio;

    public Audio87918$AudioServiceReceiver(final Audio87918 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // isPlayingPlaylist is false while no service is bound or while the service holds another
        // playlist. Broadcasts about other playback, and any that arrive before the connection,
        // therefore leave this screen's controls as they are. The check runs before the action is
        // read, so it gates errors and title changes as well.
        if (!this.audio.isPlayingPlaylist()) {
            return;
        }
        if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
            final String state = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
            intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            // Enum valueOf throws NullPointerException when the STATE extra is missing and
            // IllegalArgumentException when it names no PlayerState constant, so this branch
            // relies on the sender always putting a valid state name.
            switch (PlayerState.valueOf(state)) {
                default: {
                    break;
                }
                case Stopped: {
                    // onStop sets seekBar to null, so the first Stopped broadcast after a restart
                    // has to look the view up again before it can reset it.
                    if (this.audio.seekBar == null) {
                        this.audio.seekBar = (SeekBar)this.audio.findViewById(R.id.seekbar);
                    }
                    if (this.audio.seekBar != null) {
                        this.audio.seekBar.setProgress(0);
                    }
                    this.audio.setCurrentTime("0:00");
                    this.audio.updatePlayPauseButtons(false);
                    if (this.audio.progressHelper != null && this.audio.currentTimeView != null) {
                        this.audio.progressHelper.stopBlinking();
                        this.audio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    // The title is blanked only when it does not already show the no_track string.
                    // A status of no_track stays on screen, while a track title left from the last
                    // playback becomes empty.
                    if (this.audio.statusText != null && !this.audio.statusText.equals(this.audio.getString(R.string.no_track))) {
                        this.audio.setTrackTitle("");
                        break;
                    }
                    break;
                }
                case Playing: {
                    // updateSeekBar re-reads duration and position from the service and, while it
                    // is playing, schedules progressRunnable one second later.
                    this.audio.updateSeekBar();
                    this.audio.updatePlayPauseButtons(true);
                    if (this.audio.progressHelper != null && this.audio.currentTimeView != null) {
                        this.audio.progressHelper.stopBlinking();
                        this.audio.currentTimeView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                }
                case Paused: {
                    // Paused shows the play button and starts the blinking of the current time
                    // through progressHelper. The time text and seek position keep their paused
                    // values.
                    this.audio.updatePlayPauseButtons(false);
                    if (this.audio.progressHelper != null) {
                        this.audio.progressHelper.startBlinking();
                        break;
                    }
                    break;
                }
                case Preparing: {
                    // Preparing already shows the pause button and resets progress to 0:00 before
                    // audio starts, so the controls change as soon as a track is picked. The title
                    // is taken from the service only when one is bound.
                    if (this.audio.audioService != null) {
                        this.audio.setTrackTitle(this.audio.audioService.getNowPlayingText());
                    }
                    this.audio.updatePlayPauseButtons(true);
                    if (this.audio.progressHelper != null && this.audio.currentTimeView != null) {
                        this.audio.progressHelper.stopBlinking();
                        this.audio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    if (this.audio.seekBar != null) {
                        this.audio.seekBar.setProgress(0);
                    }
                    this.audio.setCurrentTime("0:00");
                    break;
                }
            }
            // After any state branch the list rows are redrawn so each row reflects the new state.
            // A fresh cache pass is then started; startCacheSync cancels one that is still
            // running.
            final BaseAdapter baseAdapter = (BaseAdapter)this.audio.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            this.audio.startCacheSync();
        }
        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
            if (this.audio.seekBar != null) {
                // The position uses the same unit as the seek bar's maximum, which updateSeekBar
                // takes from getDuration. TimeFormatter turns it into the text next to the bar.
                // While no seek bar has been found the broadcast is dropped.
                final int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
                this.audio.seekBar.setProgress(position);
                this.audio.setCurrentTime(TimeFormatter.format(position));
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
            // Empty or missing text becomes the no_track string. Non-empty text is blanked when
            // the service is Stopped and the title is not already no_track, matching the Stopped
            // branch above. For example, a stopped service sending a track name while the title
            // shows that name leaves the title empty.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = this.audio.getString(R.string.no_track);
            }
            else if (this.audio.audioService != null && this.audio.audioService.getState() == PlayerState.Stopped) {
                final String noTrack = this.audio.getString(R.string.no_track);
                if (this.audio.statusText != null && !this.audio.statusText.equals(noTrack)) {
                    nowPlayingText = "";
                }
            }
            this.audio.setTrackTitle(nowPlayingText);
        }
        else if (!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
            if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
                final String errorMessage = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    this.audio.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
