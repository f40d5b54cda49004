/*
 * Turns the playback service's broadcasts into updates on the Audio87927 screen, reading and
 * writing the activity's package fields directly. It acts only while isPlayingPlaylist() is true,
 * meaning the service holds a list that matches the screen's own; otherwise every broadcast is
 * dropped. A state change sets the play/pause buttons, seek bar, time text and blinking, then
 * redraws the list and starts a cache sync. Position, now-playing text and error broadcasts each
 * update one part of the controls.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87927$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * These action and extra strings equal the ones the activity adds to its IntentFilter in
	 * onStart, so a change must be made in both classes or the broadcasts stop arriving.
	 */
	private static final String BROADCAST_PLAYBACK_STATE_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED";
	private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED";
	private static final String BROADCAST_POSITION_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED";
	private static final String BROADCAST_TRACK_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED";
	private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.broadcast.ERROR";
	private static final String EXTRA_PLAYBACK_STATE = "com.dalsaDex.Holy.Quran.offline.extra.STATE";
	private static final String EXTRA_PLAYER_TYPE = "com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE";
	private static final String EXTRA_SEEK_POSITION = "com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION";
	private static final String EXTRA_NOW_PLAYING_TEXT = "com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT";
	private static final String EXTRA_ERROR_MESSAGE = "com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE";

	final Audio87927 activity;

	public Audio87927$AudioServiceReceiver(Audio87927 audioActivity) {
		activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// This check comes before the action test, so broadcasts about another playlist the
		// service is playing never touch this screen's controls.
		if (activity.isPlayingPlaylist()) {
			BaseAdapter listAdapter;

			if (BROADCAST_PLAYBACK_STATE_CHANGED.equals(action)) {
				String playerStateName = intent.getStringExtra(EXTRA_PLAYBACK_STATE);
				int playerTypeId = intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);
				// valueOf throws NullPointerException when the state extra is missing, and
				// IllegalArgumentException for a name that is not a PlayerState constant.
				PlayerState playerState = PlayerState.valueOf(playerStateName);

				switch (playerState) {
				// A new track is starting, so its title and the pause button are shown, and the
				// bar and clock reset to zero before any position broadcast arrives.
				case Preparing:
					if (activity.audioService != null) {
						String title = activity.audioService.getNowPlayingText();
						activity.setTrackTitle(title);
					}

					activity.updatePlayPauseButtons(true);

					if (activity.progressTracker != null && activity.timeCurrentView != null) {
						activity.progressTracker.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setCurrentTimeText("0:00");

					break;

				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);

					if (activity.progressTracker != null && activity.timeCurrentView != null) {
						activity.progressTracker.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					break;

				case Paused:
					activity.updatePlayPauseButtons(false);

					if (activity.progressTracker != null) {
						activity.progressTracker.startBlinking();
					}

					break;

				// onStop sets seekBar to null, so the bar is looked up again here before it is
				// reset.
				case Stopped:
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
					}

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setCurrentTimeText("0:00");
					activity.updatePlayPauseButtons(false);

					if (activity.progressTracker != null && activity.timeCurrentView != null) {
						activity.progressTracker.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					// Clears a leftover track title but keeps the no_track placeholder if that is
					// what is showing.
					if (activity.statusText != null) {
						if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
					}

					break;

				default:
					break;
				}

				// This runs for every state, including those the switch skips, so the rows are
				// redrawn and a fresh cache sync replaces any running one.
				listAdapter = (BaseAdapter)activity.getListAdapter();

				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

				activity.startCacheSync();

			} else if (BROADCAST_POSITION_CHANGED.equals(action)) {
				if (activity.seekBar != null) {
					// The seek bar's maximum comes from audioService.getDuration(), so this
					// position is in the same unit; a missing extra gives 0.
					int position = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
					activity.seekBar.setProgress(position);
					String timeText = TimeFormatter.format(position);
					activity.setCurrentTimeText(timeText);
				}

			} else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
				String statusText = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);

				// If the service has stopped while a real title is shown, the new text becomes an
				// empty title, as in the Stopped branch; for example, statusText "A", incoming "B"
				// and state Stopped give "". Null or empty text shows the no_track string.
				if (statusText != null && statusText.length() != 0) {
					if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						statusText = "";
					}

				} else {
					statusText = activity.getString(R.string.no_track);
				}

				activity.setTrackTitle(statusText);

			} else if (!BROADCAST_TRACK_CHANGED.equals(action) && BROADCAST_ERROR.equals(action)) {
				String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);

				// An error broadcast without a message leaves the title unchanged.
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
