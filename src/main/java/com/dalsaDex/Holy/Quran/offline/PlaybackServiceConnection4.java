/*
 * Connects the activity to the playback service. On connect it stores the service, updates the
 * seek bar and status, and resumes if the service is paused. It then reconciles playlists, resyncs
 * the position, restores the list view if a sync is pending, and always ends with
 * finishServiceBind. On disconnect only the bound flag is cleared, and the audioService reference
 * is kept.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection4 implements ServiceConnection {
   final Audio87917 activity;


   PlaybackServiceConnection4(Audio87917 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The cast assumes the service hands back a ServiceBinder; any other binder throws
      // ClassCastException.
      ServiceBinder serviceBinder = (ServiceBinder)binder;
      this.activity.audioService = (AudioService)serviceBinder.getService();
      this.activity.serviceBound = true;
      this.activity.updateSeekBar();
      Audio87917.refreshStatus();
      // Resume runs only for the Paused state; Playing, Stopped and Preparing are left as they
      // are.
      if(this.activity.audioService.getState() == PlayerState.Paused) {
         Audio87917.resumeIfPaused(this.activity);
      }

      // With no activity playlist, the reconciliation below is skipped but finishServiceBind still
      // runs.
      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         // A non-empty service playlist wins and is adopted if it matches. A null or empty one is
         // replaced by the activity's own playlist.
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            // A non-empty service playlist that does not match changes nothing on either side.
            if(this.activity.playlist.matches(servicePlaylist)) {
               this.activity.playlist = servicePlaylist;
               this.activity.audioService.refresh();
               AudioService service = this.activity.audioService;
               Audio87917 owner = this.activity;
               service.setPlaybackPosition(Audio87917.syncPlaybackPosition());
               Audio87917 ownerAgain = this.activity;
               Audio87917.syncPlaybackPosition();
               PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
               if(adapter != null) {
                  // The adapter is pointed at the adopted service playlist so the list and the
                  // service share one object.
                  adapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.refresh();
            AudioService service = this.activity.audioService;
            Audio87917 owner = this.activity;
            service.setPlaybackPosition(Audio87917.syncPlaybackPosition());
         }

         Audio87917 owner = this.activity;
         Audio87917.syncPlaybackPosition();
         // The saved list view and position are restored only when a playlist sync was marked
         // pending.
         if(this.activity.pendingPlaylistSync) {
            Audio87917.restorePlaylistView(this.activity);
            Audio87917.restorePlaylistPosition(this.activity);
         }
      }

      Audio87917.finishServiceBind(this.activity);
   }

   public final void onServiceDisconnected(ComponentName name) {
      // Only the flag is cleared; the service reference stays set.
      this.activity.serviceBound = false;
   }
}
