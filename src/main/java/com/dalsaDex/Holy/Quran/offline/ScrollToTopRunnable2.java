package com.dalsaDex.Holy.Quran.offline;

import android.widget.ScrollView;

/**
 * Restores the vertical offset held in trackInfoScrollY once the dialog is laid out.
 */
final class ScrollToTopRunnable2 implements Runnable {
	final Audio87923 activity;
	final ScrollView scrollView;

	ScrollToTopRunnable2(final Audio87923 activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
    public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
