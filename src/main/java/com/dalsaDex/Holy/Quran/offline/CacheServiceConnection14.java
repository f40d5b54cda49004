/*
 * Links Audio87927 to AudioCacheService: once bound it stores the service, marks it ready, loads
 * the screen's cache file and starts syncing; on disconnect it clears the flag and the screen's
 * cache state.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio87927's connection to AudioCacheService, in the shape of Audio87928's
 * CacheServiceConnection12.
 */
final class CacheServiceConnection14
    implements ServiceConnection
{

    CacheServiceConnection14(Audio87927 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder, and the service is stored before the two calls below
        // use it.
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceReady = true;
        activity.cacheService.requestLoad("Audio87927_cache.dat");
        activity.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceReady = false;
        Audio87927.clearCacheState(activity);
    }

    final Audio87927 activity;
}
