/*
 * Receives file tag info for an Audio87920 item and shows it in dialog 2. It first closes loading
 * dialog 3 and clears progress. The title comes from the item, while artist, album and year come
 * from trackInfo, or are blank when trackInfo is null. The stream line is always empty and the
 * description is the item's URI. State is saved and the flag set before the blink stops and the
 * dialog opens.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoCallback4 implements TrackInfoListener {
    final Audio87920 player;
    final AudioItem item;

    TrackInfoCallback4(Audio87920 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        player.removeDialog(3);
        player.clearLoadProgress();
        player.trackInfoTitle = item.getTitle();
        // A null trackInfo is treated as a missing tag and gives empty strings rather than a
        // failure.
        if (trackInfo != null) {
            player.trackInfoArtist = trackInfo.getArtist();
            player.trackInfoAlbum = trackInfo.getAlbum();
            player.trackInfoYear = trackInfo.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getUri();
        // The order here matters: showDialog(2) is called last, after every field is set.
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.stopBlink();
        player.showDialog(2);
    }
}
