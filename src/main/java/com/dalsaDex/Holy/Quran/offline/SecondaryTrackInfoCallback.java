/*
 * Receives loaded track info for one AudioItem of an Audio87907. It removes dialog 3, fills the
 * track info fields from the item and the metadata, marks track info as showing, resets the load
 * and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class SecondaryTrackInfoCallback implements TrackInfoListener {

    final Audio87907 audio;
    final AudioItem  item;

    SecondaryTrackInfoCallback(Audio87907 handler, AudioItem audioItem) {
        audio = handler;
        item  = audioItem;
    }

    @Override
    public void onTrackInfo(final TrackInfo metadata) {
        audio.removeDialog(3);

        Audio87907.clearTrackInfo(audio);

        audio.trackInfoTitle = item.getTitle();

        // A null result still opens the dialog, with artist, album and year left blank.
        if (metadata != null) {
            audio.trackInfoArtist = metadata.getArtist();
            audio.trackInfoAlbum  = metadata.getAlbum();
            audio.trackInfoYear   = metadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum  = "";
            audio.trackInfoYear   = "";
        }

        // The shoutcast field stays blank here, and the description holds the item URI.
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription       = item.getUri();

        Audio87907.populateTrackInfo(audio);

        audio.showingTrackInfo = true;
        Audio87907.resetTrackInfoLoad(audio);

        audio.showDialog(2);
    }

} // SecondaryTrackInfoCallback
