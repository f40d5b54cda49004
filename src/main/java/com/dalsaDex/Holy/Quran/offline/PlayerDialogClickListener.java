package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
    final Audio87919 player;

    PlayerDialogClickListener(Audio87919 player) {
        this.player = player;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Any button, whatever its index, clears the flag; nothing else is done.
        player.showingTrackInfo = false;
    }
}
