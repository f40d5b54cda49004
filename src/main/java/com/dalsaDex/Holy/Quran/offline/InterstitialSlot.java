/*
 * A concrete slot whose createHelper builds a new AdMob interstitial helper on every call, always
 * for the same ad unit.
 */
package com.dalsaDex.Holy.Quran.offline;

final class InterstitialSlot extends AdSlot {

    InterstitialSlot(int slotIdx, String name) {
        super(slotIdx, name);
    }

    @Override
    InterstitialHelperBase createHelper() {
        return new AdMobInterstitialHelper("ca-app-pub-0000000000000000/0000000000");
    }
}
