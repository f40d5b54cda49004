/*
 * Applies the playlist manager's results to Audio87930. A loaded or expanded playlist replaces the
 * activity's playlist, is handed to the playback service and is shown in the list, while a failed
 * load starts an expansion. The stored shuffle and repeat choices are copied onto each arriving
 * playlist, so they override whatever the manager read. An expansion result or an expansion error
 * also clears the refresh spinner that expandPlaylist showed, and actions with no branch here,
 * such as PLAYLIST_SAVED, are ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

// Broadcast receiver for handling playlist manager callbacks
public class Audio87930$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Activity whose playlist, list view, indicators and service binding are replaced and
     * refreshed.
     */
    final Audio87930 activity;

    public Audio87930$PlaylistManagerReceiver(Audio87930 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final String PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_LOADED";
        final String PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
        final String PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
        final String ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.ERROR";
        if (PLAYLIST_LOADED.equals(action)) {
            // Reload the service playlist only if the service is bound and plays this playlist (or none)
            boolean reloadPlaylist = false;
            // This is worked out before activity.playlist is swapped below, so the match is tested
            // against the playlist the screen had until now. With the service unbound the flag
            // stays false.
            if (activity.audioService != null) {
                reloadPlaylist = true;
                Playlist currentService = activity.audioService.getPlaylist();
                if (currentService != null && !currentService.matches(activity.playlist)) {
                    reloadPlaylist = false;
                }
            }

            // The modes are read from the stored preferences and applied to the new list, so a
            // loaded file cannot change the user's shuffle or repeat choice.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();

            // The manager hands its result over through a static holder; when that is null the
            // screen is left exactly as it was.
            Playlist newPlaylist = Audio87930_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                // Update the audio service with new playlist
                activity.syncServicePlaylist(activity.playlist);

                // Show the playlist in the list view
                ListView listView = activity.getListView();
                // The list is redrawn with the new playlist. This also restores the saved scroll
                // position and may start the first play that updateListView handles.
                activity.updateListView(listView);

                activity.updateModeIndicators();

                // Save the playlist
                activity.savePlaylist();

                // When the earlier check allowed it, the new list is set on the service again and
                // refreshed, on top of what syncServicePlaylist already did.
                if (reloadPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                // After the controls are rebuilt, a paused service playing this list gets the
                // blinking time text back, matching what the state receiver shows for Paused.
                activity.updatePlaybackControls();
                if (activity.audioService != null && activity.isCurrentPlaylistActive()) {
                    if (activity.audioService.getState() == PlayerState.Paused) {
                        activity.startProgressBlink();
                    }
                }
            }
        } else if (PLAYLIST_NOT_LOADED.equals(action)) {
            // No playlist was found so expand playlist tracks
            activity.expandPlaylist();
        } else if (PLAYLIST_EXPANDED.equals(action)) {
            // Determine if we need to reload service playlist after expanding
            boolean reloadPlaylist = false;
            // This is the same reload decision as for a loaded playlist, made before the swap.
            if (activity.audioService != null) {
                reloadPlaylist = true;
                Playlist currentService = activity.audioService.getPlaylist();
                if (currentService != null && !currentService.matches(activity.playlist)) {
                    reloadPlaylist = false;
                }
            }

            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();

            Playlist newPlaylist = Audio87930_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);

                // Update the audio service with new playlist
                activity.syncServicePlaylist(activity.playlist);

                // Show the playlist in the list view
                ListView listView = activity.getListView();
                activity.updateListView(listView);

                // This branch does not call savePlaylist, because expandPlaylist already asked the
                // manager to save after expanding.
                activity.updateModeIndicators();

                // The service is reloaded only when the earlier check allowed it. The spinner
                // below is hidden even when no playlist arrived.
                if (reloadPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // Hide refresh spinner on playlist expanded
            activity.hideProgressAction();
        } else if (ERROR.equals(action)) {
            // The status extra uses a different key prefix from the broadcast actions, and without
            // it the error is ignored. valueOf throws on an unknown status name, and only
            // ERROR_EXPANDING clears the spinner.
            String statusType = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (statusType != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(statusType);
                switch (status) {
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
