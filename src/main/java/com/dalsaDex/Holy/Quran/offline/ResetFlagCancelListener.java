package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Listener object that clears the track info flag on cancel.
 */
final class ResetFlagCancelListener implements DialogInterface.OnCancelListener {

    /**
     * The parent activity.
     */
    private final Audio87913 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    ResetFlagCancelListener(final Audio87913 a) {
        super();
        activity = a;
    }

    /**
     * Cancelling the dialog also clears showingTrackInfo, as the click listener does.
     */
    public void onCancel(final DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
