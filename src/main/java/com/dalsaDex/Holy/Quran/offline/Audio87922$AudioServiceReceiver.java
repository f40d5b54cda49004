/*
 * Passes audio service broadcasts on to the player screen. A state change updates the play and
 * pause buttons, the seek bar, the blinking of the elapsed time and the track title; a position
 * change moves the seek bar; a text change or an error resets the title. The receiver writes
 * straight into the activity's package-private fields and calls its methods. Every broadcast is
 * ignored unless the activity's playlist matches the one the service holds. Each state change ends
 * by redrawing the list and starting a new cache sync pass.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87922$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Set once in the constructor; through it the receiver reads and writes the activity's
	 * seekBar, repeater, currentTimeView and statusText directly.
	 */
	final Audio87922 activity;

	public Audio87922$AudioServiceReceiver(Audio87922 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// When the service is playing some other list, nothing on this screen reacts to any of its
		// broadcasts.
		if (activity.isPlayingPlaylist())
		{
			if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
				intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
				// valueOf throws if the state extra is missing or is not the name of a PlayerState
				// constant, so a state broadcast must always carry a valid name.
				PlayerState newState = PlayerState.valueOf(stateName);

				switch (newState)
				{
					case Playing:
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						// Undoes the blinking that the Paused case starts, but only once the time
						// view has been looked up; otherwise the helper is left as it is.
						if (activity.repeater != null)
						{
							if (activity.currentTimeView != null)
							{
								activity.repeater.stopBlinking();
								activity.currentTimeView.setVisibility(View.VISIBLE);
							}
						}
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.repeater != null) activity.repeater.startBlinking();
						break;

					case Preparing:
						{
							// Only the state extras are read from this broadcast, so the title is
							// asked of the service.
							if (activity.audioService != null) activity.setTrackTitle(activity.audioService.getNowPlayingText());
							activity.updatePlayPauseButtons(true);
							if (activity.repeater != null)
							{
								if (activity.currentTimeView != null)
								{
									activity.repeater.stopBlinking();
									activity.currentTimeView.setVisibility(View.VISIBLE);
								}
							}

							// Show 0 progress, as we're buffering...
							if (activity.seekBar != null) activity.seekBar.setProgress(0);
							// While buffering, the elapsed time reads 0:00 to match the zeroed
							// seek bar.
							activity.setCurrentTimeText("0:00");
						}
						break;

					case Stopped:
						// onStop clears the seekBar field, so it is looked up again here; if the
						// layout has no seek bar it stays null and the progress step is skipped.
						if (activity.seekBar == null) activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						if (activity.seekBar != null) activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.repeater != null)
						{
							if (activity.currentTimeView != null)
							{
								activity.repeater.stopBlinking();
								activity.currentTimeView.setVisibility(View.VISIBLE);
							}
						}
						// statusText holds the last text given to setTrackTitle. A stopped player
						// blanks the title unless it already shows the no-track text.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) activity.setTrackTitle("");
						break;
				}

				// Runs after every state, so the rows redraw against the new state and the cache
				// sync is started again from it.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) adapter.notifyDataSetChanged();
				activity.startCacheSync();
			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action))
			{
				if (activity.seekBar != null)
				{
					// Position uses the same units as the seek bar's maximum, which updateSeekBar
					// takes from getDuration; a missing extra gives 0.
					int position = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(TimeFormatter.format(position));
				}
			} else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the no-track string. A real text is blanked
				// while the service reports Stopped, unless the title already shows no-track.
				if (text == null || text.length() == 0)
				{
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped)
				{
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) text = "";
				}
				activity.setTrackTitle(text);
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action))
			{
				String error = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
				// An error without a message leaves the title as it is.
				if (error != null) activity.setTrackTitle(error);
			}
		}
	}
}
