/*
 * Binds the Audio87915 screen to the audio service, mirroring the Audio87914 connection. It stores
 * the service, marks it bound and calls refreshPlaybackInfo on the screen instance, then handles a
 * paused player. Next it either hands the screen's playlist to an empty service or adopts a
 * matching service playlist. It then replays any pending seek and scroll, and finally calls
 * onPlayerReady.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionLegacy implements ServiceConnection
{

    final Audio87915 activity;

    AudioServiceConnectionLegacy(Audio87915 audioactivitylegacy)
    {
        activity = audioactivitylegacy;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Throws a ClassCastException if the binder is not a ServiceBinder or its service is not
        // an AudioService.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateBindingState();
        activity.refreshPlaybackInfo();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87915.handlePaused(activity);
        // With no screen playlist the sync and the pending restore are skipped, but onPlayerReady
        // below still runs.
        if(activity.playlist != null && activity.audioService != null)
        {
            com.dalsaDex.Holy.Quran.offline.Playlist playlist = activity.audioService.getPlaylist();
            // An empty or absent service playlist is replaced by the screen's list, positioned at
            // getStartIndex.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87915.getStartIndex());
            } else
            if(activity.playlist.matches(playlist))
            {
                // Adopt the service's playlist instance and hand it to the list adapter
                activity.playlist = playlist;
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87915.getStartIndex());
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio87915.getStartIndex();
            // A non-matching, non-empty service playlist is left in place; pending seek runs
            // before pending scroll.
            if(activity.pendingRestore)
            {
                Audio87915.applyPendingSeek(activity);
                Audio87915.applyPendingScroll(activity);
            }
        }
        Audio87915.onPlayerReady(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // audioService is not cleared here, only serviceBound.
        activity.serviceBound = false;
    }
}
