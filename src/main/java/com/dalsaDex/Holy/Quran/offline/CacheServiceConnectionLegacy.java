/*
 * Connects Audio87915 to the cache service, storing it in audioCacheService. On connect it marks
 * the cache bound, requests "Audio87915_cache.dat" and starts the cache sync, in that order. On
 * disconnect it clears the flag and hands cleanup to onCacheLost.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionLegacy implements ServiceConnection
{

    final Audio87915 activity;

    CacheServiceConnectionLegacy(Audio87915 audioactivitylegacy)
    {
        activity = audioactivitylegacy;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Throws a ClassCastException unless the binder is a ServiceBinder holding an
        // AudioCacheService.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        activity.audioCacheService.requestLoad("Audio87915_cache.dat");
        Audio87915.getStartIndex();
        // Runs only after requestLoad has been issued for this screen's cache file.
        activity.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // onCacheLost drops the service reference after cacheBound marks the cache as gone.
        activity.cacheBound = false;
        Audio87915.onCacheLost(activity);
        Audio87915.getStartIndex();
    }
}
