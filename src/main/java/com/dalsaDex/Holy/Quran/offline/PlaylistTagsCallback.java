/*
 * Fills the activity's track info from tags received for a playlist item and shows dialog 2 after
 * removing dialog 3. Title and description always come from the item's title and URI. Artist,
 * album and year come from the tags, or become empty when trackInfo is null.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PlaylistTagsCallback implements TrackInfoListener
{

    PlaylistTagsCallback(Audio87921 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        Audio87921.resetTrackInfo(activity);
        activity.trackInfoTitle = item.getTitle();
        if(trackInfo != null)
        {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Shoutcast text is cleared in both cases.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getUri();
        Audio87921.prepareInfoDialog(activity);
        activity.showingTrackInfo = true;
        // Views are updated only after every field and the flag are set, unlike PlaybackStarter,
        // which updates them before.
        Audio87921.updateInfoViews(activity);
        activity.showDialog(2);
    }

    final Audio87921 activity;
    final AudioItem item;
}
