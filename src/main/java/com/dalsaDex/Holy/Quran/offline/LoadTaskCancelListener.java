/*
 * When the dialog is cancelled, interrupts the Audio87915 screen's running info task, resets its
 * track-info state and text, and removes dialog 3; with no task it does nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class LoadTaskCancelListener implements DialogInterface.OnCancelListener {
    private final Audio87915 audio;
    
    LoadTaskCancelListener(Audio87915 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            audio.resetTrackInfoState();
            audio.resetTrackInfo();
            audio.removeDialog(3);
        }
    }
}
