/*
 * Handles the cache saver service's results for the owning AudioCacheService. A broadcast counts
 * only if its filename equals the service's savingFile. In that case the matching SAVED, CANCELLED
 * or generic error broadcast is re-sent, the saving state is cleared, and any file queued by
 * requestLoad is loaded. All three outcomes start the queued load, so a requested switch of cache
 * files goes ahead even when writing the current file failed or was cancelled.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.SAVED".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile))
            {
                service.broadcastSaved(filename);
                service.saving = false;
                service.savingFile = "";
                // Start loading queued file if any queued
                if (service.queuedFile != null && service.queuedFile.length() > 0)
                {
                    // Example: with a.dat loaded, requestLoad("b.dat") queues b.dat and saves
                    // a.dat; when SAVED for a.dat lands here, loading of b.dat starts.
                    service.loadCache(service.queuedFile);
                    // loadCache already empties queuedFile when the names match; this line also
                    // empties it when loadCache skipped the request, for example because that file
                    // was already loading.
                    service.queuedFile = "";
                }
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.CANCELLED".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename != null && filename.equals(service.savingFile))
            {
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFile = "";
                // Start loading queued file if any queued
                if (service.queuedFile != null && service.queuedFile.length() > 0)
                {
                    service.loadCache(service.queuedFile);
                    service.queuedFile = "";
                }
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.ERROR".equals(action))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");

           if (filename != null && filename.equals(service.savingFile))
            {
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if (service.queuedFile != null && service.queuedFile.length() > 0)
                {
                    service.loadCache(service.queuedFile);
                    service.queuedFile = "";
                }
            }
        }
    }

}
