/*
 * Removes dialog 3 from the Audio87916 screen and shows a long toast saying the track info could
 * not be fetched.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable {
    private final Audio87916 audio;
    
    TrackInfoErrorRunnableAlt(Audio87916 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
