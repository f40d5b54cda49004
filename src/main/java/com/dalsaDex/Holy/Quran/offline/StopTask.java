/*
 * Expands the holder's activity playlist and then refreshes the playlist view, in that order, so
 * the refresh sees the expanded list.
 */
package com.dalsaDex.Holy.Quran.offline;

final class StopTask implements Runnable {
  StopTask(PlaylistRefreshHolder loadhistorytask) {
    super();
    holder = loadhistorytask;
  }

  @Override
  public final void run() {
    holder.activity.expandPlaylist();
    holder.activity.refreshPlaylistView();
  }

  final PlaylistRefreshHolder holder;
}
