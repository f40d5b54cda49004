/*
 * Closes dialog 3 and shows a toast saying track info could not be fetched; the duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio87908 audio;

    TrackInfoErrorRunnable(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
