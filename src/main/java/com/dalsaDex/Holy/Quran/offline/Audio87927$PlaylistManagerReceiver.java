/*
 * Applies the playlist manager service's results to the Audio87927 screen. On a loaded or expanded
 * broadcast it takes the list from Audio87927_PlaylistManager's static slot and stamps it with the
 * stored shuffle and repeat modes. applyPlaylist then lines its current track up with the playback
 * service, and the adapter and indicators are rebound. A not-loaded broadcast starts an expansion,
 * whose result comes back here; an expanded broadcast or an ERROR_EXPANDING status hides the
 * refresh spinner.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87927$PlaylistManagerReceiver extends BroadcastReceiver {
	/**
	 * These strings must equal the actions the activity registers for this receiver in onStart.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.ERROR";
	private static final String EXTRA_PLAYLIST_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";

	final Audio87927 activity;

	public Audio87927$PlaylistManagerReceiver(Audio87927 audioActivity) {
		activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (BROADCAST_PLAYLIST_LOADED.equals(action)) {
			boolean playingPlaylist = true;

			// This parses as "no service OR (service list non-null AND not matching)". It runs
			// before activity.playlist is replaced, so it asks whether the service was on the
			// screen's previous list; a service with no list counts as playing it.
			if (activity.audioService == null || activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().matches(activity.playlist)) {
				playingPlaylist = false;
			}

			// The modes come from preferences, so the user's stored choice overrides whatever
			// order and repeat the loaded list carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist newList = Audio87927_PlaylistManager.getCurrentPlaylist();

			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				applyPlaylist(activity.playlist);
				activity.updatePlaylistAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// The loaded list, now carrying the applied modes, is sent straight back to the
				// manager to be saved.
				activity.savePlaylist();

				if (playingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateSeekBar();

				if (activity.audioService != null && activity.isPlayingPlaylist()) {
					if (activity.audioService.getState() == PlayerState.Paused) {
						if (activity.progressTracker != null) {
							activity.progressTracker.startBlinking();
						}
					}
				}
			}

		} else if (BROADCAST_PLAYLIST_NOT_LOADED.equals(action)) {
			// No stored list could be used, so one is built by expansion; the resulting EXPANDED
			// broadcast lands in the branch below.
			activity.expandPlaylist();

		} else if (BROADCAST_PLAYLIST_EXPANDED.equals(action)) {
			boolean playingPlaylist = true;

			if (activity.audioService == null || activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().matches(activity.playlist)) {
				playingPlaylist = false;
			}

			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist newList = Audio87927_PlaylistManager.getCurrentPlaylist();

			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				applyPlaylist(activity.playlist);
				activity.updatePlaylistAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				if (playingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}

			// This runs even when no new list was found, so the spinner is cleared after any
			// expansion answer.
			activity.hideRefreshProgress();

		} else if (!BROADCAST_PLAYLIST_SAVED.equals(action) && BROADCAST_ERROR.equals(action)) {
			String statusAsString = intent.getStringExtra(EXTRA_PLAYLIST_STATUS);

			if (statusAsString != null) {
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusAsString);

				switch (playlistStatus) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Hands newPlaylist to the service after carrying over the service's current track. When the
	 * service's old list differs from the new one but matches it, the new index is the old index
	 * if that slot still holds the service's current item. Otherwise it is the service item's
	 * position in the new list, found by item and then by URI. If the old list does not match, the
	 * method returns and the service keeps its own list. For example, an old index of 3 that still
	 * holds the playing item gives a new index of 3.
	 */
	private void applyPlaylist(Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist oldPlaylist = activity.audioService.getPlaylist();

			if (oldPlaylist != null) {
				Playlist.checkState();

				if (!oldPlaylist.equals(activity.playlist)) {
					if (!oldPlaylist.matches(newPlaylist)) {
						return;
					}

					int newIndex = oldPlaylist.getCurrentIndex();

					// An old index of -1 means the old list had no current track; an index whose
					// item differs from the service's current item is also looked up again.
					if (newIndex == -1 || !AudioItem.isSame(oldPlaylist.getItem(newIndex), activity.audioService.getCurrentItem())) {
						AudioItem serviceItem = activity.audioService.getCurrentItem();

						if (serviceItem != null) {
							newIndex = newPlaylist.indexOf(serviceItem);

							if (newIndex == -1) {
								String url = serviceItem.getUri();
								newIndex = newPlaylist.indexOfUri(url);
							}

						} else {
							newIndex = -1;
						}
					}

					// Only an index the new list accepts as valid is applied; otherwise the list
					// keeps its own current index.
					if (newPlaylist.isValidIndex(newIndex)) {
						newPlaylist.setCurrentIndex(newIndex);
					}
				}

				// Reached when the old list equals or matches the new one; the new list takes the
				// service's player state.
				newPlaylist.setPlayerState(activity.audioService.getState());
			}

			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.refresh();
		}
	}
}
