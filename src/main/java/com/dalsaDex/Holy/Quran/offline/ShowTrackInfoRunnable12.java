package com.dalsaDex.Holy.Quran.offline;

/**
 * Kicks off the underlying implementation of showing
 * the track information.
 */
final class ShowTrackInfoRunnable12 implements Runnable {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * The selected item.
     */
    private final AudioItem item;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     * @param item
     *            The selected item.
     */
    ShowTrackInfoRunnable12(final Audio87912 a, final AudioItem item) {
        super();
        activity = a;
        this.item = item;
    }

    /**
     * Shows only title and location, with artist, album, genre and stream details empty.
     * hideMetadata() runs before the fields are set, unlike in the callbacks.
     */
    public void run() {
        // 3 is the busy dialog
        activity.removeDialog(3);
        activity.clearBusyState();
        activity.hideMetadata();
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.streamDetails = "";
        activity.trackLocation = item.getUri();
        activity.updateTrackInfo();
        activity.showingTrackInfo = true;
        // 2 is the track info dialog
        activity.showDialog(2);
    }
}
