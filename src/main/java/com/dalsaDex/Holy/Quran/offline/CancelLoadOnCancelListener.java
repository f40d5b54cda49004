/*
 * When the dialog it listens to is cancelled and a track-info task exists, cancels that task with
 * interruption, resets the track info, hides the progress and removes dialog 3; with no task,
 * nothing happens.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    final Audio87908 audio;

    CancelLoadOnCancelListener(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            Audio87908.resetTrackInfo(audio);
            Audio87908.hideProgress(audio);
            audio.removeDialog(3);
        }
    }
}
