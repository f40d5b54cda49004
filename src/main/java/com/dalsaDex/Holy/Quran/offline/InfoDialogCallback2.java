/*
 * Receives a track info lookup result for one item on Audio87919. It removes dialog 3, clears the
 * load progress and fills the trackInfo fields. It then saves dialog state, sets showingTrackInfo,
 * stops the blink and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class InfoDialogCallback2
    implements TrackInfoListener
{
    final Audio87919 player;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        player.removeDialog(3);
        player.clearLoadProgress();
        player.trackInfoTitle = item.getTitle();
        // A null result still shows the dialog with blank artist, album and year; the title and
        // URI description always come from the item.
        if(trackinfo != null)
        {
            player.trackInfoArtist = trackinfo.getArtist();
            player.trackInfoAlbum = trackinfo.getAlbum();
            player.trackInfoYear = trackinfo.getYear();
        } else
        {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getUri();
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.stopBlink();
        player.showDialog(2);
    }

    InfoDialogCallback2(Audio87919 audio, AudioItem audioitem)
    {
        player = audio;
        item = audioitem;
    }

}
