/*
 * Cancel handler for a dialog on Audio87923 that sets showingTrackInfo to false, just as
 * InfoOkListener does on a click.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {
	final Audio87923 activity;

	InfoCancelListener(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
