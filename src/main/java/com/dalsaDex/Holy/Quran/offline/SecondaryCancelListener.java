/*
 * Clears the showingTrackInfo flag of its Audio87907 when the dialog it is attached to is
 * cancelled, for example by the back key.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class SecondaryCancelListener implements DialogInterface.OnCancelListener {

    final Audio87907 audio;

    SecondaryCancelListener(Audio87907 instance) {
        audio = instance;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }

} // SecondaryCancelListener
