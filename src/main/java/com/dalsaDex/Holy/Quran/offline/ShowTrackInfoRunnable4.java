package com.dalsaDex.Holy.Quran.offline;

/**
 * Posted by Audio87927 when the asset cannot be opened: shows dialog 2 with only the item's title
 * and URI, in the shape of Audio87928's ShowTrackInfoRunnable3.
 */
final class ShowTrackInfoRunnable4
    implements Runnable
{

    ShowTrackInfoRunnable4(Audio87927 playlistactivity, AudioItem audioitem)
    {
        playerActivity = playlistactivity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        playerActivity.removeDialog(3);
        Audio87927.resetTrackInfoState(playerActivity);
        Audio87927.updateTrackInfoDisplay(playerActivity);
        playerActivity.trackInfoTitle = item.getTitle();
        playerActivity.trackInfoArtist = "";
        playerActivity.trackInfoAlbum = "";
        playerActivity.trackInfoYear = "";
        playerActivity.trackInfoShoutcast = "";
        playerActivity.trackInfoDescription = item.getUri();
        Audio87927.prepareTrackInfoDialog(playerActivity);
        playerActivity.showingTrackInfo = true;
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87927 playerActivity;
}
