/*
 * Runnable that shows dialog 2 for an AudioItem with only its title and URI, leaving artist,
 * album, year and shoutcast blank. Here the load is reset before the fields are filled, after
 * dialog 3 is removed.
 */
package com.dalsaDex.Holy.Quran.offline;

final class SecondaryTrackInfoFallback implements Runnable {

    final Audio87907 audio;
    final AudioItem  item;

    SecondaryTrackInfoFallback(Audio87907 handler, AudioItem audioItem) {
        audio = handler;
        item  = audioItem;
    }

    @Override
    public void run() {
        audio.removeDialog(3);

        Audio87907.clearTrackInfo(audio);
        Audio87907.resetTrackInfoLoad(audio);

        audio.trackInfoTitle     = item.getTitle();
        audio.trackInfoArtist    = "";
        audio.trackInfoAlbum     = "";
        audio.trackInfoYear      = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription       = item.getUri();

        Audio87907.populateTrackInfo(audio);

        audio.showingTrackInfo = true;

        audio.showDialog(2);
    }

} // SecondaryTrackInfoFallback
