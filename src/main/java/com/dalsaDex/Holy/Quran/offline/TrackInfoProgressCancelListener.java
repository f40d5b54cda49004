package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling Audio87930's "getting track info" dialog interrupts the running task and removes
 * dialog 3; with no task nothing happens.
 */
final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {
    private final Audio87930 owner;

    TrackInfoProgressCancelListener(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        if (owner.trackInfoTask != null) {
            owner.trackInfoTask.cancel(true);
            Audio87930.prepareTrackInfo(owner);
            Audio87930.clearTrackInfo(owner);
            owner.removeDialog(3);
        }
    }
}
