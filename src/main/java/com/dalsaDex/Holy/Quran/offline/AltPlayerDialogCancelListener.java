/*
 * Clears showingTrackInfo when the track-info dialog is cancelled, undoing the true that the
 * track-info callbacks set just before they show dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AltPlayerDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio87920 player;

    AltPlayerDialogCancelListener(Audio87920 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
