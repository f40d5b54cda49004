/*
 * Clears the Audio87915 screen's showingTrackInfo flag when a dialog button is clicked; which
 * button it was is ignored.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnClickListener {
    private final Audio87915 audio;
    
    LoadingDismissListener(Audio87915 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
