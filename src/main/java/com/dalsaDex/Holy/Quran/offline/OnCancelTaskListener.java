/*
 * On dialog cancel, calls cancel(true) on the owner's pending track-info task, then resets the
 * track-info fields and removes dialog 3; with no task it does nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class OnCancelTaskListener implements DialogInterface.OnCancelListener {
    private final Audio87929 owner;

    OnCancelTaskListener(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            Audio87929.prepareTrackInfo(owner);
            Audio87929.clearTrackInfo(owner);
            owner.removeDialog(3);
        }
    }
}
