/*
 * Shows the info dialog for a playlist item using only what the item carries. It removes dialog 3,
 * fills the name and location from the item, blanks artist, album, title and status, sets
 * infoShown and opens dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ShowInfoRunnable implements Runnable
{
    ShowInfoRunnable(final Audio87910 a, final AudioItem ai)
    {
        this.activity = a;
        this.item = ai;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Audio87910.access$4400(activity);

        // get info from the playlist item
        Audio87910.access$5100(activity);
        activity.infoName   = item.getTitle();
        activity.infoArtist  = "";
        activity.infoAlbum = "";
        activity.infoTitle  = "";
        activity.infoStatus   = "";
        activity.infoLocation   = item.getUri();
        // This call comes after every info field is assigned, so it sees this item's values.
        Audio87910.access$4800(activity);
        activity.infoShown = true;

        activity.showDialog(2);
    }

    private final Audio87910 activity;
    private final AudioItem item;
}
