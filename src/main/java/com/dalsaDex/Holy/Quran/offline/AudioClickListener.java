/*
 * Clears the showingTrackInfo flag of its Audio87906 on a click of any button of its dialog; the
 * which index is ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AudioClickListener implements DialogInterface.OnClickListener {

    final Audio87906 audio;

    AudioClickListener(Audio87906 instance) {
        audio = instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }

} // AudioClickListener
