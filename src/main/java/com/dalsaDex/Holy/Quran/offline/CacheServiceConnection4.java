/*
 * Handles binding to the cache service for Audio87914. On connect it stores the service, marks it
 * bound, asks it to load "Audio87914_cache.dat" and then starts the cache sync. On disconnect it
 * clears the flag and calls onCacheLost.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection
{

    final Audio87914 activity;

    CacheServiceConnection4(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        // The load request is issued before startCacheSync, so the sync runs against a service
        // already told which file to use.
        activity.cacheService.requestLoad("Audio87914_cache.dat");
        Audio87914.getStartIndex();
        activity.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The flag is cleared before onCacheLost runs.
        activity.cacheBound = false;
        Audio87914.onCacheLost(activity);
        Audio87914.getStartIndex();
    }
}
