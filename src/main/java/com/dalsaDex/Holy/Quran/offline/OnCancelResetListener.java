/*
 * On dialog cancel, clears the owner's showingTrackInfo flag, which the track-info callbacks set
 * to true before showing dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class OnCancelResetListener implements DialogInterface.OnCancelListener {
    private final Audio87929 owner;

    OnCancelResetListener(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        owner.showingTrackInfo = false;
    }
}
