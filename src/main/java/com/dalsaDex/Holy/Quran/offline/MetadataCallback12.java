/*
 * Turns a live stream's metadata into the text of the parent activity's track info dialog. On a
 * callback it closes the busy dialog, builds a title and a details block from the metadata (or
 * only the item's title when nothing was read), fills the other track fields from the selected
 * item, and then opens the track info dialog.
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Callback to manage retrieved metadata.
 */
final class MetadataCallback12 implements MetadataListener {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * The selected item.
     */
    private final AudioItem item;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     * @param item
     *            The selected item.
     */
    MetadataCallback12(final Audio87912 a, final AudioItem item) {
        super();
        activity = a;
        this.item = item;
    }

    public void onMetadata(final StreamMetadata sm) {
        // 3 is the busy dialog
        activity.removeDialog(3);
        activity.clearBusyState();
        // Null or the empty metadata object means the stream's page could not be read; both fall
        // back to the item's title with no details.
        if (sm != null
                && sm != StreamMetadata.empty()) {
            final String newLine = System.getProperty("line.separator");
            // For example, item "Radio" with stream title "Surah" gives "Radio", a blank line,
            // then "Surah"; an empty stream title leaves just "Radio".
            if (sm.getStreamTitle().length() > 0) {
                activity.trackTitle = item.getTitle() + newLine + newLine
                        + sm.getStreamTitle();
            } else {
                activity.trackTitle = item.getTitle();
            }
            // A non-zero status reads as online; the details are five lines: status, current with
            // unique listeners, peak, max, bitrate.
            activity.streamDetails = ((sm.getStatus() != 0)
                    ? activity.getString(R.string.metadata_status_online)
                    : activity.getString(R.string.metadata_status_offline)) + newLine
                    + activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(sm.getCurrentListeners()), Integer.valueOf(sm.getUniqueListeners()))
                    + newLine
                    + activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(sm.getPeakListeners()))
                    + newLine
                    + activity.getString(R.string.metadata_max_listeners, Integer.valueOf(sm.getMaxListeners()))
                    + newLine
                    + activity.getString(R.string.metadata_bitrate, Integer.valueOf(sm.getBitrate()));
        } else {
            activity.trackTitle = item.getTitle();
            activity.streamDetails = "";
        }
        // Stream metadata has no artist, album or genre, so these are blanked and the location
        // shows the item's URI.
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.trackLocation = item.getUri();
        activity.updateTrackInfo();
        activity.showingTrackInfo = true;
        activity.hideMetadata();
        // 2 is the track info dialog
        activity.showDialog(2);
    }
}
