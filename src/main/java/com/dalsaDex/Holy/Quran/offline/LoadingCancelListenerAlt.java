/*
 * Clears the Audio87916 screen's showingTrackInfo flag when a dialog this listens to is cancelled,
 * for example by the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadingCancelListenerAlt implements DialogInterface.OnCancelListener {
    private final Audio87916 audio;
    
    LoadingCancelListenerAlt(Audio87916 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
