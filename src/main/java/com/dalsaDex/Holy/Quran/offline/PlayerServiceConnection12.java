/*
 * Stores the playback service on the activity when it connects and refreshes the controls, then
 * reconciles playlists. The service adopts the activity's playlist when it has none; when both
 * share an identity, the activity adopts the service's instance; a pending queue playback is then
 * restarted. Disconnecting only clears the bound flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the playback service.
 */
final class PlayerServiceConnection12 implements ServiceConnection {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    PlayerServiceConnection12(final Audio87912 a) {
        super();
        activity = a;
    }

    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The binder is cast to ServiceBinder, so it must come from the playback service's own
        // binder.
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.serviceBound = true;
        activity.refreshControls();
        Audio87912.checkStatus();
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.updatePlaybackControls();
        }
        if (activity.playlist != null && activity.audioService != null) {
            final Playlist servicePlaylist = activity.audioService.getPlaylist();
            // An empty service playlist takes the activity's; a matching one (same name) replaces
            // the activity's copy and the adapter's; a different non-empty playlist is left
            // untouched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87912.getPlaybackOption());
            } else if (activity.playlist.matches(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setPlaybackPosition(Audio87912.getPlaybackOption());
                Audio87912.getPlaybackOption();
                final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio87912.getPlaybackOption();
            if (activity.queuePlaybackPending) {
                activity.reinitialiseQueuePlayback();
                activity.resumeQueuePlayback();
            }
        }
        activity.setFullscreenOption();
    }

    public void onServiceDisconnected(final ComponentName name) {
        // The audioService field keeps its last reference; only the flag marks the binding as
        // gone.
        activity.serviceBound = false;
    }
}
