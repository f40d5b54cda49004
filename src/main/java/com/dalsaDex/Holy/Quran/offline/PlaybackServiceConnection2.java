/*
 * Binds the activity to the playback service. On connect it stores the service, refreshes the seek
 * bar and paused state, reconciles the service's playlist with the activity's, restores the list
 * position when asked, then reports the service ready. On disconnect it only clears the connected
 * flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
    final Audio87908 audio;

    PlaybackServiceConnection2(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio87908.syncPlayerState();
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio87908.onPlaybackPaused(audio);
        }
        // An empty or missing service playlist is replaced by the activity's. A matching one is
        // adopted and handed to the adapter, so the list and the service share one instance. A
        // different one is left playing untouched.
        if (!(audio.playlist == null || audio.audioService == null)) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPlaybackPosition(Audio87908.getCurrentMode());
            } else if (audio.playlist.matches(servicePlaylist)) {
                // The service already plays this playlist: adopt its instance
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setPlaybackPosition(Audio87908.getCurrentMode());
                Audio87908.getCurrentMode();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio87908.getCurrentMode();
            // Position restore and scrolling happen only when needsPlaylistSync is set and both
            // the activity's playlist and the service exist.
            if (audio.needsPlaylistSync) {
                Audio87908.restoreListPosition(audio);
                Audio87908.scrollToListPosition(audio);
            }
        }
        Audio87908.onServiceReady(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        audio.serviceConnected = false;
    }
}
