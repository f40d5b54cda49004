/*
 * Connects an Audio87916 screen to the cache service. On connect it stores the service, sets
 * pendingBind, asks the service to load the screen's cache file and starts cache sync. On
 * disconnect it clears pendingBind and lets the screen handle the loss.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    private final Audio87916 audio;
    
    CacheServiceConnection5(Audio87916 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioCacheService; any other binder makes
        // these casts throw ClassCastException.
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.pendingBind = true;
        audio.audioCacheService.requestLoad("Audio87916_cache.dat");
        audio.getSavedPosition();
        audio.startCacheSync();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.pendingBind = false;
        audio.handleCacheDisconnect();
        audio.getSavedPosition();
    }
}
