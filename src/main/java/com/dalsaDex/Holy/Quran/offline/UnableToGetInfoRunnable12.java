package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

/**
 * Notify the user that track info could not be retrieved.
 */
final class UnableToGetInfoRunnable12 implements Runnable {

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
    UnableToGetInfoRunnable12(final Audio87912 a) {
        super();
        activity = a;
    }

    /**
     * Only the busy dialog is removed here. The long toast is the only feedback, and no track info
     * dialog opens.
     */
    public void run() {
        // 3 is the busy dialog
        activity.removeDialog(3);
        Toast.makeText(activity,
                R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
