/*
 * Receives looked-up tags for one item and shows them in dialog 2. The title and URI come from the
 * item; artist, album and year come from the TrackInfo, and stream info is always blank. A null
 * TrackInfo blanks the three tag fields instead.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoDialogListener
    implements TrackInfoListener
{

    TrackInfoDialogListener(Audio87928 playlistactivity, AudioItem audioitem)
    {
        playerActivity = playlistactivity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        playerActivity.removeDialog(3);
        Audio87928.resetTrackInfoState(playerActivity);
        playerActivity.trackInfoTitle = item.getTitle();
        if(trackinfo != null)
        {
            playerActivity.trackInfoArtist = trackinfo.getArtist();
            playerActivity.trackInfoAlbum = trackinfo.getAlbum();
            playerActivity.trackInfoYear = trackinfo.getYear();
        } else
        {
            playerActivity.trackInfoArtist = "";
            playerActivity.trackInfoAlbum = "";
            playerActivity.trackInfoYear = "";
        }
        playerActivity.trackInfoShoutcast = "";
        playerActivity.trackInfoDescription = item.getUri();
        // The order is prepare, set showingTrackInfo, update the display, then show dialog 2, so
        // the dialog opens with every field set.
        Audio87928.prepareTrackInfoDialog(playerActivity);
        playerActivity.showingTrackInfo = true;
        Audio87928.updateTrackInfoDisplay(playerActivity);
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87928 playerActivity;
}
