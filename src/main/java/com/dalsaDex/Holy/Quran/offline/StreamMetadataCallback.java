/*
 * Receives stream metadata for one AudioItem of an Audio87907, removes dialog 3 and shows the
 * result in dialog 2. With usable metadata, the stream title is appended to the title, and the
 * shoutcast field lists status, listeners, peak, maximum and bitrate on separate lines. Without
 * it, only the item title is used.
 */
package com.dalsaDex.Holy.Quran.offline;

final class StreamMetadataCallback implements MetadataListener {

    final Audio87907 audio;
    final AudioItem  item;

    StreamMetadataCallback(Audio87907 handler, AudioItem item) {
        audio = handler;
        this.item = item;
    }

    @Override
    public void onMetadata(final StreamMetadata metadata) {
        audio.removeDialog(3);

        Audio87907.clearTrackInfo(audio);

        // Null and the object returned by empty() both count as no metadata; the check compares
        // references.
        if ((metadata != null) && (metadata != StreamMetadata.empty())) {
            String newLine = System.getProperty("line.separator");

            // Example: item title A and stream title B give A, then a blank line, then B.
            if (metadata.getStreamTitle().length() > 0)
                audio.trackInfoTitle = new StringBuilder()
                    .append(item.getTitle()).append(newLine)
                    .append(newLine).append(metadata.getStreamTitle()).toString();
            else
                audio.trackInfoTitle = item.getTitle();

            // Any non-zero status picks the online string.
            audio.trackInfoShoutcast = new StringBuilder()
                .append((metadata.getStatus() != 0) ? audio.getString(R.string.metadata_status_online) :
                                                    audio.getString(R.string.metadata_status_offline)).append(newLine)
                .append(audio.getString(R.string.metadata_current_listeners,
                                          metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(newLine)
                .append(audio.getString(R.string.metadata_peak_listeners,
                                          metadata.getPeakListeners())).append(newLine)
                .append(audio.getString(R.string.metadata_max_listeners,
                                          metadata.getMaxListeners())).append(newLine)
                .append(audio.getString(R.string.metadata_bitrate,
                                          metadata.getBitrate())).toString();
        } else {
            audio.trackInfoTitle     = item.getTitle();
            audio.trackInfoShoutcast = "";
        }

        // Artist, album and year stay blank for streams, and the description holds the item URI.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum  = "";
        audio.trackInfoYear   = "";
        audio.trackInfoDescription    = item.getUri();

        Audio87907.populateTrackInfo(audio);

        audio.showingTrackInfo = true;
        Audio87907.resetTrackInfoLoad(audio);

        audio.showDialog(2);
    }

} // StreamMetadataCallback
