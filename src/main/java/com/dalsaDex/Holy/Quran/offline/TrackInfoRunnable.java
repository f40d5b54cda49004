/*
 * Shows track info for an item using only its title and URI, with blank artist, album, year and
 * stream fields, then dismisses dialog 3 and opens dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoRunnable implements Runnable {
    private final Audio87929 owner;
    private final AudioItem item;

    TrackInfoRunnable(Audio87929 outer, AudioItem audioItem) {
        this.item = audioItem;
        this.owner = outer;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audio87929.clearTrackInfo(owner);
        // prepareTrackInfo runs here before the fields are assigned, whereas the track-info
        // callbacks call it after populateTrackInfo.
        Audio87929.prepareTrackInfo(owner);
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getUri();
        Audio87929.populateTrackInfo(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
