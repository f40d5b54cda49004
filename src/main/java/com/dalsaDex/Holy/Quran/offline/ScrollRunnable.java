/*
 * Scrolls the given ScrollView to x 0 and to the trackInfoScrollY value of Audio87922 read when
 * the runnable runs, not when it was built.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final Audio87922 activity;

	final ScrollView scrollView;

	ScrollRunnable(final Audio87922 activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
    public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
