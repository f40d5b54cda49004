package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection6 implements ServiceConnection {
  PlaybackServiceConnection6(Audio87925 k) {
    super();
    activity = k;
  }

  /**
   * On bind, the two playlists are reconciled. An empty service list takes the activity's list,
   * and a service list for the same playlist replaces the activity's.
   */
  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    // The binder must be a ServiceBinder, or the cast throws ClassCastException.
    activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
    activity.serviceBound = true;
    activity.updateSeekBar();
    Audio87925.access$3900();
    if(activity.audioService.getState() == PlayerState.Paused)
      Audio87925.access$6400(activity);
    if(activity.playlist != null && activity.audioService != null) {
      Playlist playlist = activity.audioService.getPlaylist();
      // When the service holds a different non-empty list, nothing is reloaded.
      if(playlist == null || playlist.size() == 0) {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refresh();
        activity.audioService.setPlaybackPosition(Audio87925.access$4600());
      } else
      if(activity.playlist.matches(playlist)) {
        // The service's instance of this playlist wins, and the adapter is pointed at it.
        activity.playlist = playlist;
        activity.audioService.refresh();
        activity.audioService.setPlaybackPosition(Audio87925.access$4600());
        Audio87925.access$4600();
        PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
        if(playlistadapter != null)
          playlistadapter.setPlaylist(playlist);
      }
      Audio87925.access$4600();
      if(activity.needsInitialScroll) {
        Audio87925.access$7200(activity);
        Audio87925.access$7300(activity);
      }
    }
    Audio87925.access$6700(activity);
  }

  /**
   * Only the flag is cleared here; audioService keeps its last reference.
   */
  @Override
  public final void onServiceDisconnected(ComponentName componentname) {
    activity.serviceBound = false;
  }

  final Audio87925 activity;
}
