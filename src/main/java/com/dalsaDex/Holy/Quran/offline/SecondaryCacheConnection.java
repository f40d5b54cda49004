/*
 * Connects an Audio87907 to its cache service. On connect it stores the service from the binder,
 * marks it bound, asks it to load Audio87907_cache.dat, refreshes state and starts the cache sync.
 * On disconnect it clears the bound flag, releases the cache and refreshes state.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheConnection implements ServiceConnection {

    final Audio87907 audio;

    SecondaryCacheConnection(Audio87907 adapter) {
        audio = adapter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder hands out the bound cache service object.
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();

        audio.serviceIsBound = true;

        audio.audioCacheService.requestLoad("Audio87907_cache.dat");

        Audio87907.refreshState();

        audio.startCacheSync();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceIsBound = false;

        Audio87907.releaseCache(audio);

        Audio87907.refreshState();
    }

} // SecondaryCacheConnection
