/*
 * Applies the playlist manager's results to an Audio87908 screen. A loaded or expanded playlist
 * replaces the screen's one, takes on the stored shuffle and repeat choices, is passed to the
 * service and redrawn. A missing saved playlist starts an expansion from resources. Expansion
 * results and expansion errors stop the refresh spinner. Audio87908.onStart registers this
 * receiver and onStop unregisters it.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87908$PlaylistManagerReceiver
		extends BroadcastReceiver
{
	final Audio87908 activity;
	
    public Audio87908$PlaylistManagerReceiver(Audio87908 activity)
	{
    	this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if ("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
		{
			// Computed before activity.playlist is replaced, so it tests the old playlist. The
			// service gets the new one only if its own list was null or matched the screen's
			// previous list.
			boolean playlistMatches = activity.audioService != null && 
				(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// The modes come from preferences first and are set on the new playlist, so the stored
			// choices override whatever the loaded playlist carries.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio87908_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.applyPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
		        activity.updateShuffleIndicator(activity.getPlaylistMode());
		        activity.updateRepeatIndicator(activity.getRepeatMode());
				// A loaded playlist is saved straight back. The expanded branch does not save
				// here; expandPlaylist asks for a save through its SAVE_AFTER_EXPANDING extra.
				activity.savePlaylist();
				
				if (playlistMatches)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();				
				}
				
		        activity.updateSeekBar();
		        // A service found paused on this playlist gets the same blinking time that a
		        // Paused broadcast would start.
		        if (activity.audioService != null && activity.isPlayingCurrentPlaylist())
		        {
		        	if (activity.audioService.getState() == PlayerState.Paused)
		        	{
			        	if (activity.progressController != null)
			        	{
			        		activity.progressController.startBlinking();
			        	}
		        	}
		        }
			}
		} 
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
		{
            // load from resources
            activity.expandPlaylist();
		} 
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
		{
			boolean playlistMatches = activity.audioService != null && 
    			(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
		
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Audio87908_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.applyPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
		        activity.updateShuffleIndicator(activity.getPlaylistMode());
		        activity.updateRepeatIndicator(activity.getRepeatMode());

				if (playlistMatches)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();				
				}
			}
		            
			// Runs even when getCurrentPlaylist returned null, so the spinner stops either way.
			activity.hideRefreshProgress();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) 
		{
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.ERROR".equals(action)) 
		{
            // The STATUS extra names a PlaylistStatus, and valueOf throws on an unknown name. Only
            // ERROR_EXPANDING stops the spinner; other errors leave it as it is.
            String playlistName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (playlistName != null)
            {
            	PlaylistStatus status = PlaylistStatus.valueOf(playlistName);
            	
            	switch (status)
            	{
	        		case ERROR_EXPANDING:
	        			activity.hideRefreshProgress();
	        			break;

	        		default:
	        			break;
            	}
            }
		}
	}
}
