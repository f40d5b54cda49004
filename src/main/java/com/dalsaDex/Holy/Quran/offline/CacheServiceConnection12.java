/*
 * Connects an Audio87928 activity to the audio cache service. On connect it stores the service,
 * marks it bound, asks the service to load a named cache file and starts cache syncing. On
 * disconnect it clears the bound flag and the activity's cache state.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection12
    implements ServiceConnection
{

    CacheServiceConnection12(Audio87928 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        // The load request goes out before startCacheSync runs.
        activity.cacheService.requestLoad("Audio87928_cache.dat");
        activity.startCacheSync();
        Audio87928.getPlayOrderPreference();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceBound = false;
        Audio87928.clearCacheState(activity);
        Audio87928.getPlayOrderPreference();
    }

    final Audio87928 activity;
}
