package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

/**
 * Restores the saved scroll offset of Audio87930's track-info dialog; the offset is read when it
 * runs.
 */
final class TrackInfoScrollRunnable implements Runnable {
    private final Audio87930 owner;
    private final ScrollView scrollView;

    TrackInfoScrollRunnable(Audio87930 audio87930, ScrollView view) {
        this.owner = audio87930;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
}
