/*
 * Binding callbacks for the playback service. On connect, it stores the service, marks it bound,
 * updates the seek bar, and reconciles the player's playlist with the one the service holds. It
 * then restores the selection if one is pending. On disconnect, it only clears the bound flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection5 implements ServiceConnection {

    final Audio87920 player;

    PlaybackServiceConnection5(Audio87920 player) {
        this.player = player;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.bound = true;
        player.updateSeekBar();
        Audio87920.access$3900();
        // A service already paused gets the extra access$6400 step on reconnect.
        if (player.audioService.getState() == PlayerState.Paused) {
            Audio87920.access$6400(player);
        }
        if (player.playlist != null && player.audioService != null) {
            Playlist serviceList = player.audioService.getPlaylist();
            // When the service has no list or an empty one, it is given this player's list and
            // starts from the position access$4600 returns.
            if (serviceList == null || serviceList.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                player.audioService.setPlaybackPosition(Audio87920.access$4600());
            } else if (player.playlist.matches(serviceList)) {
                player.playlist = serviceList;
                player.audioService.refresh();
                player.audioService.setPlaybackPosition(Audio87920.access$4600());
                Audio87920.access$4600();
                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            Audio87920.access$4600();
            // The pending selection is restored only after the playlist is reconciled, so it
            // applies to the list actually in use.
            if (player.pendingSelectionRestore) {
                Audio87920.access$7200(player);
                Audio87920.access$7300(player);
            }
        }
        Audio87920.access$6700(player);
    }

    /**
     * Only the bound flag is cleared; audioService keeps its last reference.
     */
    public final void onServiceDisconnected(ComponentName name) {
        player.bound = false;
    }
}
