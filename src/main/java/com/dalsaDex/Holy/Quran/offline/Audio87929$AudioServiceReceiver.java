/*
 * Relays playback-service broadcasts to the audio screen, dropping every action unless the
 * screen's playlist is the one the service holds (isPlayingPlaylist). A state change resets or
 * refreshes the seek bar, elapsed time, play/pause buttons and blinking timer, then redraws the
 * rows and restarts the cache sync. A position change moves the seek bar, a text change sets the
 * title, and an error shows its message as the title. The screen creates and registers it in
 * onStart and unregisters it in onStop.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio87929$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio87929 activity;
	
	public Audio87929$AudioServiceReceiver(Audio87929 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (activity.isPlayingPlaylist())
		{
			if ("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED".equals(action))
			{
				String sPlayState = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.STATE");
				intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
				
				// valueOf throws if the STATE extra is missing or is not a PlayerState name.
				switch (PlayerState.valueOf(sPlayState))
				{
					// Preparing and Playing stop the blinking timer and show the elapsed time
					// again; Paused starts the blinking instead.
					case Preparing:
						
						if (null != activity.audioService)
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						
						activity.updatePlayPauseButtons(true);
						
						if ((null != activity.progressTimer) && (null != activity.timeCurrent))
						{
							activity.progressTimer.stopBlinking();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						
						if (null != activity.seekBar)
							activity.seekBar.setProgress(0);
						
						activity.setCurrentTime("0:00");
						break;
					
					case Stopped:
						
						// The screen's onStop sets seekBar to null, so a stop arriving after that
						// looks the view up again.
						if (null == activity.seekBar)
							activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
						
						if (null != activity.seekBar)
							activity.seekBar.setProgress(0);
						
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						
						if ((null != activity.progressTimer) && (null != activity.timeCurrent))
						{
							activity.progressTimer.stopBlinking();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						
						// A stopped player blanks the title unless it already shows the no_track
						// text.
						if ((null != activity.statusText) && !activity.statusText.equals(activity.getString(R.string.no_track)))
							activity.setTrackTitle("");
						
						break;
					
					case Playing:
						
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						
						if ((null != activity.progressTimer) && (null != activity.timeCurrent))
						{
							activity.progressTimer.stopBlinking();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						
						break;
					
					case Paused:
						
						activity.updatePlayPauseButtons(false);
						
						if (null != activity.progressTimer)
							activity.progressTimer.startBlinking();
						
						break;
					
					default:
						
						break;
				}
				
				BaseAdapter adapter = ((BaseAdapter)(activity.getListAdapter()));
				
				if (null != adapter)
					adapter.notifyDataSetChanged();
				
				// Every state change, whatever the state, redraws the rows and starts a fresh
				// cache sync.
				activity.startCacheSync();
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED".equals(action))
			{
				if (null != activity.seekBar)
				{
					int seekPos = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPos);
					activity.setCurrentTime(TimeFormatter.format(seekPos));
				}
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String nowPlayingText = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.NOW_PLAYING_TEXT");
				
				// Non-empty text is blanked while the service is stopped unless the title already
				// shows no_track; null or empty text shows no_track. Example: stopped player,
				// title "Track A", new text "Track B" gives an empty title.
				if ((null != nowPlayingText) && (nowPlayingText.length() != 0))
				{
					if ((null != activity.audioService) && (activity.audioService.getState() == PlayerState.Stopped))
					{
						if ((null != activity.statusText) && !activity.statusText.equals(activity.getString(R.string.no_track)))
							nowPlayingText = "";
					}
				}
				else
				{
					nowPlayingText = activity.getString(R.string.no_track);
				}
				
				activity.setTrackTitle(nowPlayingText);
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED".equals(action))
			{
				// Track changes are reported through state changes
			}
			else if ("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR".equals(action))
			{
				// A broadcast without a message leaves the title unchanged.
				String errorMessage = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
				
				if (null != errorMessage)
					activity.setTrackTitle(errorMessage);
			}
		}
	}
}
