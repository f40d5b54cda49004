/*
 * Paired with TrackInfoCancelListener, so leaving the dialog by OK or by cancel both end with
 * showingTrackInfo false.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * OK on Audio87930's track-info dialog clears its flag.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    private final Audio87930 owner;

    TrackInfoOkListener(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is not checked.
        owner.showingTrackInfo = false;
    }
}
