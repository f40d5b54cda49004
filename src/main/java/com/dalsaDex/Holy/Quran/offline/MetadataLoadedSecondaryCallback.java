/*
 * Does the same as MetadataLoadedCallback but for an Audio87918 activity. It removes dialog 3,
 * fills the track-info fields from stream metadata and shows dialog 2. It calls Audio87918's
 * static access$4400, access$4800 and access$5100 at the points where the other callback resets,
 * prepares and refreshes.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataLoadedSecondaryCallback implements MetadataListener {
   final Audio87918 activity;
   final AudioItem item;


   MetadataLoadedSecondaryCallback(Audio87918 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onMetadata(StreamMetadata metadata) {
      this.activity.removeDialog(3);
      Audio87918.access$4400(this.activity);
      // Only a non-null object other than the one returned by empty() (compared by reference)
      // counts as real metadata.
      if(metadata != null && metadata != StreamMetadata.empty()) {
         String separator = System.getProperty("line.separator");
         // A non-empty stream title is appended after two line separators, for example "Station",
         // blank line, "Track"; an empty one leaves just the item title.
         if(metadata.getStreamTitle().length() > 0) {
            StringBuilder title = new StringBuilder();
            this.activity.trackInfoTitle = title.append(this.item.getTitle()).append(separator).append(separator).append(metadata.getStreamTitle()).toString();
         } else {
            this.activity.trackInfoTitle = this.item.getTitle();
         }

         String status;
         // Status 0 gives the offline string, and any other value gives the online string.
         if(metadata.getStatus() != 0) {
            status = this.activity.getString(R.string.metadata_status_online);
         } else {
            status = this.activity.getString(R.string.metadata_status_offline);
         }

         // Status, listener counts, peak, maximum and bitrate, each formatted from string
         // resources and joined by line separators, with no trailing separator.
         this.activity.trackInfoShoutcast = new StringBuilder().append(status).append(separator)
               .append(this.activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(separator)
               .append(this.activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(separator)
               .append(this.activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(separator)
               .append(this.activity.getString(R.string.metadata_bitrate, metadata.getBitrate())).toString();
      } else {
         // Null or empty metadata keeps just the item title and an empty status block.
         this.activity.trackInfoTitle = this.item.getTitle();
         this.activity.trackInfoShoutcast = "";
      }

      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoDescription = this.item.getUri();
      Audio87918.access$4800(this.activity);
      this.activity.showingTrackInfo = true;
      Audio87918.access$5100(this.activity);
      this.activity.showDialog(2);
   }
}
