/*
 * Clears the Audio87916 screen's showingTrackInfo flag when a dialog button is clicked; which
 * button it was is ignored entirely.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadingDismissListenerAlt implements DialogInterface.OnClickListener {
    private final Audio87916 audio;
    
    LoadingDismissListenerAlt(Audio87916 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
