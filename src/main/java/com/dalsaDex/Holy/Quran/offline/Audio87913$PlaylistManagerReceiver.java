/*
 * Reacts to playlist-manager broadcasts for Audio87913. On a loaded or expanded broadcast, it
 * takes the playlist from Audio87913_PlaylistManager.getCurrentPlaylist() and gives it the
 * screen's repeat and order modes. It then syncs the playlist, lists it, and hands it to the
 * service when allowed. A not-loaded broadcast asks the screen to expand the playlist. Expansion
 * ending, or an ERROR_EXPANDING status, hides the progress indicator.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87913$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio87913 audio;

	public Audio87913$PlaylistManagerReceiver(Audio87913 audio) {
		super();

		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cleared when there is no service, or when the service already holds a playlist that does
		// not match audio.playlist, so the service's playlist is not replaced.
		boolean playNow = true;

		String action = intent.getAction();

		if ("com.dalsaDex.Holy.Quran.offline.Audio87913.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			if ((audio.audioService == null) || ((audio.audioService.getPlaylist() != null)
					&& !audio.audioService.getPlaylist().matches(audio.playlist))) {
				playNow = false;
			}

			// The modes are read before audio.playlist is reassigned, and are then applied to the
			// new playlist.
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

			Playlist loadedPlaylist = Audio87913_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				audio.playlist = loadedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playlistMode);

				audio.syncServicePlaylist(audio.playlist);

				audio.refreshList(audio.getListView());
				audio.updateModeIndicators();

				// Only this loaded path saves the playlist, refreshes the controls and restores
				// the blink; the expanded path does none of these.
				audio.savePlaylist();
				if (playNow) {
					// A true playNow implies audioService was non-null at the check above.
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.refresh();
				}
				audio.refreshControls();

				// When the playlist arrives while the service is paused, the elapsed-time blink
				// starts again.
				if ((audio.audioService != null) && audio.canSeek()
						&& (audio.audioService.getState() == PlayerState.Paused)) {
					audio.startTimeBlink();
				}
			}
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87913.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			audio.expandPlaylist();
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87913.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			if ((audio.audioService == null) || ((audio.audioService.getPlaylist() != null)
					&& !audio.audioService.getPlaylist().matches(audio.playlist))) {
				playNow = false;
			}

			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

			Playlist savedPlaylist = Audio87913_PlaylistManager.getCurrentPlaylist();
			if (savedPlaylist != null) {
				audio.playlist = savedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playlistMode);

				audio.syncServicePlaylist(audio.playlist);

				audio.refreshList(audio.getListView());
				audio.updateModeIndicators();

				if (playNow) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.refresh();
				}
			}

			// Runs whether or not a playlist was returned, so the indicator is always dismissed
			// after expansion.
			audio.hideProgress();
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87913.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87913.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws for a status name not in PlaylistStatus; of the valid statuses,
				// only ERROR_EXPANDING has an effect.
				PlaylistStatus error = PlaylistStatus.valueOf(status);
				switch (error) {
				case ERROR_EXPANDING:
					audio.hideProgress();
					break;

				default:
					break;
				}
			}
		}
	}
}
