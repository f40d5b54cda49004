/*
 * Keeps the playlist screen's controls in step with broadcasts from the playback service. Every
 * broadcast is ignored unless isPlayingPlaylist() reports that the service holds this screen's
 * list. A state change updates the seek bar, the play and pause buttons and the time blink, then
 * redraws the rows and starts a cache sync. Position, now-playing text and error broadcasts each
 * update a single view.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio87926$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio87926 activity;

	public Audio87926$AudioServiceReceiver(final Audio87926 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Without this check, broadcasts about another screen's playlist would overwrite this
		// screen's title and seek bar.
		if (this.activity.isPlayingPlaylist()) {
			if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
				final String stateName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
				intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
				// Enum valueOf throws IllegalArgumentException for a name that is not a
				// PlayerState, and NullPointerException when the extra is missing.
				final PlayerState state = PlayerState.valueOf(stateName);
				switch (state) {
					case Preparing: {
						if (this.activity.audioService != null) {
							this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
						}
						this.activity.updatePlayPauseButtons(true);
						this.activity.stopTimeBlink();
						if (this.activity.seekBar != null) {
							this.activity.seekBar.setProgress(0);
						}
						this.activity.setCurrentTimeText("0:00");
						break;
					}
					case Stopped: {
						this.activity.resetSeekBar();
						this.activity.updatePlayPauseButtons(false);
						this.activity.stopTimeBlink();
						// The title is cleared on stop unless it already shows the no-track text,
						// which is left in place.
						if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
							this.activity.setTrackTitle("");
						}
						break;
					}
					case Playing: {
						this.activity.updateSeekBar();
						this.activity.updatePlayPauseButtons(true);
						this.activity.stopTimeBlink();
						break;
					}
					case Paused: {
						this.activity.updatePlayPauseButtons(false);
						this.activity.startTimeBlink();
						break;
					}
					default: {
						break;
					}
				}
				final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
				// Runs after every state change, so cache entries are matched against the player's
				// new state.
				this.activity.startCacheSync();
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					final int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTimeText(TimeFormatter.format(position));
				}
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlaying = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
				// A missing or empty text is replaced by the no-track string. A real title
				// arriving while the service is stopped becomes "" unless the title already reads
				// no-track.
				if (nowPlaying == null || nowPlaying.length() == 0) {
					nowPlaying = this.activity.getString(R.string.no_track);
				}
				else if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
					nowPlaying = "";
				}
				this.activity.setTrackTitle(nowPlaying);
			}
			else if (!"com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action)) {
				if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
					final String errorText = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
					if (errorText != null) {
						this.activity.setTrackTitle(errorText);
					}
				}
			}
		}
	}
}
