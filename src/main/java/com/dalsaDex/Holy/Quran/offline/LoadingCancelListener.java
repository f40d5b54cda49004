/*
 * Clears the Audio87915 screen's showingTrackInfo flag when a dialog this listens to is cancelled,
 * for example by the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final Audio87915 audio;
    
    LoadingCancelListener(Audio87915 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
