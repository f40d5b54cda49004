/*
 * Receives track tags for one AudioItem, fills the Audio87925 track-info fields and shows dialog 2
 * after removing dialog 3. It also sets showingTrackInfo before the dialog is shown.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoCallback5 implements TrackInfoListener {
  TrackInfoCallback5(Audio87925 k, AudioItem audioitem) {
    super();
    activity = k;
    item = audioitem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackinfo) {
    activity.removeDialog(3);
    Audio87925.access$4400(activity);
    activity.trackInfoTitle = item.getTitle();
    // A null result blanks artist, album and year. The title always comes from the item, and the
    // stream summary is always empty.
    if(trackinfo != null) {
      activity.trackInfoArtist = trackinfo.getArtist();
      activity.trackInfoAlbum = trackinfo.getAlbum();
      activity.trackInfoYear = trackinfo.getYear();
    } else {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getUri();
    Audio87925.access$4800(activity);
    activity.showingTrackInfo = true;
    Audio87925.access$5100(activity);
    activity.showDialog(2);
  }

  final Audio87925 activity;
  final AudioItem item;
}
