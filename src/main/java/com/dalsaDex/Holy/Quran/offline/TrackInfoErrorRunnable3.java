/*
 * Shown when track info cannot be loaded for Audio87919: removes loading dialog 3 and shows a long
 * failure toast.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
    final Audio87919 player;

    TrackInfoErrorRunnable3(Audio87919 player) {
        this.player = player;
    }

    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
