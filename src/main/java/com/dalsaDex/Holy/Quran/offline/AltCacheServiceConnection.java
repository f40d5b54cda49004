/*
 * Connects the activity to the audio cache service. On connect it stores the service taken from
 * the binder, marks it bound, asks it to load this activity's cache file and starts cache syncing.
 * On disconnect it clears the bound flag and calls back into the activity.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection implements ServiceConnection
{
    AltCacheServiceConnection(final Audio87911 a)
    {
        this.activity = a;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // get service reference and request loading of the cache file
        activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        activity.cacheServiceBound = true;

        // The file name differs from the one Audio87910 requests, so each activity loads its own
        // cache state.
        activity.cacheService.requestLoad("Audio87911_cache.dat");

        Audio87911.access$4600();
        // Syncing starts only after cacheService has been assigned above.
        activity.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        Audio87911.access$7400(activity);

        Audio87911.access$4600();
    }

    private final Audio87911 activity;
}
