/*
 * Connects and disconnects the activity's cache service: on connect it stores the service, marks
 * it bound, asks it to load the named cache file and starts the cache sync; on disconnect it
 * clears the bound flag and the service.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service.
 */
final class CacheServiceConnection3 implements ServiceConnection {

    /**
     * The parent activity.
     */
    private final Audio87913 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    CacheServiceConnection3(final Audio87913 a) {
        super();
        activity = a;
    }

    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio87913_cache.dat");
        Audio87913.getPlaybackOption();
        activity.startCacheSync();
    }

    public void onServiceDisconnected(final ComponentName name) {
        activity.cacheServiceBound = false;
        activity.clearCacheService();
        Audio87913.getPlaybackOption();
    }
}
