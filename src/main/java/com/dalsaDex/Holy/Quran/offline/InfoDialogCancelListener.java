/*
 * Holds the Audio87922 screen and, when that screen's dialog is cancelled, resets its
 * showingTrackInfo flag; it keeps no other state.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling, like confirming in AudioOkListener, clears showingTrackInfo.
 */
final class InfoDialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio87922 activity;

	InfoDialogCancelListener(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
