/*
 * Binds Audio87918 to the cache service. On connect it stores the service, sets pendingFlag,
 * requests Audio87918_cache.dat and starts cache syncing. On disconnect it clears pendingFlag and
 * calls access$7400 and access$4600.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection
{
    final Audio87918 player;

    CacheServiceConnection7(Audio87918 audio)
    {
        player = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder holding an AudioCacheService, otherwise these casts
        // throw ClassCastException.
        player.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        player.pendingFlag = true;
        player.audioCacheService.requestLoad("Audio87918_cache.dat");
        player.startCacheSync();
        Audio87918.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        player.pendingFlag = false;
        Audio87918.access$7400(player);
        Audio87918.access$4600();
    }
}
