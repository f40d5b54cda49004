/*
 * Binds the Audio87914 screen to the audio service. It stores the service, marks it bound,
 * refreshes state and handles a paused player, then reconciles playlists. If the service has no
 * tracks, it takes the screen's playlist. If the service's playlist matches, the screen adopts the
 * service's instance. onPlayerReady runs last whether or not any playlist sync happened.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection
{
    final Audio87914 activity;

    AudioServiceConnection2(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose getService returns an AudioService, otherwise
        // the cast throws.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateBindingState();
        Audio87914.refreshPlayerState();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87914.handlePaused(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            com.dalsaDex.Holy.Quran.offline.Playlist playlist = activity.audioService.getPlaylist();
            // A service playlist of size 0 is handled like a missing one: the service takes the
            // screen's list and starts at getStartIndex.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87914.getStartIndex());
            } else
            if(activity.playlist.matches(playlist))
            {
                // Adopt the service's playlist instance and hand it to the list adapter
                activity.playlist = playlist;
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87914.getStartIndex());
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio87914.getStartIndex();
            // When the service holds a non-empty playlist that does not match, neither branch ran
            // and the service keeps its own list; pending seek is applied before pending scroll.
            if(activity.pendingRestore)
            {
                Audio87914.applyPendingSeek(activity);
                Audio87914.applyPendingScroll(activity);
            }
        }
        Audio87914.onPlayerReady(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag changes here; audioService keeps its old reference.
        activity.serviceBound = false;
    }
}
