package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Listener object that clears the track info flag on click.
 */
final class ResetFlagClickListener12 implements DialogInterface.OnClickListener {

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
    ResetFlagClickListener12(final Audio87912 a) {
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
