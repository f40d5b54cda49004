/*
 * Handles playlist manager broadcasts for the player screen. A loaded or an expanded playlist
 * replaces the activity's copy and takes back the repeat and shuffle modes kept in preferences. It
 * then goes to the audio service with its current track kept, and the list and indicators are
 * redrawn. A failed load starts an expansion, and an expansion error hides the progress indicator.
 * Only the loaded path also saves the playlist, refreshes the seek bar and restarts blinking for a
 * paused track.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87922$PlaylistManagerReceiver extends BroadcastReceiver
{
	/**
	 * Set once in the constructor; every branch works on the activity's package-private playlist
	 * and audioService fields.
	 */
	final Audio87922 activity;

	public Audio87922$PlaylistManagerReceiver(Audio87922 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Decided before activity.playlist is replaced: the track restarts when the service
			// has no playlist or already plays one matching the old list.
			boolean restartTrack = false;

			if (activity.audioService != null)
			{
				Playlist playing = activity.audioService.getPlaylist();
				restartTrack = playing == null || playing.matches(activity.playlist);
			}

			// Remember settings...
			RepeatMode repeatMode = activity.getRepeatMode();
			// Both modes are read from preferences first, so the values the user chose win over
			// whatever the manager's playlist carries.
			PlayOrder playOrder = activity.getPlaylistMode();

			// Make sure we have a reference...
			Playlist playlist = Audio87922_PlaylistManager.getCurrentPlaylist();
			if (playlist != null)
			{
				// When the manager has no current playlist, this branch does nothing and the
				// activity keeps its old list.
				activity.playlist = playlist;

				// Put the correct settings back again...
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				// Hand the playlist to the service, retaining the current position...
				activity.replaceServicePlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				activity.updatePlaylistModeIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// Writes the refreshed playlist back through the manager to the same JSON file it
				// was loaded from.
				activity.savePlaylist();

				// restartTrack can only be true when audioService was non-null at the check above;
				// the service then gets the list again and refreshes.
				if (restartTrack)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				// Seek bar range, position and buttons are brought in line with the new list.
				activity.updateSeekBar();

				// A paused track keeps the elapsed time blinking after the reload, as the Paused
				// broadcast would.
				if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
				{
					if (activity.repeater != null) activity.repeater.startBlinking();
				}
			}
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// No saved playlist is available, so it is built from the resource arrays;
			// expandPlaylist also shows the progress indicator that the branches below hide.
			activity.expandPlaylist();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			// Same steps as the loaded case, without saving or touching the seek bar.
			boolean restartTrack = false;

			if (activity.audioService != null)
			{
				Playlist playing = activity.audioService.getPlaylist();
				restartTrack = playing == null || playing.matches(activity.playlist);
			}

			// Remember settings...
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			// Make sure we have a reference...
			Playlist playlist = Audio87922_PlaylistManager.getCurrentPlaylist();
			if (playlist != null)
			{
				activity.playlist = playlist;

				// Put the correct settings back again...
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				// Hand the playlist to the service, retaining the current position...
				activity.replaceServicePlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				activity.updatePlaylistModeIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				if (restartTrack)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}

			// Runs even when the manager has no current playlist, so the indicator shown by
			// expandPlaylist is cleared either way.
			activity.hideProgress();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String result = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
			if (result != null)
			{
				// valueOf throws on a status that is not a PlaylistStatus name. Only
				// ERROR_EXPANDING is acted on, by hiding the progress indicator; a missing status
				// is ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(result);

				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideProgress();
						break;
				}
			}
		}
	}
}
