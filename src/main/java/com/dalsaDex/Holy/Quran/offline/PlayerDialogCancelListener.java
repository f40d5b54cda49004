package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class PlayerDialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio87919 player;

    PlayerDialogCancelListener(Audio87919 player) {
        this.player = player;
    }

    public final void onCancel(DialogInterface dialog) {
        // Cancel and the click listener both clear this, so every dismissal leaves it false.
        player.showingTrackInfo = false;
    }
}
