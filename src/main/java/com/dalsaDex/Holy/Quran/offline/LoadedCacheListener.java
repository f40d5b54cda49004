package com.dalsaDex.Holy.Quran.offline;

/**
 * Reports status changes of a map loaded from a cache file, through the service of the loader
 * receiver that installed it.
 */
final class LoadedCacheListener implements CacheListener
{
    private final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String key, CacheState state)
    {
        receiver.service.broadcastStatusChange(key, state);
    }
}
