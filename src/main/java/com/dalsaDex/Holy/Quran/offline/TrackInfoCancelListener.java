package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling Audio87930's track-info dialog clears its flag, as OK does.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    private final Audio87930 owner;

    TrackInfoCancelListener(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        owner.showingTrackInfo = false;
    }
}
