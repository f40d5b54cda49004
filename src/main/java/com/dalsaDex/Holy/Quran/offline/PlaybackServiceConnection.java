/*
 * Connects an Audio87907 to its playback service and reconciles their playlists. On connect it
 * stores the service, updates the seek bar and progress, and applies the paused state if the
 * player is paused. It then hands its own playlist to a service that has none, or adopts the
 * service's copy when the two match. Disconnect only clears the connected flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {

    final Audio87907 audio;

    PlaybackServiceConnection(Audio87907 adapter) {
        audio = adapter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder hands out the bound playback service object.
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();

        audio.serviceConnected = true;
        audio.updateSeekBar();

        Audio87907.updateProgressState();

        if (audio.audioService.getState() == PlayerState.Paused)
            Audio87907.applyPausedState(audio);

        if ((audio.playlist != null) && (audio.audioService != null)) {
            Playlist newPlaylist = audio.audioService.getPlaylist();

            // A missing or empty service playlist takes the screen's list, with the position given
            // by refreshState.
            if ((newPlaylist == null) || (newPlaylist.size() == 0)) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaybackPosition(Audio87907.refreshState());
            } else {
                // A service playlist that does not match is left as it is, and the screen keeps
                // its own list.
                if (audio.playlist.matches(newPlaylist)) {
                    audio.playlist = newPlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setPlaybackPosition(Audio87907.refreshState());
                    Audio87907.refreshState();

                    PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();

                    if (listAdapter != null)
                        listAdapter.setPlaylist(newPlaylist);
                }
            }

            Audio87907.refreshState();

            // The list position is restored only while the first scroll is still pending.
            if (audio.initialScrollPending) {
                Audio87907.restoreListPosition(audio);

                Audio87907.expandPlaylistIfNeeded(audio);
            }
        }

        Audio87907.syncServiceState(audio);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceConnected = false;
    }

} // PlaybackServiceConnection
