/*
 * Handles a track-info lookup result. It closes dialog 3 and the progress, then fills the fields
 * with the item's title and URI plus artist, album and year. It prepares the dialog, sets the
 * showing flag and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class StreamMetadataLoadedCallback implements TrackInfoListener {
    final Audio87908 audio;
    final AudioItem item;

    StreamMetadataLoadedCallback(Audio87908 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        audio.removeDialog(3);
        Audio87908.hideProgress(audio);
        audio.trackInfoTitle = this.item.getTitle();
        // A null result leaves artist, album and year empty instead of failing.
        if (trackInfo != null) {
            audio.trackInfoArtist = trackInfo.getArtist();
            audio.trackInfoAlbum = trackInfo.getAlbum();
            audio.trackInfoYear = trackInfo.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = this.item.getUri();
        Audio87908.prepareTrackInfoDialog(audio);
        audio.showingTrackInfo = true;
        Audio87908.resetTrackInfo(audio);
        audio.showDialog(2);
    }
}
