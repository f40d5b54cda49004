package com.dalsaDex.Holy.Quran.offline;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the current-time label while playback is paused: runs the screen's toggler (which
 * flips the label between visible and invisible) every half second until stopped.
 */
final class ProgressHelper implements Runnable {

    private static final long BLINK_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable toggler;

    ProgressHelper(Runnable toggler) {
        this.toggler = toggler;
    }

    void startBlinking() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, BLINK_INTERVAL_MS);
    }

    void stopBlinking() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        toggler.run();
        handler.postDelayed(this, BLINK_INTERVAL_MS);
    }
}
