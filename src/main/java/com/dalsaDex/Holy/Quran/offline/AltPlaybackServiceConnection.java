/*
 * Connects the activity to the playback service and reconciles their playlists. On connect it
 * stores the service and notifies the activity. It then either hands the service the activity's
 * playlist when the service holds none, or adopts the service's instance when the two match. When
 * both playlists exist and differ, neither is replaced. Pending restore work runs only after this
 * reconciliation, and disconnect only clears the bound flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection implements ServiceConnection
{
    AltPlaybackServiceConnection(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // get service reference
        activity.playbackService = (AudioService)((ServiceBinder)service).getService();
        activity.playbackServiceBound = true;

        activity.onPlaybackServiceBound();

        Audio87911.access$3900();

        // Only a Paused service triggers this extra call. Playing, Stopped and Preparing skip it.
        if (activity.playbackService.getState() == PlayerState.Paused)
        {
            Audio87911.access$6400(activity);
        }

        // reconcile the playlist state of the activity with the service
        if ((activity.playlist != null) && (activity.playbackService != null))
        {
            final Playlist playlist = activity.playbackService.getPlaylist();

            // The null test comes first so size() is never called on null. An empty playlist is
            // treated the same as none.
            if ((playlist == null) || (playlist.size() == 0))
            {
                // the service has no playlist, so hand it ours
                activity.playbackService.setPlaylist(activity.playlist);
                activity.playbackService.refresh();
                activity.playbackService.setPlaybackPosition(Audio87911.access$4600());
            }
            else if (activity.playlist.matches(playlist))
            {
                // playlists match, so use the service's instance
                activity.playlist = playlist;

                // Once the service's instance is adopted, the adapter is pointed at it as well, so
                // the list and the activity share one playlist object.
                activity.playbackService.refresh();
                activity.playbackService.setPlaybackPosition(Audio87911.access$4600());
                Audio87911.access$4600();
                final PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            Audio87911.access$4600();

            // This check is reached only when the activity has a playlist. With a null playlist,
            // the two restore calls are skipped.
            if (activity.restorePending)
            {
                Audio87911.access$7200(activity);
                Audio87911.access$7300(activity);
            }
        }

        // This call runs on every connect, whatever the outcome of the playlist reconciliation.
        Audio87911.access$6700(activity);
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        // The playbackService reference is not cleared, so a null check on it cannot detect this
        // disconnect. Only the flag can.
        activity.playbackServiceBound = false;
    }

    private final Audio87911 activity;
}
