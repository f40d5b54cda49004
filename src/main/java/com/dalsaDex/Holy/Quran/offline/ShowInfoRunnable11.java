/*
 * Fills Audio87911's info fields from the item alone, removing dialog 3, taking the name from the
 * item's title and the location from its URI, then shows dialog 2 with infoShown set.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ShowInfoRunnable11 implements Runnable
{
    ShowInfoRunnable11(final Audio87911 a, final AudioItem ai)
    {
        this.activity = a;
        this.item = ai;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Audio87911.access$4400(activity);

        // get info from the playlist item
        Audio87911.access$5100(activity);
        activity.infoName   = item.getTitle();
        // No tags are read here, so these fields are blanked rather than left over from an earlier
        // item.
        activity.infoArtist  = "";
        activity.infoAlbum = "";
        activity.infoTitle  = "";
        activity.infoStatus   = "";
        activity.infoLocation   = item.getUri();
        Audio87911.access$4800(activity);
        activity.infoShown = true;

        activity.showDialog(2);
    }

    private final Audio87911 activity;
    private final AudioItem item;
}
