package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Listener object that clears the track info flag on click.
 */
final class ResetFlagClickListener implements DialogInterface.OnClickListener {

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
    ResetFlagClickListener(final Audio87913 a) {
        super();
        activity = a;
    }

    /**
     * Any button clears showingTrackInfo, and which is not checked.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        activity.showingTrackInfo = false;
    }
}
