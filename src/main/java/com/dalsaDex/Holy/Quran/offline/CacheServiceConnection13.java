/*
 * Receives the cache service binding for an Audio87929 owner. It stores the service and sets
 * serviceBound, asks the service to load the owner's cache file, and then starts a cache sync; on
 * disconnect it clears the flag and notifies the owner.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {
    private final Audio87929 owner;

    CacheServiceConnection13(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder without a check, so a binder of any other type
        // throws ClassCastException here.
        owner.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        owner.serviceBound = true;
        owner.cacheService.requestLoad("Audio87929_cache.dat");
        owner.startCacheSync();
        Audio87929.getSavedMode();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        owner.serviceBound = false;
        Audio87929.onCacheDisconnected(owner);
        Audio87929.getSavedMode();
    }
}
