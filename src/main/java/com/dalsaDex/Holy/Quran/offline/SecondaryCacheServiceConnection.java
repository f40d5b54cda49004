/*
 * Connects the Audio87922 player to the audio cache service. On connect it stores the service,
 * marks it bound, loads the player's own cache file and starts cache syncing. On disconnect it
 * clears the bound flag and the player's connection.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheServiceConnection implements ServiceConnection
{


    SecondaryCacheServiceConnection(Audio87922 player)
    {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        player.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        player.serviceBound = true;
        // This file name differs from Audio87921's, so each player loads its own cache data.
        player.audioCacheService.requestLoad("Audio87922_cache.dat");
        Audio87922.getSavedPosition();
        player.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        player.serviceBound = false;
        Audio87922.clearCacheConnection(player);
        Audio87922.getSavedPosition();
    }

    final Audio87922 player;
}
