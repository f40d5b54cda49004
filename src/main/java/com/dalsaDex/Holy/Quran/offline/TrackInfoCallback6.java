/*
 * Fills the owner's track-info fields from a TrackInfo result: artist, album and year, or blanks
 * when the result is null, along with the item's title and URI. It then dismisses dialog 3 and
 * shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoCallback6 implements TrackInfoListener {
    private final Audio87929 owner;
    private final AudioItem item;

    TrackInfoCallback6(Audio87929 audio87929, AudioItem audioItem) {
        this.owner = audio87929;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audio87929.clearTrackInfo(owner);
        owner.trackInfoTitle = item.getTitle();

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

        Audio87929.populateTrackInfo(owner);
        // showingTrackInfo stays true until OnCancelResetListener or OnClickResetListener clears
        // it.
        owner.showingTrackInfo = true;
        Audio87929.prepareTrackInfo(owner);
        owner.showDialog(2);
    }
}
