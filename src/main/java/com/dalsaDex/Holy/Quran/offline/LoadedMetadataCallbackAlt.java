/*
 * Takes loaded track info for one item, removes dialog 3, fills the Audio87916 screen's track-info
 * fields and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class LoadedMetadataCallbackAlt implements TrackInfoListener {
    private final AudioItem item;
    private final Audio87916 audio;

    LoadedMetadataCallbackAlt(Audio87916 audio, AudioItem item) {
        super();
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        audio.resetTrackInfo();
        audio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog with artist, album and year blank; the title and
        // description always come from the item, and the stream text is always cleared.
        if(info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getUri();
        audio.updateTrackInfoText();
        audio.showingTrackInfo = true;
        audio.resetTrackInfoState();
        audio.showDialog(2);
    }
}
