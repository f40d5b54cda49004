package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

/**
 * Toggles the visibility of the blinking view.
 */
final class BlinkRunnable12 implements Runnable {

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
    BlinkRunnable12(final Audio87912 a) {
        super();
        activity = a;
    }

    /**
     * Each run shows or hides the view by blinkVisible and then flips the flag, so runs alternate.
     * With no blinkView the flag stays unchanged.
     */
    public void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
