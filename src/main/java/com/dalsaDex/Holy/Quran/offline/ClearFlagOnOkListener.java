/*
 * Clears showingTrackInfo on the Audio87907 screen when any button of its dialog is clicked,
 * whatever the button index.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class ClearFlagOnOkListener implements android.content.DialogInterface.OnClickListener {
    final Audio87907 audio;

    ClearFlagOnOkListener(Audio87907 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
