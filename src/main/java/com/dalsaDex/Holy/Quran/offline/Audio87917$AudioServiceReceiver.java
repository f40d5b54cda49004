/*
 * Turns playback-service broadcasts into updates of the Audio87917 screen: play and pause buttons,
 * seek bar, elapsed time, track title and list rows. Every broadcast is dropped unless the
 * screen's playlist matches the one the service holds, so playback of another playlist does not
 * redraw this screen. The intent's action picks the branch. A state change redraws buttons and
 * timing and then restarts the cache sync, a position change moves the seek bar, a text change
 * sets the title, and an error puts its message in the title. Audio87917 registers the receiver in
 * onStart and unregisters it in onStop.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87917$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The screen whose package-visible fields and methods every branch reads and changes.
	 */
	final Audio87917 activity;

	public Audio87917$AudioServiceReceiver(Audio87917 audio) {
		this.activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// With no bound service isPlayingPlaylist is false, so nothing here updates until the
		// service connects.
		if (activity.isPlayingPlaylist()) {
			if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action)) {
				// Enum valueOf throws if the STATE extra is missing or is not a PlayerState name.
				final PlayerState audioServiceState = PlayerState
						.valueOf(intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE"));
				intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);

				// Show the new state
				switch (audioServiceState) {
				case Preparing:

                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }

					// Preparing -- show the pause button
                    activity.updatePlayPauseButtons(true);
					// The time view is made visible after blinking stops, whatever phase the
					// blinking left it in.
					if(activity.seekUpdater != null && activity.currentTimeView != null) {
						activity.seekUpdater.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
                    if(activity.seekBar != null)
                    	activity.seekBar.setProgress(0);
                    activity.setCurrentTime("0:00");
					break;

				case Stopped:

					// Stopped -- reset the seek bar and show the play button
					if (activity.seekBar == null) {
						// onStop sets seekBar to null, so it is looked up again here.
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);

					if(activity.seekUpdater != null && activity.currentTimeView != null) {
						activity.seekUpdater.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}

					// The title is blanked only when it is not the no_track text, so a no_track
					// message stays on screen after stopping.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity
									.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}

					break;

				case Playing:

					// Playing -- show the pause button
					activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);

					if(activity.seekUpdater != null && activity.currentTimeView != null) {
						activity.seekUpdater.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Paused:

					// Paused -- show the play button
					activity.updatePlayPauseButtons(false);

					if(activity.seekUpdater != null)
						activity.seekUpdater.startBlinking();

					break;

				default:

					break;
				}

				// The rows are redrawn after every state, including unlisted ones that hit the
				// default case.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Each state change also starts a new cache-status pass, cancelling any pass still
				// running.
				activity.startCacheSync();
			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action)) {
				// Without a seek bar the elapsed-time text is not updated either.
				if(activity.seekBar != null) {
					int pos = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(TimeFormatter.format(pos));
				}
			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String text = intent
						.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");

				// A missing or empty text shows the no_track string.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else {
					// While the service is stopped, clear the status text
					if (activity.audioService != null
							&& activity.audioService.getState() == PlayerState.Stopped) {
						// Example: service Stopped and title "T1" gives an empty title; if the
						// title already reads no_track, the broadcast text is shown.
						if (activity.statusText != null
								&& !activity.statusText.equals(activity
										.getString(R.string.no_track))) {
							text = "";
						}
					}
				}

				activity.setTrackTitle(text);

			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED"
					.equals(action)) {

			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action)) {
				String error = intent
						.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");

				// A missing message leaves the title as it was.
				if (error != null) {
					// The most recent error message goes to the status text
					activity.setTrackTitle(error);
				}
			}
		}
	}
}
