package com.dalsaDex.Holy.Quran.offline;

/**
 * Callback to manage retrieved track information.
 */
final class TrackInfoCallback12 implements TrackInfoListener {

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
    TrackInfoCallback12(final Audio87912 a, final AudioItem item) {
        super();
        activity = a;
        this.item = item;
    }

    /**
     * Clears the busy dialog and busy state, then fills the track info fields and opens dialog 2.
     */
    public void onTrackInfo(final TrackInfo info) {
        // 3 is the busy dialog
        activity.removeDialog(3);
        activity.clearBusyState();
        activity.trackTitle = item.getTitle();
        // A null info leaves artist, album and genre as empty strings, never null.
        if (info != null) {
            activity.trackArtist = info.getArtist();
            activity.trackAlbum = info.getAlbum();
            activity.trackGenre = info.getGenre();
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }
        // Stream details always stay empty for file track info.
        activity.streamDetails = "";
        activity.trackLocation = item.getUri();
        activity.updateTrackInfo();
        activity.showingTrackInfo = true;
        activity.hideMetadata();
        // 2 is the track info dialog
        activity.showDialog(2);
    }
}
