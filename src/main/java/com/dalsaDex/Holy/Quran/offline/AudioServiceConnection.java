package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final AudioActivity activity;

    AudioServiceConnection(AudioActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
                                         IBinder rawBinder) {
        // The cast needs the binder to be a ServiceBinder, so the service must return one.
        this.activity.audioService = (AudioService)
                ((ServiceBinder) rawBinder).getService();
        // connected is set before updateControls so the controls are drawn against a live service.
        this.activity.connected = true;
        this.activity.updateControls();
        AudioActivity audio = this.activity;
        AudioActivity.access$3900();
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            AudioActivity.access$6400(this.activity);
        }
        if (this.activity.currentPlaylist != null
                && this.activity.audioService != null) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            // An empty service takes the activity's playlist and is reloaded before the index is
            // set, so the index applies to the new list.
            if (playlist == null || playlist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.currentPlaylist);
                this.activity.audioService.reload();

                AudioService service = this.activity.audioService;

                AudioActivity audio2 = this.activity;

                service.setCurrentIndex(AudioActivity.access$4600());
            } else if (this.activity.currentPlaylist.isDifferent(playlist)) {
                this.activity.currentPlaylist = playlist;
                this.activity.audioService.reload();
                AudioService service = this.activity.audioService;
                AudioActivity audio3 = this.activity;
                service.setCurrentIndex(AudioActivity.access$4600());
                AudioActivity audio2 = this.activity;
                AudioActivity.access$4600();
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.update(playlist);
                }
            }

            AudioActivity audio2 = this.activity;
            AudioActivity.access$4600();
            // Restoring runs only after the playlist has been matched with the service.
            if (this.activity.pendingRestore) {
                AudioActivity.access$7200(this.activity);
                AudioActivity.access$7300(this.activity);
            }
        }

        AudioActivity.access$6700(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the connected flag changes here. The audioService field still holds the last
        // service, so check connected before using it.
        this.activity.connected = false;
    }
}
