/*
 * Removes dialog 3 and shows dialog 2 for one item on an Audio87916 screen with only basic info:
 * the title and URI come from the item and every other track-info field is blank.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoLoadedRunnableAlt implements Runnable {
    private final AudioItem item;
    private final Audio87916 audio;

    TrackInfoLoadedRunnableAlt(Audio87916 audio, AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.resetTrackInfo();
        // Both resets run before the fields are filled, so nothing they touch can overwrite the
        // values set below.
        audio.resetTrackInfoState();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getUri();
        audio.updateTrackInfoText();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
