/*
 * Mirrors the file downloader service's progress into the owning service's cache and re-broadcasts
 * it under AudioCache actions. Every branch first checks that the URI is non-empty and already has
 * an entry in the cache, so a download the cache does not know about changes nothing. DOWNLOADING
 * and DOWNLOADED update the item and forward the target path. CANCELLED only records the state,
 * and ERROR records it and forwards the message when one was given.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.DOWNLOADING".equals(action))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.containsItem(uri))
            {
                String path = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH");
                service.cache.setItemStatus(uri, CacheState.DOWNLOADING);
                service.broadcastDownloading(uri, path);
            }
        }

        // This starts a new if rather than an else-if, but the actions are distinct strings, so at
        // most one branch runs per broadcast.
        if ("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.DOWNLOADED".equals(action))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");

            if (uri != null && uri.length() > 0 && service.cache.containsItem(uri))
            {
                String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH");
                // The cached flag is set before the status, so the item is already flagged by the
                // time it reaches DOWNLOADED; AUTOPLAY is read back from the downloader's
                // broadcast and forwarded unchanged.
                service.cache.setItemFlag(uri, true);
                service.cache.setItemStatus(uri, CacheState.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                service.broadcastDownloaded(uri, filename, autoplay);
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.CANCELLED".equals(action))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.containsItem(uri))
            {
                // Only the stored status changes here; this branch sends no AudioCache broadcast.
                service.cache.setItemStatus(uri, CacheState.CANCELLED);
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.ERROR".equals(action))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && service.cache.containsItem(uri))
            {
                service.cache.setItemStatus(uri, CacheState.ERROR);
                String errorMessage = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE");
                // A non-empty message goes out in ERROR_MESSAGE with the URI in FILE; without one,
                // the generic error goes out with an empty FILE.
                if (errorMessage != null && errorMessage.length() > 0)
                {
                    service.broadcastErrorFor(uri, errorMessage);
                }
                else
                {
                    service.broadcastError();
                }
            }
        }
    }

}
