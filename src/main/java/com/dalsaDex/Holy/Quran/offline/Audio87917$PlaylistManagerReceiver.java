package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists loaded or expanded by Audio87917_PlaylistManager to the activity and the
 * playback service.
 */
public class Audio87917$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio87917 activity;

	public Audio87917$PlaylistManagerReceiver(Audio87917 audio) {
		this.activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// isService must be worked out before activity.playlist is replaced, because it compares
		// the service's playlist with the old one.
		if ("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// Restart the service afterwards if it has no playlist or is playing this one
			boolean isService = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().matches(activity.playlist));

			// Get the repeat and shuffle modes before we reference the new playlist
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder shuffleMode = activity.getPlaylistMode();

			Playlist currentPlaylist = Audio87917_PlaylistManager.getCurrentPlaylist();

			// A null current playlist leaves the activity unchanged.
			if (currentPlaylist != null) {
				activity.playlist = currentPlaylist;

				// Set the repeat and shuffle modes
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(shuffleMode);

				// Update the audio service playlist if one is running
				activity.syncServicePlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				// Only the loaded branch saves; the expanded branch does not.
				activity.savePlaylist();

                if (isService) {
                    // Restart the service with the new playlist
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateSeekBar();

                if (activity.audioService != null && activity.isPlayingPlaylist() &&
                        activity.audioService.getState() == PlayerState.Paused) {
                    // Stop the animation if we're in the paused state right now
                    if (activity.seekUpdater != null) {
                        activity.seekUpdater.startBlinking();
                    }
                }
            }
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // Create a new one, expand it, and save it
            activity.expandPlaylist();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Restart the service afterwards if it has no playlist or is playing this one
            boolean isService = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().matches(activity.playlist));

            // Get the repeat and shuffle modes before we reference the new playlist
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playlistMode = activity.getPlaylistMode();

            Playlist currentPlaylist = Audio87917_PlaylistManager.getCurrentPlaylist();

            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;

                // Set the repeat and shuffle modes
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                // Update the audio service playlist if one is running
                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());

                if (isService) {
                    // Restart the service with the new playlist
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // Runs even if the expanded playlist is null, so the spinner always stops.
            activity.hideRefreshProgress();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Ignore
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");

            if (status != null) {
                // valueOf throws on a status that is not a PlaylistStatus name. Only
                // ERROR_EXPANDING changes the activity.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        // Turn off the refresh progress
                        activity.hideRefreshProgress();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
