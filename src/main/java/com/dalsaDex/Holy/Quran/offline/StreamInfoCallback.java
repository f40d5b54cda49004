/*
 * Receives stream metadata for an item, closes dialog 3 and the progress, and fills the track-info
 * fields before showing dialog 2. The title gains the stream title when one is known. A status
 * block lists online state, current and unique listeners, peak and maximum listeners, and bitrate,
 * one per line.
 */
package com.dalsaDex.Holy.Quran.offline;

final class StreamInfoCallback implements MetadataListener {
    final Audio87908 audio;
    final AudioItem item;

    StreamInfoCallback(Audio87908 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata streamMetadata) {
        audio.removeDialog(3);
        Audio87908.hideProgress(audio);
        // Null or the shared empty metadata yields the plain item title and no status block.
        if (streamMetadata == null || streamMetadata == StreamMetadata.empty()) {
            audio.trackInfoTitle = this.item.getTitle();
            audio.trackInfoShoutcast = "";
        } else {
            String br = System.getProperty("line.separator");
            if (streamMetadata.getStreamTitle().length() > 0) {
                // With separator \n, item title Radio and stream title Song give Radio, a blank
                // line, then Song.
                audio.trackInfoTitle = this.item.getTitle() + br + br + streamMetadata.getStreamTitle();
            } else {
                audio.trackInfoTitle = this.item.getTitle();
            }
            // A nonzero status reads as online, and zero reads as offline.
            audio.trackInfoShoutcast = (streamMetadata.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline)) + br + audio.getString(R.string.metadata_current_listeners, streamMetadata.getCurrentListeners(), streamMetadata.getUniqueListeners()) + br + audio.getString(R.string.metadata_peak_listeners, streamMetadata.getPeakListeners()) + br + audio.getString(R.string.metadata_max_listeners, streamMetadata.getMaxListeners()) + br + audio.getString(R.string.metadata_bitrate, streamMetadata.getBitrate());
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = this.item.getUri();
        Audio87908.prepareTrackInfoDialog(audio);
        audio.showingTrackInfo = true;
        Audio87908.resetTrackInfo(audio);
        audio.showDialog(2);
    }
}
