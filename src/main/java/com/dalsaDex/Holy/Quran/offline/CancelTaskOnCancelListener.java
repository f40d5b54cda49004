/*
 * When its dialog is cancelled and a track-info load task exists, cancels it with interruption,
 * resets and clears the track info on the Audio87907 screen and removes dialog 3; otherwise
 * nothing happens.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    final Audio87907 audio;

    CancelTaskOnCancelListener(Audio87907 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoLoadTask != null) {
            audio.trackInfoLoadTask.cancel(true);
            Audio87907.resetTrackInfoLoad(audio);
            Audio87907.clearTrackInfo(audio);
            audio.removeDialog(3);
        }
    }
}
