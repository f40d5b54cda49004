/*
 * Connects Audio87923 to its AudioService and reconciles playlists. On connect it keeps the
 * service, sets serviceConnected and updates the seek bar; with an activity playlist it either
 * gives that playlist to a service holding none or adopts the service's matching one, setting the
 * playback position either way. On disconnect only serviceConnected is cleared.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection {
	final Audio87923 activity;

	PlayerServiceConnection4(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
		activity.audioService = (AudioService) ((ServiceBinder) service).getService();
		activity.serviceConnected = true;
		activity.updateSeekBar();
        Audio87923.access$3900();
		final PlayerState currentState = activity.audioService.getState();
		if (currentState == PlayerState.Paused) {
			Audio87923.access$6400(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null)) {
			final Playlist playlist = activity.audioService.getPlaylist();
			// A service with a different non-empty playlist is left as is; only the refreshPending
			// step below still runs.
			if ((playlist == null) || (playlist.size() == 0)) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setPlaybackPosition(Audio87923.access$4600());
			}
			else if (activity.playlist.matches(playlist)) {
				// Adopting the service's instance, and pointing the adapter at it, makes the
				// activity and service share one Playlist object.
				activity.playlist = playlist;
				activity.audioService.refresh();
				activity.audioService.setPlaybackPosition(Audio87923.access$4600());
				Audio87923.access$4600();
				final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
            Audio87923.access$4600();
			if (activity.refreshPending) {
				Audio87923.access$7200(activity);
				Audio87923.access$7300(activity);
			}
		}
		Audio87923.access$6700(activity);
	}

	@Override
    public final void onServiceDisconnected(final ComponentName className) {
		activity.serviceConnected = false;
	}
}
