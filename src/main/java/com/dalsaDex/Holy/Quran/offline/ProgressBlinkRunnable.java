package com.dalsaDex.Holy.Quran.offline;

final class ProgressBlinkRunnable implements Runnable {
    final Audio87920 player;

    ProgressBlinkRunnable(Audio87920 player) {
        this.player = player;
    }

    public final void run() {
        if (player.timeCurrentView != null) {
            if (player.unusedFlag) {
                // 0 is VISIBLE and 4 is INVISIBLE, which keeps the view's layout space while it is
                // hidden.
                player.timeCurrentView.setVisibility(0);
            } else {
                player.timeCurrentView.setVisibility(4);
            }
            // Each run flips one phase.
            player.unusedFlag = !player.unusedFlag;
        }
    }
}
