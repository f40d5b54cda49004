/*
 * Clears the showingTrackInfo flag of its Audio87906 when the dialog it is attached to is
 * cancelled, for example by the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AudioCancelListener implements DialogInterface.OnCancelListener {

    final Audio87906 audio;

    AudioCancelListener(Audio87906 instance) {
        audio = instance;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }

} // AudioCancelListener
