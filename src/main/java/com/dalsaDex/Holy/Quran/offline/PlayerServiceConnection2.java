/*
 * Connects an Audio87916 screen to the player service. On connect it stores the service, updates
 * the seek bar and playback info, and shows the paused state if needed. It then brings the
 * screen's and the service's playlists in line, restores any pending playlist and track, and
 * finishes the bind. On disconnect it only clears serviceBound.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    private final Audio87916 audio;
    
    PlayerServiceConnection2(Audio87916 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioService; any other binder makes these
        // casts throw ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        audio.refreshPlaybackInfo();
        // A player that is already paused gets its paused state shown as soon as the connection is
        // made.
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A non-empty service playlist is adopted only when it matches this screen's.
            // It is then reloaded, played and given to the adapter.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.matches(servicePlaylist)) {
                    // The matching service playlist replaces the screen's own, so the screen, the
                    // service and the adapter share one playlist object.
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setPlaybackPosition(audio.getSavedPosition());
                    audio.getSavedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // A missing or empty service playlist is replaced with the screen's playlist,
                // which is then refreshed and moved to the saved position.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaybackPosition(audio.getSavedPosition());
            }
            audio.getSavedPosition();
            // The pending playlist is restored before the pending track, and only after the
            // service holds a playlist.
            if (audio.pendingPlaylistCheck) {
                audio.restorePendingPlaylist();
                audio.restorePendingTrack();
            }
        }
        // finishBind runs on every connect, even when the screen has no playlist.
        audio.finishBind();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
