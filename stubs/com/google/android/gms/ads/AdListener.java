package com.google.android.gms.ads;

/**
 * Stand-in for the outside ad SDK's listener class, which no reachable registry serves: the
 * callbacks an ad would trigger, doing nothing by default. No ad is ever loaded here.
 */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
