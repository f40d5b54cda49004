/*
 * Each run flips the current-time view's visibility, showing it when trackInfoLoading is true and
 * hiding it otherwise, then inverts that flag; with no view, nothing changes.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio87908 audio;

    BlinkRunnable(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.trackInfoLoading) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoLoading = !audio.trackInfoLoading;
        }
    }
}
