package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the manager's load, expand and error results to the screen. LOADED and EXPANDED adopt
 * the published playlist, reapply the stored modes, and sync it with the service.
 */
public class Audio87920$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        int replaceActive;
        String s = intent.getAction();
        if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s)) {
            // Decided before the activity's playlist is replaced: 1 means the service exists and
            // holds no playlist or the old one. A non-zero value therefore also guarantees
            // audioService is non-null below.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))
                replaceActive = 0;
            else
                replaceActive = 1;
            RepeatMode repeatmode = this.activity.getRepeatMode();
            PlayOrder playorder = this.activity.getPlaylistMode();
            Playlist playlist = Audio87920_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                // The stored modes override whatever the loaded file carried.
                this.activity.playlist.setRepeatMode(repeatmode);
                this.activity.playlist.setPlayOrder(playorder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();
                this.activity.savePlaylist();
                if (replaceActive != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                Audio87920 audio87920 = this.activity;
                this.activity.updateSeekBar();
                if (this.activity.audioService != null && this.activity.isPlayingThisPlaylist() && this.activity.audioService.getState() == PlayerState.Paused)
                    this.activity.startProgressBlink();
            }
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s)) {
            // A failed load falls back to building the playlist by expanding it.
            this.activity.expandPlaylist();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s)) {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().matches(this.activity.playlist))
                replaceActive = 0;
            else
                replaceActive = 1;
            RepeatMode repeatmode = this.activity.getRepeatMode();
            PlayOrder playorder = this.activity.getPlaylistMode();
            Playlist playlist = Audio87920_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatmode);
                this.activity.playlist.setPlayOrder(playorder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (replaceActive != 0) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                Audio87920 audio87920 = this.activity;
            }
            this.activity.hideRefreshProgress();
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s)) {
        } else if ("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.ERROR".equals(s)) {
            String s1 = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (s1 != null) {
                // valueOf throws on a status name that is not a PlaylistStatus constant. Only
                // ERROR_EXPANDING clears the spinner.
                PlaylistStatus playliststatus = PlaylistStatus.valueOf(s1);
                switch (playliststatus) {
                    default:
                        break;

                    case ERROR_EXPANDING:
                        this.activity.hideRefreshProgress();
                        break;
                }
            }
        }
    }

    public Audio87920$PlaylistManagerReceiver(Audio87920 audio87920) {
        super();
        activity = audio87920;
    }
}
