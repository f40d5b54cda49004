/*
 * Applies the playlist manager's results to the audio screen. A loaded or expanded list, taken
 * from Audio87925_PlaylistManager.getCurrentPlaylist(), replaces the screen's playlist and takes
 * the stored repeat mode and play order. It is then synced with the service, and the list and both
 * indicators are redrawn. A failed load falls back to expanding, and a finished expand or an
 * expand error hides the refresh progress. The service is handed the new list only when it is
 * bound and is not holding a different list.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87925$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio87925 activity;

	public Audio87925$PlaylistManagerReceiver(final Audio87925 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		boolean playingPlaylist = true;
		final String action = intent.getAction();
		if ("com.dalsaDex.Holy.Quran.offline.Audio87925.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// playingPlaylist stays true when the service is bound and either has no playlist or
			// one that matches the old screen list. It must be computed before this.playlist is
			// replaced below, or the comparison would use the new list.
			if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
				playingPlaylist = false;
			}
			// The modes are read from preferences before the swap, so the new list keeps the
			// user's shuffle and repeat choice instead of whatever was saved inside it.
			final RepeatMode repeatMode = this.activity.getRepeatMode();
			final PlayOrder playlistMode = this.activity.getPlaylistMode();
			final Playlist loaded = Audio87925_PlaylistManager.getCurrentPlaylist();
			if (loaded != null) {
				this.activity.playlist = loaded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlayOrder(playlistMode);
				this.activity.applyPlaylist(this.activity.playlist);
				this.activity.refreshListAdapter(this.activity.getListView());
				this.activity.updatePlaylistModeIndicator(this.activity.getPlaylistMode());
				this.activity.updateRepeatModeIndicator(this.activity.getRepeatMode());
				// Only a loaded list is saved from here; the expand branch below relies on the
				// SAVE_AFTER_EXPANDING extra that expandPlaylist sends.
				this.activity.savePlaylist();
				if (playingPlaylist) {
					// playingPlaylist can only still be true here when audioService was non-null
					// at the check above.
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refresh();
				}
				this.activity.updateSeekBar();
				if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
					this.activity.startTimeBlink();
				}
			}
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87925.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved list could be used, so expandPlaylist asks the manager to build one from
			// the track resource arrays.
			this.activity.expandPlaylist();
		}
		else if ("com.dalsaDex.Holy.Quran.offline.Audio87925.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist)) {
				playingPlaylist = false;
			}
			final RepeatMode repeatMode = this.activity.getRepeatMode();
			final PlayOrder playlistMode = this.activity.getPlaylistMode();
			final Playlist expanded = Audio87925_PlaylistManager.getCurrentPlaylist();
			if (expanded != null) {
				this.activity.playlist = expanded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlayOrder(playlistMode);
				this.activity.applyPlaylist(this.activity.playlist);
				this.activity.refreshListAdapter(this.activity.getListView());
				this.activity.updatePlaylistModeIndicator(this.activity.getPlaylistMode());
				this.activity.updateRepeatModeIndicator(this.activity.getRepeatMode());
				if (playingPlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refresh();
				}
			}
			// The progress is hidden even when no expanded list came back.
			this.activity.hideRefreshProgress();
		}
		else if (!"com.dalsaDex.Holy.Quran.offline.Audio87925.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.dalsaDex.Holy.Quran.offline.Audio87925.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
					case ERROR_EXPANDING: {
						this.activity.hideRefreshProgress();
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
}
