package com.dalsaDex.Holy.Quran.offline;

/**
 * Posted by Audio87930 when the asset cannot be opened: shows dialog 2 with only the item's title
 * and URI, in the shape of Audio87929's TrackInfoRunnable.
 */
final class TrackInfoRunnableAlt implements Runnable {
    private final Audio87930 owner;
    private final AudioItem item;

    TrackInfoRunnableAlt(Audio87930 outer, AudioItem audioItem) {
        this.owner = outer;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audio87930.clearTrackInfo(owner);
        Audio87930.prepareTrackInfo(owner);
        owner.trackInfoTitle = item.getTitle();
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.getUri();
        Audio87930.populateTrackInfo(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
