/*
 * Clears showingTrackInfo when any button of the track-info dialog is pressed, whatever the value
 * of which, matching the cancel path.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AltPlayerDialogClickListener implements DialogInterface.OnClickListener {
    final Audio87920 player;

    AltPlayerDialogClickListener(Audio87920 player) {
        this.player = player;
    }

    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
