/*
 * Receives the tags read for an item and fills Audio87911's info fields before showing dialog 2:
 * the name comes from the item's title, artist and album from the tags, and the location from the
 * item's URI.
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoCallback11 implements TrackInfoListener
{
    TrackInfoCallback11(final Audio87911 a, final AudioItem ai)
    {
        this.activity = a;
        this.item = ai;
    }

    @Override
    public final void onTrackInfo(final TrackInfo ti)
    {
        this.activity.removeDialog(3);
        final Audio87911 activity = this.activity;
        Audio87911.access$4400(activity);
        activity.infoName = item.getTitle();

        // A null result blanks the three tag fields instead of keeping values from an earlier
        // item.
        if (ti != null)
        {
            activity.infoArtist = ti.getArtist();
            activity.infoAlbum = ti.getAlbum();
            // infoTitle takes the year tag, not the title tag.
            activity.infoTitle = ti.getYear();
        }
        else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoTitle = "";
        }

        activity.infoStatus = "";
        activity.infoLocation = item.getUri();
        Audio87911.access$4800(activity);
        activity.infoShown = true;

        Audio87911.access$5100(activity);

        activity.showDialog(2);
    }

    private final Audio87911 activity;
    private final AudioItem item;
}
