/*
 * Shows dialog 2 for one AudioItem using only its title and URI. It first removes dialog 3, then
 * blanks artist, album, year and the stream summary, and sets showingTrackInfo before the dialog
 * is shown.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PlaybackStartTask implements Runnable {
  PlaybackStartTask(Audio87925 k, AudioItem audioitem) {
    super();
    activity = k;
    item = audioitem;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Audio87925.access$4400(activity);
    Audio87925.access$5100(activity);
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getUri();
    Audio87925.access$4800(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }

  final Audio87925 activity;
  final AudioItem item;
}
