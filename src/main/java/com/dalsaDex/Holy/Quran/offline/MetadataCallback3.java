/*
 * Builds track-info text for a stream item from the metadata it receives, then replaces dialog 3
 * on the Audio87930 owner with dialog 2. The stream title, when present, is appended to the item
 * title. A status block lists online state, current and unique listeners, peak, maximum and
 * bitrate, one per line. Null or empty metadata leaves only the item title and a blank status
 * block.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataCallback3 implements MetadataListener {
    private final Audio87930 owner;
    private final AudioItem item;

    MetadataCallback3(Audio87930 audio, AudioItem audioItem) {
        this.owner = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        // Dialog 3 is removed and the old track info is cleared before any new field is written.
        owner.removeDialog(3);
        Audio87930.clearTrackInfo(owner);

        // This is a reference comparison, so only the exact instance returned by
        // StreamMetadata.empty() counts as empty.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String lineSep = System.getProperty("line.separator");

            if (metadata.getStreamTitle().length() > 0) {
                // Example: item title "Radio" and stream title "Song" give "Radio", two line
                // separators, then "Song".
                owner.trackInfoTitle = item.getTitle() + lineSep + lineSep + metadata.getStreamTitle();
            } else {
                owner.trackInfoTitle = item.getTitle();
            }

            int status = metadata.getStatus();
            StringBuilder shoutcastBuilder = new StringBuilder();

            // Any nonzero status counts as online.
            if (status != 0) {
                shoutcastBuilder.append(owner.getString(R.string.metadata_status_online));
            } else {
                shoutcastBuilder.append(owner.getString(R.string.metadata_status_offline));
            }

            shoutcastBuilder.append(lineSep);
            shoutcastBuilder.append(owner.getString(R.string.metadata_current_listeners,
                Integer.valueOf(metadata.getCurrentListeners()),
                Integer.valueOf(metadata.getUniqueListeners())));
            shoutcastBuilder.append(lineSep);
            shoutcastBuilder.append(owner.getString(R.string.metadata_peak_listeners,
                Integer.valueOf(metadata.getPeakListeners())));
            shoutcastBuilder.append(lineSep);
            shoutcastBuilder.append(owner.getString(R.string.metadata_max_listeners,
                Integer.valueOf(metadata.getMaxListeners())));
            shoutcastBuilder.append(lineSep);
            shoutcastBuilder.append(owner.getString(R.string.metadata_bitrate,
                Integer.valueOf(metadata.getBitrate())));

            owner.trackInfoShoutcast = shoutcastBuilder.toString();
        } else {
            owner.trackInfoTitle = item.getTitle();
            owner.trackInfoShoutcast = "";
        }

        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        // The item URI fills the description in both branches, and artist, album and year are
        // always blank for streams.
        owner.trackInfoDescription = item.getUri();

        Audio87930.populateTrackInfo(owner);
        // The flag is set before dialog 2 is shown.
        owner.showingTrackInfo = true;
        Audio87930.prepareTrackInfo(owner);
        owner.showDialog(2);
    }
}
