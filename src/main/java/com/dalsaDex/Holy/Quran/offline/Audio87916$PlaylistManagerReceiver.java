/*
 * Reacts to the playlist manager's broadcasts for the audio screen. A loaded playlist is adopted,
 * given the stored repeat and play-order modes, shown in the list, saved again and passed to the
 * audio service. A playlist that could not be loaded triggers an expansion from the resource
 * arrays, whose result is adopted the same way without the extra save. The refresh spinner is
 * hidden when expansion finishes or fails with ERROR_EXPANDING.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87916$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87916 activity;

    public Audio87916$PlaylistManagerReceiver(final Audio87916 activity) {
        super();
        this.activity = activity;
    }

    // Takes over the playlist held by the playlist manager. After loading,
    // the playlist is also saved and the player controls are refreshed.
    private void applyPlaylist(final boolean afterLoading) {
        // Worked out before activity.playlist is replaced, so it compares the service with the old
        // playlist; a bound service with no playlist also counts, and the new list is then pushed
        // to it below.
        boolean servicePlayingPlaylist =
                activity.audioService != null &&
                (activity.audioService.getPlaylist() == null ||
                 activity.audioService.getPlaylist().matches(activity.playlist));
        final RepeatMode repeatMode = activity.getRepeatMode();
        final PlayOrder playOrder = activity.getPlaylistMode();
        // The manager keeps the loaded or expanded playlist in a static slot; null means there is
        // nothing to take over and the method does nothing.
        final Playlist loadedPlaylist = Audio87916_PlaylistManager.getCurrentPlaylist();

        if (loadedPlaylist != null) {
            activity.playlist = loadedPlaylist;
            // Modes come from the preferences, not from the loaded playlist, so the user's last
            // choice wins over what was stored with the list.
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlayOrder(playOrder);
            // syncServicePlaylist may already hand the list over; the block below sends it again
            // when the service was on the old playlist.
            activity.syncServicePlaylist(activity.playlist);
            activity.populateList(activity.getListView());
            activity.updateModeIcons();

            if (afterLoading) {
                activity.savePlaylist();
            }

            if (servicePlayingPlaylist) {
                /* Send fresh list to audio service */
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
            }

            if (afterLoading) {
                activity.updateSeekBar();

                // A paused service on this playlist makes the time blink, as the Paused state
                // broadcast would.
                if (activity.audioService != null && activity.isPlayingPlaylist() &&
                        activity.audioService.getState() == PlayerState.Paused) {
                    activity.startProgressBlink();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            applyPlaylist(true);
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable saved playlist: rebuild it from the resource arrays; the result comes back
            // as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            applyPlaylist(false);
            activity.hideRefreshSpinner();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do once the playlist is saved.
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String status =
                    intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws IllegalArgumentException on an unknown status name; only
                // ERROR_EXPANDING has any effect here.
                final PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch(playlistStatus) {
                case ERROR_EXPANDING:
                    activity.hideRefreshSpinner();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
