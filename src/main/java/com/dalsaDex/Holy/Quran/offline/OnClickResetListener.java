/*
 * On any dialog button click, whichever button it is, clears the owner's showingTrackInfo flag, as
 * OnCancelResetListener does on cancel.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class OnClickResetListener implements DialogInterface.OnClickListener {
    private final Audio87929 owner;

    OnClickResetListener(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        owner.showingTrackInfo = false;
    }
}
