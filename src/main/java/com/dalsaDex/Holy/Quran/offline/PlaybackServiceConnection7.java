package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Attaches the playback service to its owner and reconciles the two playlists. The owner's list
 * fills an empty service, and the service's copy of the same playlist replaces the owner's.
 */
final class PlaybackServiceConnection7 implements ServiceConnection {
    private final Audio87929 owner;

    PlaybackServiceConnection7(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast unchecked, so this connection only accepts a ServiceBinder whose
        // service is an AudioService.
        owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        owner.serviceConnected = true;
        owner.updateSeekBar();
        Audio87929.refreshPlaybackViews();

        if (owner.audioService.getState() == PlayerState.Paused) {
            Audio87929.restorePausedState(owner);
        }

        if (owner.playlist != null && owner.audioService != null) {
            Playlist servicePlaylist = owner.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                owner.audioService.setPlaylist(owner.playlist);
                owner.audioService.refresh();
                owner.audioService.setPlaybackPosition(Audio87929.getSavedMode());
            } else if (owner.playlist.matches(servicePlaylist)) {
                // The service's copy of this playlist wins here. The owner and its list adapter both switch
                // to it.
                owner.playlist = servicePlaylist;
                owner.audioService.refresh();
                owner.audioService.setPlaybackPosition(Audio87929.getSavedMode());
                Audio87929.getSavedMode();

                PlaylistAdapter adapter = (PlaylistAdapter) owner.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Audio87929.getSavedMode();

            // The initial restore runs only after the playlists have been reconciled, and only
            // when the owner has a playlist.
            if (owner.initialLoad) {
                Audio87929.restoreInitialState(owner);
                Audio87929.syncPlaylistFromService(owner);
            }
        }

        // Runs on every connection, whether or not a playlist was present.
        Audio87929.finishConnecting(owner);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared here. The audioService reference is kept.
        owner.serviceConnected = false;
    }
}
