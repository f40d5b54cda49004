/*
 * Connects the activity to the audio cache service. On connect it stores the service from the
 * binder, marks it bound, asks it to load this activity's cache file and starts cache syncing. On
 * disconnect it clears the bound flag and calls back into the activity.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection
{
    CacheServiceConnection2(final Audio87910 a)
    {
        this.activity = a;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // get service reference and request loading of the cache file
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.cacheServiceBound = true;

        // This file name differs from the one Audio87911 requests, so the two activities keep
        // separate cache state.
        activity.cacheService.requestLoad("Audio87910_cache.dat");

        Audio87910.access$4600();
        // Syncing begins only once cacheService is non-null.
        activity.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        Audio87910.access$7400(activity);

        Audio87910.access$4600();
    }

    private final Audio87910 activity;
}
