package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service.
 */
final class CacheConnection12 implements ServiceConnection {

    /**
     * The parent activity.
     */
    private final Audio87912 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    CacheConnection12(final Audio87912 a) {
        super();
        activity = a;
    }

    /**
     * The saved cache state is requested from Audio87912_cache.dat each time the service binds.
     */
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio87912_cache.dat");
        Audio87912.getPlaybackOption();
        activity.startCacheSync();
    }

    /**
     * Unlike the player connection, disconnecting also calls clearCacheService() as well as
     * dropping the bound flag.
     */
    public void onServiceDisconnected(final ComponentName name) {
        activity.cacheServiceBound = false;
        activity.clearCacheService();
        Audio87912.getPlaybackOption();
    }
}
