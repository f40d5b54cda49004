/*
 * Fills the Audio87930 owner's track-info fields from a TrackInfo result: artist, album and year,
 * or blanks when the result is null, along with the item's title and URI. It then dismisses dialog
 * 3 and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoCallbackAlt implements TrackInfoListener {
    private final Audio87930 owner;
    private final AudioItem item;

    TrackInfoCallbackAlt(Audio87930 audio87930, AudioItem audioItem) {
        this.owner = audio87930;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audio87930.clearTrackInfo(owner);
        owner.trackInfoTitle = item.getTitle();

        // A null result leaves artist, album and year blank rather than null, matching the stream
        // path.
        if (trackInfo != null) {
            owner.trackInfoArtist = trackInfo.getArtist();
            owner.trackInfoAlbum = trackInfo.getAlbum();
            owner.trackInfoYear = trackInfo.getYear();
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }

        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getUri();
        Audio87930.populateTrackInfo(owner);
        owner.showingTrackInfo = true;
        Audio87930.prepareTrackInfo(owner);
        owner.showDialog(2);
    }
}
