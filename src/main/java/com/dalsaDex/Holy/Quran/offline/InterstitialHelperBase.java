package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;

/**
 * Shows an interstitial ad before playback; the track asked for waits in {@link #pendingItem}
 * until the ad is closed ({@link InterstitialAdListener#onAdClosed}).
 */
abstract class InterstitialHelperBase {

    static Context pendingContext;
    static boolean shouldPlay;
    static AudioItem pendingItem;
    static boolean paused;

    /**
     * The ad is over and the waiting track is about to be played: playback is no longer held.
     */
    static void prepareForPlayback(Context context) {
        paused = false;
        shouldPlay = false;
    }
}
