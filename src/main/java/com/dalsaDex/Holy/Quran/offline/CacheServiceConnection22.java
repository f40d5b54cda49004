/*
 * Binds Audio87919 to the cache service. On connect it stores the service, sets cacheEnabled, asks
 * the service to load Audio87919_cache.dat and starts cache syncing. On disconnect it clears the
 * flag and calls the player's access$7400 and access$4600 helpers.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22 implements ServiceConnection
{
    final Audio87919 player;

    CacheServiceConnection22(Audio87919 audio)
    {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        player.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        player.cacheEnabled = true;
        player.audioCacheService.requestLoad("Audio87919_cache.dat");
        Audio87919.access$4600();
        player.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        player.cacheEnabled = false;
        Audio87919.access$7400(player);
        Audio87919.access$4600();
    }
}
