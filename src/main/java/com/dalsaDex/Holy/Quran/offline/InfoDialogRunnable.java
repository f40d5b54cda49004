/*
 * Shows the track info dialog for an item without any lookup result. Only the title and URI
 * description are filled and every other field is blanked. Dialog 3 is then replaced by dialog 2,
 * with showingTrackInfo set just before.
 */
package com.dalsaDex.Holy.Quran.offline;

final class InfoDialogRunnable implements Runnable
{
    final Audio87918 player;
    final AudioItem item;

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audio87918.access$4400(player);
        Audio87918.access$5100(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getUri();
        Audio87918.access$4800(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    InfoDialogRunnable(Audio87918 audio, AudioItem audioitem)
    {
        player = audio;
        item = audioitem;
    }
}
