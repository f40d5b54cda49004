/*
 * Replaces the activity's track info with just the item's title and URI, blanks the other four
 * fields, then sets showingTrackInfo and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PlaybackStarter implements Runnable
{

    PlaybackStarter(Audio87921 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audio87921.resetTrackInfo(activity);
        Audio87921.updateInfoViews(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getUri();
        // prepareInfoDialog runs only after all six fields are assigned, so it sees the new title
        // and URI.
        Audio87921.prepareInfoDialog(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final Audio87921 activity;
    final AudioItem item;
}
