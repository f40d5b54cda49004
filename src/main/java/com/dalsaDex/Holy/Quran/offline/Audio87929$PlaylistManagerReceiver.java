/*
 * Applies the playlist manager's answers to the audio screen. A loaded or expanded list becomes
 * the screen's playlist with the stored repeat and order, is attached to the service and shown,
 * and is also handed to the service when that service had no list or held the old one. A failed
 * load asks for an expansion from resources, and a finished expansion or an ERROR_EXPANDING status
 * hides the spinner. The screen registers it in onStart and unregisters it in onStop.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87929$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio87929 activity;
	
	public Audio87929$PlaylistManagerReceiver(Audio87929 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Computed before the playlist is replaced, because it compares the service's list
			// with the screen's old list.
			boolean playing = ((null != activity.audioService) && (null == activity.audioService.getPlaylist() || activity.audioService.getPlaylist().matches(activity.playlist)));
			Playlist currentList;
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			// The new list is taken from the manager's static current playlist, not from the
			// intent.
			currentList = Audio87929_PlaylistManager.getCurrentPlaylist();
			
			if (null != currentList)
			{
				activity.playlist = currentList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.attachPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updatePlaylistModeIcon(activity.getPlaylistMode());
				activity.updateRepeatModeIcon(activity.getRepeatMode());
				// Only the loaded path saves here; expansions are requested with
				// SAVE_AFTER_EXPANDING.
				activity.savePlaylist();
				
				if (playing)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				activity.updateSeekBar();
				
				// A service paused on this list gets its elapsed time blinking again.
				if (null != activity.audioService && activity.isPlayingPlaylist() && (activity.audioService.getState() == PlayerState.Paused))
				{
					if (null != activity.progressTimer)
						activity.progressTimer.startBlinking();
				}
			}
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.expandPlaylist();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean playing = ((null != activity.audioService) && (null == activity.audioService.getPlaylist() || activity.audioService.getPlaylist().matches(activity.playlist)));
			Playlist currentList;
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			currentList = Audio87929_PlaylistManager.getCurrentPlaylist();
			
			if (null != currentList)
			{
				activity.playlist = currentList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.attachPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updatePlaylistModeIcon(activity.getPlaylistMode());
				activity.updateRepeatModeIcon(activity.getRepeatMode());
				
				if (playing)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			
			// The spinner is hidden even when no list came back.
			activity.hideProgressAction();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String sStatus = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
			
			if (null != sStatus)
			{
				// valueOf throws on an unknown status name; only ERROR_EXPANDING leads to an
				// action.
				PlaylistStatus status = PlaylistStatus.valueOf(sStatus);
				
				switch (status)
				{
					case ERROR_EXPANDING:
						
						activity.hideProgressAction();
						break;
					
					default:
						
						break;
				}
			}
		}
	}
}
