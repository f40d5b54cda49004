/*
 * Toggles the owner's current-time view between visible and invisible on each run, so posting it
 * repeatedly makes the time text blink.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class BlinkRunnable7 implements Runnable {
    private final Audio87929 owner;

    BlinkRunnable7(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (owner.timeCurrent != null) {
            if (owner.audioLoaded) {
                owner.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                owner.timeCurrent.setVisibility(View.INVISIBLE);
            }
            // Flipping audioLoaded after each run alternates the two states; while timeCurrent is
            // null nothing changes.
            owner.audioLoaded = !owner.audioLoaded;
        }
    }
}
