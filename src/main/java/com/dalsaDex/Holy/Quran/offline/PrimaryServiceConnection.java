/*
 * Connects the Audio87921 player to the audio service and reconciles playlists. On connect it
 * stores the service, updates the seek bar and player state, and applies the paused handling if
 * needed. If the service holds a non-empty playlist matching the player's, the player adopts the
 * service's instance and points its adapter at it; if the service has none, it receives the
 * player's. A pending playlist load then runs, and finishConnect ends every connect. Disconnect
 * only clears serviceConnected.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryServiceConnection implements ServiceConnection
{


    PrimaryServiceConnection(Audio87921 player)
    {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        player.audioService = (AudioService)((ServiceBinder)binder).getService();
        player.serviceConnected = true;
        player.updateSeekBar();
        Audio87921.syncPlayerState();
        if(player.audioService.getState() == PlayerState.Paused)
            Audio87921.handlePaused(player);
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
                    // Adopting the service's instance makes both sides share one playlist object,
                    // so changes made through either are seen by the other.
                    player.playlist = playlist;
                    player.audioService.refresh();
                    player.audioService.setPlaybackPosition(Audio87921.getSavedPosition());
                    Audio87921.getSavedPosition();
                    PlaylistAdapter adapter = (PlaylistAdapter)player.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else
            {
                // The service has no playlist yet, so hand it ours
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                player.audioService.setPlaybackPosition(Audio87921.getSavedPosition());
            }
            Audio87921.getSavedPosition();
            // A deferred playlist load happens here, after the service already has a playlist.
            if(player.playlistNeedsLoad)
            {
                Audio87921.loadPendingPlaylist(player);
                Audio87921.updatePlaybackView(player);
            }
        }
        Audio87921.finishConnect(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        player.serviceConnected = false;
    }

    final Audio87921 player;
}
