package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds playback for its owner and reconciles playlists. An empty service list is filled from the
 * owner, and the service's copy of the same playlist replaces the owner's.
 */
final class PlaybackServiceConnectionAlt implements ServiceConnection {
    private final Audio87930 owner;

    PlaybackServiceConnectionAlt(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The unchecked cast requires the binder to be a ServiceBinder that yields an
        // AudioService.
        owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        owner.isServiceBound = true;
        owner.updatePlaybackControls();
        Audio87930.refreshPlaybackViews();

        if (owner.audioService.getState() == PlayerState.Paused) {
            Audio87930.restorePausedState(owner);
        }

        if (owner.playlist != null && owner.audioService != null) {
            Playlist serviceList = owner.audioService.getPlaylist();
            if (serviceList == null || serviceList.size() == 0) {
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.refresh();
                owner.audioService.setPlaybackPosition(Audio87930.getSavedMode());
            } else if (owner.playlist.matches(serviceList)) {
                // The service's copy of this playlist wins, and the list adapter is repointed to it.
                owner.playlist = serviceList;
                owner.audioService.refresh();
                owner.audioService.setPlaybackPosition(Audio87930.getSavedMode());
                Audio87930.getSavedMode();

                PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }

            Audio87930.getSavedMode();

            // The initial sync runs only after reconciliation, and only when a playlist exists.
            if (owner.initialSyncPending) {
                Audio87930.restoreInitialState(owner);
                Audio87930.syncPlaylistFromService(owner);
            }
        }

        // Runs on every connection, with or without a playlist.
        Audio87930.finishConnecting(owner);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared. audioService keeps its last reference.
        owner.isServiceBound = false;
    }
}
