/*
 * Handles the playlist manager's broadcasts for the Audio87910 screen. Load and expand results are
 * taken from Audio87910_PlaylistManager.getCurrentPlaylist, given the stored repeat and play-order
 * modes, synced with the playback service and shown in the list. A failed load starts an expansion
 * instead. The progress spinner started by expandPlaylist is hidden when an expansion finishes or
 * fails.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87910$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio87910 audio;

	public Audio87910$PlaylistManagerReceiver(Audio87910 audio) {
		super();

		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean playNow = true;

		String action = intent.getAction();

		if ("com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// playNow stays true only with a bound service whose playlist is null or matches the
			// screen's; only then does the loaded playlist also replace the service's. It is also
			// what guards the playbackService calls below.
			if ((audio.playbackService == null) || ((audio.playbackService.getPlaylist() != null)
					&& !audio.playbackService.getPlaylist().matches(audio.playlist))) {
				playNow = false;
			}

			// Modes are read from preferences before the playlist is swapped, so the stored
			// choices override whatever the loaded playlist carried.
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

			Playlist loadedPlaylist = Audio87910_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				audio.playlist = loadedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playlistMode);

				audio.syncServicePlaylist(audio.playlist);

				audio.refreshList(audio.getListView());
				audio.updateModeIndicators();

				// Only the load path saves here; the expand request already asks the manager to
				// save after expanding.
				audio.savePlaylist();
				if (playNow) {
					audio.playbackService.setPlaylist(audio.playlist);
					audio.playbackService.refresh();
				}
				// The seek bar, times and buttons are refreshed whether or not the service took
				// the playlist, and a paused matching service also gets the blinking time.
				audio.onPlaybackServiceBound();

				if ((audio.playbackService != null) && audio.canSeek()
						&& (audio.playbackService.getState() == PlayerState.Paused)) {
					audio.startTimeBlink();
				}
			}
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No saved playlist could be loaded, so one is built by expansion.
			audio.expandPlaylist();
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			if ((audio.playbackService == null) || ((audio.playbackService.getPlaylist() != null)
					&& !audio.playbackService.getPlaylist().matches(audio.playlist))) {
				playNow = false;
			}

			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder playlistMode = audio.getPlaylistMode();

			Playlist savedPlaylist = Audio87910_PlaylistManager.getCurrentPlaylist();
			if (savedPlaylist != null) {
				audio.playlist = savedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(playlistMode);

				audio.syncServicePlaylist(audio.playlist);

				audio.refreshList(audio.getListView());
				audio.updateModeIndicators();

				if (playNow) {
					audio.playbackService.setPlaylist(audio.playlist);
					audio.playbackService.refresh();
				}
			}

			// Runs even when no playlist came back, so the spinner ends with every expansion
			// result.
			audio.hideProgress();
		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {

		} else if ("com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
			if (status != null) {
				// STATUS must name a PlaylistStatus constant; only ERROR_EXPANDING needs the
				// spinner hidden.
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
