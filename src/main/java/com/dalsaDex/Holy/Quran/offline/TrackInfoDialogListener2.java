/*
 * Runs when the tags for one AudioItem arrive: it removes dialog 3, resets and fills Audio87927's
 * trackInfo fields, sets showingTrackInfo and opens dialog 2. The title and URI come from the item
 * whatever the tags hold.
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Audio87927's tag callback, in the shape of Audio87928's TrackInfoDialogListener: fills the
 * track-info fields from the tags and shows dialog 2.
 */
final class TrackInfoDialogListener2
    implements TrackInfoListener
{

    TrackInfoDialogListener2(Audio87927 playlistactivity, AudioItem audioitem)
    {
        playerActivity = playlistactivity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        playerActivity.removeDialog(3);
        Audio87927.resetTrackInfoState(playerActivity);
        playerActivity.trackInfoTitle = item.getTitle();
        // Each tag field falls back to an empty string when trackinfo is null, so the dialog still
        // opens when no tags could be read.
        playerActivity.trackInfoArtist = trackinfo != null ? trackinfo.getArtist() : "";
        playerActivity.trackInfoAlbum = trackinfo != null ? trackinfo.getAlbum() : "";
        playerActivity.trackInfoYear = trackinfo != null ? trackinfo.getYear() : "";
        playerActivity.trackInfoShoutcast = "";
        // The item's URI is shown in the description line.
        playerActivity.trackInfoDescription = item.getUri();
        Audio87927.prepareTrackInfoDialog(playerActivity);
        playerActivity.showingTrackInfo = true;
        Audio87927.updateTrackInfoDisplay(playerActivity);
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87927 playerActivity;
}
