package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Listener object that clears the track info flag on cancel.
 */
final class ResetFlagCancelListener12 implements DialogInterface.OnCancelListener {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    ResetFlagCancelListener12(final Audio87912 a) {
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
