package com.dalsaDex.Holy.Quran.offline;

import android.content.DialogInterface;

/**
 * Cancelling, like confirming in AudioOkListener, clears showingTrackInfo.
 */
final class AudioCancelListener implements DialogInterface.OnCancelListener {
	final Audio87922 activity;

	AudioCancelListener(final Audio87922 activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
