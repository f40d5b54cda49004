/*
 * Runs when Audio87927 finishes binding to AudioService. It stores the service and the bound flag,
 * updates the seek bar and player state, and calls resumePlayback if the service is paused. It
 * then reconciles the playlists: the activity adopts a matching non-empty service playlist, or
 * hands its own playlist to a service that has none. Disconnecting only clears the bound flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio87927's connection to AudioService, in the shape of Audio87928's AudioServiceConnection3.
 */
final class AudioServiceConnection4
    implements ServiceConnection
{

    AudioServiceConnection4(Audio87927 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio87927.refreshPlayerState();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio87927.resumePlayback(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A non-empty service playlist is used only if it matches; the activity then adopts
            // the service's instance so both share one object.
            if(servicePlaylist != null && servicePlaylist.size() != 0)
            {
                // If the playlists do not match, neither side's playlist changes, but auto-scroll
                // and the final setup below still run.
                if(activity.playlist.matches(servicePlaylist))
                {
                    activity.playlist = servicePlaylist;
                    activity.audioService.refresh();
                    activity.audioService.setPlaybackPosition(Audio87927.getPlayOrderPreference());
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else
            {
                // An absent or empty service playlist is replaced by the activity's. refresh then
                // pushes the service's current state into it.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87927.getPlayOrderPreference());
            }
            if(activity.pendingAutoScroll)
            {
                Audio87927.restoreListPosition(activity);
                Audio87927.updatePlaylistView(activity);
            }
        }
        // This runs on every connection, even when the activity has no playlist.
        Audio87927.finishServiceSetup(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioService still refers to the old service object.
        activity.serviceBound = false;
    }

    final Audio87927 activity;
}
