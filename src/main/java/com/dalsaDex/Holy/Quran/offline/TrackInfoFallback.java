/*
 * Runnable that shows dialog 2 for an AudioItem with only its title and URI, leaving artist,
 * album, year and shoutcast blank. Here the load is reset before the fields are filled, after
 * dialog 3 is removed.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoFallback implements Runnable {

    final Audio87906 audio;
    final AudioItem item;

    TrackInfoFallback(Audio87906 outerInstance, AudioItem audioItem) {
        audio = outerInstance;
        item = audioItem;
    }

    @Override
    public void run() {
        audio.removeDialog(3);

        Audio87906.clearTrackInfo(audio);
        Audio87906.resetTrackInfoLoad(audio);

        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getUri();

        Audio87906.populateTrackInfo(audio);

        audio.showingTrackInfo = true;

        audio.showDialog(2);
    }

} // TrackInfoFallback
