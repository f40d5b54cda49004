/*
 * Passes AdMob interstitial events to its controller. A failure drops the ad and requests the next
 * one, a load ends the loading state, and a close drops the ad and may resume audio playback.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    final InterstitialAdController controller;

    InterstitialAdListener(InterstitialAdController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        String msg = "onAdFailedToLoad " + errorCode;
        this.controller.stopLoading();
        // The failed ad is cleared before loadNextInterstitial runs, so the next load does not
        // start with it still set.
        this.controller.interstitial = null;
        this.controller.loadNextInterstitial();
    }

    @Override
    public final void onAdLoaded() {
        this.controller.stopLoading();
    }

    @Override
    public final void onAdClosed() {
        this.controller.interstitial = null;
        Context context = InterstitialHelperBase.pendingContext;
        // Playback resumes only when a context was stored and shouldPlay is set. With a pending
        // item, the service gets a PLAY_IF_PAUSED intent carrying that item, which is then cleared
        // so it is not sent twice. Without one, only the paused flag is reset.
        if (context != null && InterstitialHelperBase.shouldPlay) {
            InterstitialHelperBase.prepareForPlayback(context);
            if (InterstitialHelperBase.pendingItem != null) {
                Intent intent = new Intent(
                        "com.dalsaDex.Holy.Quran.offline.audio.action.PLAY_IF_PAUSED",
                        null,
                        context,
                        AudioService.class
                );
                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUDIO_ITEM", InterstitialHelperBase.pendingItem);
                context.startService(intent);
                InterstitialHelperBase.pendingItem = null;
            } else {
                InterstitialHelperBase.paused = false;
            }
        }

        // Cleared on every close, whether or not playback was resumed, so a stale context is not
        // reused after the next ad.
        InterstitialHelperBase.pendingContext = null;
        this.controller.onInterstitialClosed();
    }
}
