/*
 * Applies the playlist manager's results to the list screen. A loaded or expanded playlist
 * replaces the activity's playlist, takes the stored repeat and shuffle modes, and refreshes the
 * list and mode icons; a loaded one is also saved back. NOT_LOADED asks for an expansion instead.
 * The expansion spinner is hidden after EXPANDED or after an ERROR broadcast with status
 * ERROR_EXPANDING. PLAYLIST_SAVED is received but changes nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87923$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87923 activity;

    public Audio87923$PlaylistManagerReceiver(Audio87923 parentActivity) {
        this.activity = parentActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before the playlist field is replaced, so it compares the service's
            // playlist with the old one. A service with no playlist counts as a match.
            boolean shouldApply = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist loaded = Audio87923_PlaylistManager.getPlaylist();
            if(loaded != null) {
                this.activity.playlist = loaded;
                // The stored preference choices win over whatever modes the loaded playlist
                // carried.
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyLoadedPlaylist(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                this.activity.updateModeIcons();
                this.activity.savePlaylist();
                // The new copy is set and refreshed here only when the service was on this
                // screen's playlist or had none.
                if(shouldApply) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }

                this.activity.updateSeekBar();
                // A paused player gets the paused-state effect on the time display again.
                if(this.activity.audioService != null && this.activity.isPlaylistPlaying() && this.activity.audioService.getState() == PlayerState.Paused) {
                    this.activity.pauseTimeDisplay();
                }
            }
        } else if("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // NOT_LOADED falls back to expandPlaylist, which sends an EXPAND request and shows the
            // spinner.
            this.activity.expandPlaylist();
        } else if("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean shouldApply = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist expanded = Audio87923_PlaylistManager.getPlaylist();
            if(expanded != null) {
                this.activity.playlist = expanded;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyLoadedPlaylist(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                this.activity.updateModeIcons();
                // No savePlaylist here, because expandPlaylist already asks the manager to save
                // after expanding.
                if(shouldApply) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }

            // The spinner is hidden even when no expanded playlist was returned.
            this.activity.hideProgressAction();
        } else if(!"com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if(status != null) {
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch(playlistStatus) {
                case ERROR_EXPANDING:
                    this.activity.hideProgressAction();
                    break;
                default:
                    break;
                }
            }
        }

    }
}
