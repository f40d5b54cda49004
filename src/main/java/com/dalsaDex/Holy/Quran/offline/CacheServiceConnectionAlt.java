/*
 * Receives the cache service binding for an Audio87930 owner. It stores the service and sets
 * audioCacheEnabled, asks the service to load the owner's cache file, and then starts a cache
 * sync; on disconnect it clears the flag and notifies the owner.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    private final Audio87930 owner;

    CacheServiceConnectionAlt(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder without a check, so a binder of any other type
        // throws ClassCastException here.
        owner.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        owner.audioCacheEnabled = true;
        owner.audioCacheService.requestLoad("Audio87930_cache.dat");
        owner.startCacheSync();
        Audio87930.getSavedMode();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        owner.audioCacheEnabled = false;
        Audio87930.onCacheDisconnected(owner);
        Audio87930.getSavedMode();
    }
}
