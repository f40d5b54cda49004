/*
 * Connects the Audio87922 player to the audio service and reconciles playlists. On connect it
 * stores the service, sets bound, updates the seek bar and player state, and applies the paused
 * handling if needed. A matching non-empty service playlist replaces the player's instance and is
 * given to the adapter; an empty or missing one is replaced by the player's. A pending load
 * follows when needsInitialSelection is set, and finishConnect ends every connect. Disconnect only
 * clears bound.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection implements ServiceConnection
{


    SecondaryServiceConnection(Audio87922 player)
    {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        player.audioService = (AudioService)((ServiceBinder)binder).getService();
        player.bound = true;
        player.updateSeekBar();
        Audio87922.syncPlayerState();
        if(player.audioService.getState() == PlayerState.Paused)
            Audio87922.handlePaused(player);
        // With no local playlist the reconcile and pending load are skipped and only finishConnect
        // runs.
        if(player.playlist != null && player.audioService != null)
        {
            Playlist playlist = player.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                // A non-matching service playlist is left alone, so player and service keep
                // different lists.
                if(player.playlist.matches(playlist))
                {
                    // Sharing the service's instance means changes made through either side are
                    // seen by the other.
                    player.playlist = playlist;
                    player.audioService.refresh();
                    player.audioService.setPlaybackPosition(Audio87922.getSavedPosition());
                    Audio87922.getSavedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter)player.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else
            {
                // The service has no playlist yet, so hand it ours
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                player.audioService.setPlaybackPosition(Audio87922.getSavedPosition());
            }
            Audio87922.getSavedPosition();
            // The deferred load runs here, after the service already holds a playlist.
            if(player.needsInitialSelection)
            {
                Audio87922.loadPendingPlaylist(player);
                Audio87922.updatePlaybackView(player);
            }
        }
        Audio87922.finishConnect(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        player.bound = false;
    }

    final Audio87922 player;
}
