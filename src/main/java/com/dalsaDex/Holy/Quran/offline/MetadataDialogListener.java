/*
 * Fills the activity's track-info fields for one audio item from stream metadata, then shows the
 * track-info dialog. The dialog with id 3 is removed first and the one with id 2 is shown last,
 * after the fields are populated and prepared.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataDialogListener implements MetadataListener {

    final Audio87929 activity;
    final AudioItem item;

    MetadataDialogListener(Audio87929 activity, AudioItem item) {

        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        this.activity.removeDialog(3);
        Audio87929.clearTrackInfo(this.activity);

        // StreamMetadata.empty() is compared by identity, so that shared instance is treated the
        // same as null.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String br = System.getProperty("line.separator");
            // Example: description "Station" and stream title "Song" give "Station", two line
            // separators, then "Song". An empty stream title leaves just the description.
            if (metadata.getStreamTitle().length() > 0) {
                this.activity.trackInfoTitle = this.item.getDescription() + br + br + metadata.getStreamTitle();
            } else {
                this.activity.trackInfoTitle = this.item.getDescription();
            }

            // Any non-zero status reads as online and zero as offline. The text that follows lists
            // current and unique listeners, peak, maximum and bitrate, one per line.
            String status = metadata.getStatus() != 0 ? this.activity.getString(R.string.metadata_status_online) : this.activity.getString(R.string.metadata_status_offline);
            this.activity.trackInfoShoutcast = status + br + this.activity.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())) + br + this.activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())) + br + this.activity.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())) + br + this.activity.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate()));
        } else {
            this.activity.trackInfoTitle = this.item.getDescription();
            this.activity.trackInfoShoutcast = "";
        }

        // Year, artist and album are always cleared here. Only title, shoutcast text and description
        // carry stream data.
        this.activity.trackInfoYear = "";
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        // The item's URI, not its description text, goes into the description field.
        this.activity.trackInfoDescription = this.item.getUri();
        Audio87929.populateTrackInfo(this.activity);
        // Set after the fields are populated and before prepareTrackInfo and showDialog, so both
        // see the track-info state as active.
        this.activity.showingTrackInfo = true;
        Audio87929.prepareTrackInfo(this.activity);
        this.activity.showDialog(2);
    }
}
