/*
 * Connects the Audio87921 activity to the audio cache service. On connect it stores the service,
 * marks it bound, asks it to load the activity's own cache file and starts cache syncing. On
 * disconnect it clears the bound flag and the activity's connection.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection
{


    CacheServiceConnection9(Audio87921 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        activity.cacheServiceBound = true;
        // The file name differs from the one Audio87922 uses, so the two activities load separate
        // cache data.
        activity.audioCacheService.requestLoad("Audio87921_cache.dat");
        Audio87921.getSavedPosition();
        activity.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        Audio87921.clearCacheConnection(activity);
        Audio87921.getSavedPosition();
    }

    final Audio87921 activity;
}
