package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

/**
 * Posted by Audio87930 when there is no item to fetch track info for.
 */
final class NoTrackInfoRunnable implements Runnable {
    private final Audio87930 owner;

    NoTrackInfoRunnable(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
