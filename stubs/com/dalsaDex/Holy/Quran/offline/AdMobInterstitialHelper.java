package com.dalsaDex.Holy.Quran.offline;

/**
 * Stand-in for the adapter to the outside interstitial ad SDK, which can't be had here: it loads
 * and shows no ad.
 */
final class AdMobInterstitialHelper extends InterstitialHelperBase {

    final String adUnitId;

    AdMobInterstitialHelper(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
