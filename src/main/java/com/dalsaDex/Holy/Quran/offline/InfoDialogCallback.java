/*
 * Receives the result of a track info lookup for one item and shows it. It removes dialog 3, fills
 * the player's trackInfo fields from the result and the item, sets showingTrackInfo and shows
 * dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class InfoDialogCallback implements TrackInfoListener
{
    final Audio87918 player;
    final AudioItem item;

    InfoDialogCallback(Audio87918 audio, AudioItem audioitem)
    {
        player = audio;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        player.removeDialog(3);
        Audio87918.access$4400(player);
        player.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year blank; the title and
        // URI description come from the item either way.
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
        Audio87918.access$4800(player);
        player.showingTrackInfo = true;
        Audio87918.access$5100(player);
        player.showDialog(2);
    }
}
