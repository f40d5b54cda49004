/*
 * Cancel handler for the loading dialog. If a track-info task is running, it interrupts that task,
 * stops the blink, clears load progress and removes dialog 3; with no task, cancelling does
 * nothing here.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AltLoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio87920 player;

    AltLoadCancelListener(Audio87920 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The UI cleanup runs only when infoTask is non-null, so the blink and dialog are left as
        // they are when no task exists.
        if (player.infoTask != null) {
            player.infoTask.cancel(true);
            player.stopBlink();
            player.clearLoadProgress();
            player.removeDialog(3);
        }
    }
}
