/*
 * Toggles the Audio87930 owner's current-time view between visible and invisible on each run, so
 * posting it repeatedly makes the time text blink.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
    private final Audio87930 owner;

    BlinkRunnableAlt(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (owner.currentTimeView != null) {
            if (owner.suppressRefresh) {
                owner.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                owner.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Flipping suppressRefresh after each run alternates the two states; while
            // currentTimeView is null nothing changes.
            owner.suppressRefresh = !owner.suppressRefresh;
        }
    }
}
