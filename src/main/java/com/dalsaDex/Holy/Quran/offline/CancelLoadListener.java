/*
 * When its dialog is cancelled and a track info load task is stored, it interrupts that task,
 * resets the load and the gathered track info, and removes dialog id 3.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {

    final Audio87906 audio;

    CancelLoadListener(Audio87906 handler) {
        audio = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (audio.trackInfoLoadTask != null) {
            audio.trackInfoLoadTask.cancel(true);

            Audio87906.resetTrackInfoLoad(audio);
            Audio87906.clearTrackInfo(audio);

            audio.removeDialog(3);
        }
    }

} // CancelLoadListener
