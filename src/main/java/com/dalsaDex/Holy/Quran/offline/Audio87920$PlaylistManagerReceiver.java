/*
 * Applies the playlist manager's replies to the player screen. A loaded or expanded playlist
 * becomes the screen's playlist and takes the stored repeat and shuffle modes. A missing saved
 * file starts an expansion from resources, and an expand error stops the refresh spinner. The
 * playlist itself comes through the manager's static current playlist, not inside the intent.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87920$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        int replaceActive;
        String action = intent.getAction();
        if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // replaceActive is 1 when the service exists and either has no playlist or holds one
            // that matches the screen's old playlist. It is worked out before the field is
            // replaced, so it compares against the previous list. A null service gives 0, so
            // audioService is never dereferenced below.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))
                replaceActive = 0;
            else
                replaceActive = 1;
            // The stored modes override whatever the loaded file carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist playlist = Audio87920_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                // Moves the new list to the item the service is playing before the service takes
                // it.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();
                // Writes the loaded playlist back through the manager under the same file name.
                this.activity.savePlaylist();
                if (replaceActive != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.updateSeekBar();
                // After a reload, a paused service on this playlist keeps the time label blinking.
                if (this.activity.audioService != null && this.activity.isPlayingThisPlaylist() && this.activity.audioService.getState() == PlayerState.Paused)
                    this.activity.startProgressBlink();
            }
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no usable saved file, expandPlaylist asks the manager to build the list from
            // the resource arrays.
            this.activity.expandPlaylist();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))
                replaceActive = 0;
            else
                replaceActive = 1;
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist playlist = Audio87920_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (replaceActive != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
            }
            // The spinner is hidden even when no playlist came back.
            this.activity.hideRefreshProgress();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws for an unknown status name. Only ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    default:
                        break;

                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                }
            }
        }
    }

    public Audio87920$PlaylistManagerReceiver(Audio87920 screen) {
        super();
        activity = screen;
    }
}
