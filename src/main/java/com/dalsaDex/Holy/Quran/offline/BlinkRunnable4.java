/*
 * Flips the visibility of the Audio87916 screen's current-time view on each run, so running it
 * repeatedly makes the view blink.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    private final Audio87916 audio;

    BlinkRunnable4(Audio87916 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.pendingUpdate) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after each change so runs alternate between visible and
            // invisible; a null view leaves the flag unchanged.
            audio.pendingUpdate = !audio.pendingUpdate;
        }
    }
}
