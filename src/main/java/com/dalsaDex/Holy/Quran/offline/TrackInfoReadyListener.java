package com.dalsaDex.Holy.Quran.offline;

/**
 * Fills the info fields for an item from fetched track info and shows dialog 2 after removing
 * dialog 3. Unlike ShowTrackInfoTask, it resets the info state after filling the fields rather
 * than before.
 */
final class TrackInfoReadyListener implements TrackInfoListener
{

    final Audio87914 activity;
    final AudioItem item;

    TrackInfoReadyListener(Audio87914 audioactivity, AudioItem audioitem)
    {
        activity = audioactivity;
        item = audioitem;
    }

    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio87914.clearTrackInfo(activity);
        activity.trackTitle = item.getTitle();
        // A null result blanks artist, album and source and keeps the title; otherwise trackSource
        // receives the year.
        if(trackinfo != null)
        {
            activity.trackArtist = trackinfo.getArtist();
            activity.trackAlbum = trackinfo.getAlbum();
            activity.trackSource = trackinfo.getYear();
        } else
        {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackSource = "";
        }
        // Stream info is always blank here, and itemUrl holds the item URI.
        activity.streamInfo = "";
        activity.itemUrl = item.getUri();
        Audio87914.prepareInfoFields(activity);
        activity.infoDialogOpen = true;
        Audio87914.resetInfoState(activity);
        activity.showDialog(2);
    }
}
