package com.dalsaDex.Holy.Quran.offline;

/**
 * Fills the track info fields from fetched metadata, replaces dialog 3 with dialog 2, and resets
 * the load.
 */
final class TrackInfoCallback implements TrackInfoListener {

    final Audio87906 audio;
    final AudioItem item;

    TrackInfoCallback(Audio87906 outerInstance, AudioItem audioItem) {
        audio = outerInstance;
        item = audioItem;
    }

    @Override
    public void onTrackInfo(final TrackInfo metadata) {
        audio.removeDialog(3);

        Audio87906.clearTrackInfo(audio);

        audio.trackInfoTitle = item.getTitle();

        // A null result still shows the dialog, with title and URL from the item and the other
        // fields empty.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum = metadata.getAlbum();
            audio.trackInfoYear = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }

        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getUrl();

        Audio87906.populateTrackInfo(audio);

        // Set before the dialog opens; the dialog's cancel and click listeners clear it.
        audio.showingTrackInfo = true;
        Audio87906.resetTrackInfoLoad(audio);

        audio.showDialog(2);
    }

} // TrackInfoCallback
