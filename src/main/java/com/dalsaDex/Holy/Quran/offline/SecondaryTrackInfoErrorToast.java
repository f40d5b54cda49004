/*
 * Runnable that removes dialog 3 from its Audio87907 and shows the unable_to_get_track_info string
 * as a long toast.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.Toast;

final class SecondaryTrackInfoErrorToast implements Runnable {

    final Audio87907 audio;

    SecondaryTrackInfoErrorToast(Audio87907 instance) {
        audio = instance;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

} // SecondaryTrackInfoErrorToast
