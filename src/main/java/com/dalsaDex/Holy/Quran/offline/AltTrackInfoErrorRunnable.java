/*
 * Shown when track info cannot be fetched: removes loading dialog 3 and shows a long toast with
 * the failure message.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class AltTrackInfoErrorRunnable implements Runnable {
    final Audio87920 player;

    AltTrackInfoErrorRunnable(Audio87920 player) {
        this.player = player;
    }

    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
