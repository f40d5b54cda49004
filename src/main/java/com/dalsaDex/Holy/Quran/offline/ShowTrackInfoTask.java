/*
 * Shows the info dialog for an item using only its title and URI. It removes dialog 3 and clears
 * and resets the info state before filling the fields, then blanks artist, album, source and
 * stream info.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ShowTrackInfoTask implements Runnable
{

    final Audio87914 activity;
    final AudioItem item;

    ShowTrackInfoTask(Audio87914 audioactivity, AudioItem audioitem)
    {
        activity = audioactivity;
        item = audioitem;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Audio87914.clearTrackInfo(activity);
        Audio87914.resetInfoState(activity);
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackSource = "";
        activity.streamInfo = "";
        activity.itemUrl = item.getUri();
        // Fields are prepared before infoDialogOpen is set and dialog 2 is shown.
        Audio87914.prepareInfoFields(activity);
        activity.infoDialogOpen = true;
        activity.showDialog(2);
    }
}
