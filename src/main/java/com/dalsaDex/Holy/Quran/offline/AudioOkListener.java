/*
 * Dialog click handler for Audio87922 that only sets showingTrackInfo to false, whichever button
 * was pressed.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

final class AudioOkListener implements DialogInterface.OnClickListener {
	final Audio87922 activity;

	AudioOkListener(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(final DialogInterface dialog, final int which) {
		activity.showingTrackInfo = false;
	}
}
