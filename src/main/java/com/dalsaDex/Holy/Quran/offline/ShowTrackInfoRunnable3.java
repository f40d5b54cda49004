/*
 * Shows track info for an item with no extra metadata: the title and URI come from the item, and
 * artist, album, year and stream info are blank. It then sets showingTrackInfo and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ShowTrackInfoRunnable3
    implements Runnable
{

    ShowTrackInfoRunnable3(Audio87928 playlistactivity, AudioItem audioitem)
    {
        playerActivity = playlistactivity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        playerActivity.removeDialog(3);
        Audio87928.resetTrackInfoState(playerActivity);
        // Unlike the metadata callbacks, the display is updated here before the fields are
        // written.
        Audio87928.updateTrackInfoDisplay(playerActivity);
        playerActivity.trackInfoTitle = item.getTitle();
        playerActivity.trackInfoArtist = "";
        playerActivity.trackInfoAlbum = "";
        playerActivity.trackInfoYear = "";
        playerActivity.trackInfoShoutcast = "";
        playerActivity.trackInfoDescription = item.getUri();
        Audio87928.prepareTrackInfoDialog(playerActivity);
        playerActivity.showingTrackInfo = true;
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87928 playerActivity;
}
