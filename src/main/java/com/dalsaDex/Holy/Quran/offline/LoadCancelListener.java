/*
 * Cancel handler for the Audio87919 loading dialog. If currentTask exists, it interrupts it, stops
 * the blink, clears load progress and removes dialog 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio87919 player;

    LoadCancelListener(Audio87919 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A null currentTask means there is nothing to abort, so the UI cleanup is skipped too.
        if (player.currentTask != null) {
            player.currentTask.cancel(true);
            player.stopBlink();
            player.clearLoadProgress();
            player.removeDialog(3);
        }
    }
}
