/*
 * Takes stream metadata for one item on an Audio87916 screen, removes dialog 3, fills the
 * track-info fields and shows dialog 2. When usable metadata arrives, the stream title is added
 * under the item title and a multi-line status and listener summary becomes the stream text.
 * Otherwise only the item title is shown.
 */
package com.dalsaDex.Holy.Quran.offline;

final class LoadedStreamMetadataCallback implements MetadataListener {
    private final AudioItem item;
    private final Audio87916 audio;

    LoadedStreamMetadataCallback(Audio87916 audio, AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        audio.removeDialog(3);
        audio.resetTrackInfo();
        // Null and the exact object returned by StreamMetadata.empty(), compared by reference,
        // both count as no data.
        if(metadata != null && metadata != StreamMetadata.empty()) {
            String newLine = System.getProperty("line.separator");
            if (metadata.getStreamTitle().length() > 0) {
                // For example, item title "A" and stream title "B" give "A", a blank line, then
                // "B"; an empty stream title leaves just "A".
                audio.trackInfoTitle = item.getTitle() + newLine + newLine + metadata.getStreamTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            StringBuilder text = new StringBuilder();
            // A status of 0 reads as offline and any other value as online; each following line is
            // a localized format string filled with listener counts or bitrate, joined by the
            // platform line separator.
            text.append(metadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)).append(newLine).append(
                    audio.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(
                    newLine).append(audio.getString(R.string.metadata_peak_listeners,
                    metadata.getPeakListeners())).append(newLine).append(audio.getString(
                    R.string.metadata_max_listeners, metadata.getMaxListeners())).append(newLine)
                    .append(audio.getString(R.string.metadata_bitrate, metadata.getBitrate()));
            audio.trackInfoShoutcast = text.toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // Stream metadata carries no artist, album or year, so those are blank in both cases, and
        // the description is the item's URI.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = this.item.getUri();
        audio.updateTrackInfoText();
        audio.showingTrackInfo = true;
        audio.resetTrackInfoState();
        audio.showDialog(2);
    }
}
