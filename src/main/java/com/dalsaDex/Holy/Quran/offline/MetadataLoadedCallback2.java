/*
 * Receives stream metadata for an item and fills the player's track-info fields before showing
 * dialog 2. It first closes loading dialog 3 and clears progress. With usable metadata, the title
 * gains the stream title and a block of listener and bitrate lines is built; otherwise only the
 * item title is kept. The dialog state is saved and showingTrackInfo is set before the dialog is
 * shown.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataLoadedCallback2 implements MetadataListener {
    final Audio87920 player;
    final AudioItem item;

    MetadataLoadedCallback2(Audio87920 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        player.removeDialog(3);
        player.clearLoadProgress();
        // A null metadata object and the shared empty instance, compared by identity, are both
        // treated as no metadata.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String sep = System.getProperty("line.separator");
            // A non-empty stream title is placed after a blank line; for example, title "Radio"
            // and stream title "Song" become "Radio", a blank line, then "Song".
            if (metadata.getStreamTitle().length() > 0) {
                player.trackInfoTitle = item.getTitle() + sep + sep + metadata.getStreamTitle();
            } else {
                player.trackInfoTitle = item.getTitle();
            }
            // Any non-zero status is shown as online, and zero as offline.
            String status = metadata.getStatus() != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline);
            // The result is five lines joined by the platform line separator: status, current and
            // unique listeners, peak, maximum and bitrate.
            player.trackInfoShoutcast = status + sep
                    + player.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + sep
                    + player.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + sep
                    + player.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + sep
                    + player.getString(R.string.metadata_bitrate, metadata.getBitrate());
        } else {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        }
        // Artist, album and year do not apply to streams, so they are blanked to keep values from
        // a previous dialog out of this one.
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getUri();
        // The order matters: the state is saved and the flag set before showDialog(2) builds the
        // dialog from these fields.
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.stopBlink();
        player.showDialog(2);
    }
}
