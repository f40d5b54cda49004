/*
 * Clears showingTrackInfo on the Audio87908 screen when the dialog this listener is attached to is
 * cancelled.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    final Audio87908 audio;

    ClearFlagOnCancelListener(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        audio.showingTrackInfo = false;
    }
}
