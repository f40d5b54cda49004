/*
 * Links the audio player screen to its playback service. On connect it stores the service on the
 * activity, marks it connected, refreshes the seek bar and the playback views, restores the paused
 * state if needed, and reconciles the activity's playlist with the service's. On disconnect it
 * only clears the connected flag; the service reference stays on the activity.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Audio87929 activity;

    AudioServiceConnection(Audio87929 activity) {

        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
                                         IBinder rawBinder) {
        // The binder must be a ServiceBinder whose service is an AudioService; any other binder
        // fails here with a ClassCastException.
        this.activity.audioService = (AudioService)
                ((ServiceBinder) rawBinder).getService();
        // serviceConnected is set before updateSeekBar so the controls are drawn against a live service.
        this.activity.serviceConnected = true;
        this.activity.updateSeekBar();
        Audio87929 audio = this.activity;
        Audio87929.refreshPlaybackViews();
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio87929.restorePausedState(this.activity);
        }
        if (this.activity.playlist != null
                && this.activity.audioService != null) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            // Three cases. If the service has no playlist or an empty one, it takes the activity's
            // playlist and the saved position. If the service's playlist matches, it replaces the
            // activity's own and is pushed into the list adapter. Any other playlist leaves both
            // sides unchanged.
            if (playlist == null || playlist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();

                AudioService service = this.activity.audioService;

                Audio87929 audio2 = this.activity;

                service.setPlaybackPosition(Audio87929.getSavedMode());
            } else if (this.activity.playlist.matches(playlist)) {
                this.activity.playlist = playlist;
                this.activity.audioService.refresh();
                AudioService service = this.activity.audioService;
                Audio87929 audio3 = this.activity;
                service.setPlaybackPosition(Audio87929.getSavedMode());
                Audio87929 audio2 = this.activity;
                Audio87929.getSavedMode();
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }

            Audio87929 audio2 = this.activity;
            Audio87929.getSavedMode();
            // The initial-load restore and sync happen only inside the playlist branch, so they
            // are skipped when the activity has no playlist.
            if (this.activity.initialLoad) {
                Audio87929.restoreInitialState(this.activity);
                Audio87929.syncPlaylistFromService(this.activity);
            }
        }

        // Runs on every connect, whether or not a playlist was present.
        Audio87929.finishConnecting(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.serviceConnected = false;
    }
}
