/*
 * Binds Audio87918 to the playback service and reconciles their playlists. On connect it stores
 * the service, marks it bound, updates the seek bar and runs access$6400 if playback is paused. It
 * then adopts the service's matching playlist or hands its own to the service, and runs the
 * initial load if needsInitialLoad is set. Disconnect only clears serviceBound.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection
{
    final Audio87918 player;

    PlayerServiceConnection3(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        player.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio87918.access$3900();
        if(player.audioService.getState() == PlayerState.Paused)
            Audio87918.access$6400(player);
        if(player.playlist != null && player.audioService != null)
        {
            Playlist playlist = player.audioService.getPlaylist();
            // A non-empty service playlist wins when it matches. An empty or missing one is
            // replaced by the activity's playlist.
            if(playlist != null && playlist.size() != 0)
            {
                // A non-matching non-empty service playlist is left untouched, and the activity's
                // playlist is not pushed in that case.
                if(player.playlist.matches(playlist))
                {
                    player.playlist = playlist;
                    player.audioService.refresh();
                    player.audioService.setPlaybackPosition(Audio87918.access$4600());
                    Audio87918.access$4600();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
                    // The adapter is repointed to the adopted playlist so the list shows the same
                    // object the service uses.
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                player.audioService.setPlaybackPosition(Audio87918.access$4600());
            }
            Audio87918.access$4600();
            if(player.needsInitialLoad)
            {
                // These run only when needsInitialLoad is set, after the playlists are reconciled.
                Audio87918.access$7200(player);
                Audio87918.access$7300(player);
            }
        }
        Audio87918.access$6700(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        player.serviceBound = false;
    }
}
