package com.dalsaDex.Holy.Quran.offline;

/**
 * Fills the track-info fields from loaded tag data and shows dialog 2 after removing dialog 3. The
 * title always comes from the item and the description from its URI. A null trackInfo blanks
 * artist, album and year instead of failing. The status block is always empty. Fields are set
 * before the dialog is prepared, the showing flag is raised and the view is refreshed.
 */
final class TrackInfoLoadedCallback implements TrackInfoListener {
   final Audio87917 activity;
   final AudioItem item;


   TrackInfoLoadedCallback(Audio87917 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onTrackInfo(TrackInfo trackInfo) {
      this.activity.removeDialog(3);
      Audio87917.resetTrackInfo(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      if(trackInfo != null) {
         this.activity.trackInfoArtist = trackInfo.getArtist();
         this.activity.trackInfoAlbum = trackInfo.getAlbum();
         this.activity.trackInfoYear = trackInfo.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getUri();
      Audio87917.prepareTrackInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      Audio87917.refreshTrackInfoView(this.activity);
      this.activity.showDialog(2);
   }
}
