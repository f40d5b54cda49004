/*
 * Applies the cache loader service's results to the owning AudioCacheService by reading and
 * writing its fields directly. A broadcast counts only if its filename equals the service's
 * loadingFile, so results from any other load are dropped. LOADED installs the received map as the
 * service's cache and announces it. CANCELLED and ERROR only announce the outcome and end the
 * load. Each accepted outcome clears loading and loadingFile, so the same file can be loaded again
 * later.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile))
            {
                service.loadedFile = filename;
                // The map arrives as a parcelable extra and replaces the service's whole cache, so
                // entries held only in the previous map are no longer reachable through the
                // service.
                AudioCacheMap cache = intent.getParcelableExtra("com.dalsaDex.Holy.Quran.offline.extra.AUDIO_CACHE");
                service.cache = cache;
                if (filename.equals(service.queuedFile))
                {
                    service.queuedFile = "";
                }
                // The listener is attached before LOADED is broadcast, so the map already has it
                // by the time receivers act on the broadcast.
                cache.setListener(new LoadedCacheListener(this));
                service.broadcastLoaded(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.CANCELLED".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename != null && filename.equals(service.loadingFile))
            {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.ERROR".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");

            if (filename != null && filename.equals(service.loadingFile))
            {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }

}
