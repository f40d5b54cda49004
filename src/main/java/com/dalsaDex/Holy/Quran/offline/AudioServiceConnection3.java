/*
 * Connects an Audio87928 activity to the playback service. On connect it stores the service and
 * marks it bound, then updates the seek bar and player state and resumes a paused player. Next it
 * reconciles the activity's playlist with the service's playlist, and finally finishes setup. On
 * disconnect it only clears the bound flag. The activity's audioService, audioServiceBound,
 * playlist and pendingAutoScroll fields are the shared state these callbacks read and write.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3
    implements ServiceConnection
{

    AudioServiceConnection3(Audio87928 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast assumes the binder is a ServiceBinder whose service is an AudioService; any
        // other binder throws ClassCastException here.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.updateSeekBar();
        Audio87928.refreshPlayerState();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87928.resumePlayback(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A non-empty service playlist is adopted by the activity only when the two lists
            // match, and a mismatch leaves both untouched. A null or empty service playlist is
            // instead given the activity's playlist.
            if(servicePlaylist != null && servicePlaylist.size() != 0)
            {
                if(activity.playlist.matches(servicePlaylist))
                {
                    activity.playlist = servicePlaylist;
                    activity.audioService.refresh();
                    activity.audioService.setPlaybackPosition(Audio87928.getPlayOrderPreference());
                    Audio87928.getPlayOrderPreference();
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87928.getPlayOrderPreference());
            }
            Audio87928.getPlayOrderPreference();
            // The list position is restored only when pendingAutoScroll is set, and only after the
            // playlist handoff above.
            if(activity.pendingAutoScroll)
            {
                Audio87928.restoreListPosition(activity);
                Audio87928.updatePlaylistView(activity);
            }
        }
        // This runs even when the activity has no playlist, so setup finishes on every connect.
        Audio87928.finishServiceSetup(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService keeps its last reference.
        activity.audioServiceBound = false;
    }

    final Audio87928 activity;
}
