/*
 * Binding callbacks for the audio cache service. On connect, it stores the service, marks it
 * ready, loads the saved cache file and starts a cache sync; on disconnect, it clears the ready
 * flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {

    final Audio87920 player;

    CacheServiceConnection8(Audio87920 player) {
        this.player = player;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.serviceReady = true;
        // The cache file is requested before startCacheSync, so the sync sees the stored entries
        // rather than an empty cache.
        player.audioCacheService.requestLoad("Audio87920_cache.dat");
        Audio87920.access$4600();
        player.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName name) {
        // audioCacheService itself is not cleared here, so code should check serviceReady rather
        // than a null reference.
        player.serviceReady = false;
        Audio87920.access$7400(player);
        Audio87920.access$4600();
    }
}
