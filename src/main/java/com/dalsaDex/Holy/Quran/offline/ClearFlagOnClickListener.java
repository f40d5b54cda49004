/*
 * Clears showingTrackInfo on the Audio87908 screen when any button of its dialog is clicked,
 * whatever the button index.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearFlagOnClickListener implements android.content.DialogInterface.OnClickListener {
    final Audio87908 audio;

    ClearFlagOnClickListener(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
