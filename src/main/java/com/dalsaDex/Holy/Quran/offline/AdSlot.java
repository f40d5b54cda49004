/*
 * Holds a slot's index and name; subclasses supply createHelper to build its interstitial helper.
 */
package com.dalsaDex.Holy.Quran.offline;

abstract class AdSlot {
    final int slotIndex;

    final String slotName;

    public AdSlot(int slotIdx, String name) {
        slotIndex = slotIdx;
        slotName = name;
    }

    abstract InterstitialHelperBase createHelper();
}
