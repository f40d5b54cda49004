/*
 * Binds the activity to the audio cache service. On connect it stores the service taken from the
 * binder, marks it bound, asks it to load the cache file and starts cache syncing. On disconnect
 * it clears the bound flag and lets the activity react.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Audio87908 audio;

    CacheServiceConnection(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        // The binder must be a ServiceBinder, or this cast throws.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.cacheServiceBound = true;
        audio.cacheService.requestLoad("Audio87908_cache.dat");
        Audio87908.getCurrentMode();
        audio.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        audio.cacheServiceBound = false;
        Audio87908.onCacheDisconnected(audio);
        Audio87908.getCurrentMode();
    }
}
