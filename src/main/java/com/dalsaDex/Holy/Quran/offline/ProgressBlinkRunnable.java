/*
 * Blinks the current-time view by swapping it between VISIBLE and INVISIBLE on each run. When the
 * view is null, it does nothing and keeps its phase.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

final class ProgressBlinkRunnable implements Runnable {
    final Audio87920 player;

    ProgressBlinkRunnable(Audio87920 player) {
        this.player = player;
    }

    public final void run() {
        if (player.timeCurrentView != null) {
            if (player.unusedFlag) {
                // INVISIBLE keeps the view's layout space while it is hidden.
                player.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                player.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The toggle makes each run reverse the previous one: false leads to hiding, and the
            // next run shows the view again.
            player.unusedFlag = !player.unusedFlag;
        }
    }
}
