/*
 * Shows dialog 2 for an item without fetched details. It removes dialog 3, resets and refreshes
 * the track-info view first, then sets only the title and the URI as description, blanking artist,
 * album, year and the status block before preparing the dialog.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ShowTrackInfoRunnable2 implements Runnable {
   final Audio87917 activity;
   final AudioItem item;


   ShowTrackInfoRunnable2(Audio87917 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Audio87917.resetTrackInfo(this.activity);
      Audio87917.refreshTrackInfoView(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getUri();
      Audio87917.prepareTrackInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
