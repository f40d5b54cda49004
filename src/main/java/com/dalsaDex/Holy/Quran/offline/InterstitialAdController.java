package com.dalsaDex.Holy.Quran.offline;

/**
 * Holds the loaded interstitial and its loading state for {@link InterstitialAdListener}.
 */
final class InterstitialAdController {

    Object interstitial;
    private boolean loading;

    void stopLoading() {
        loading = false;
    }

    /**
     * Asks for the next interstitial unless one is loaded or loading already.
     */
    void loadNextInterstitial() {
        if (interstitial == null && !loading) {
            loading = true;
        }
    }

    void onInterstitialClosed() {
        loadNextInterstitial();
    }
}
