package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancels the running track info task when the dialog is cancelled.
 */
final class CancelTaskDialogListener implements DialogInterface.OnCancelListener {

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
    CancelTaskDialogListener(final Audio87913 a) {
        super();
        activity = a;
    }

    public void onCancel(final DialogInterface dialog) {
        // Acts only while a track info task exists. cancel(true) may interrupt its background
        // thread, and then the busy state and busy dialog are cleared.
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.hideMetadata();
            activity.clearBusyState();
            // 3 is the busy dialog
            activity.removeDialog(3);
        }
    }
}
