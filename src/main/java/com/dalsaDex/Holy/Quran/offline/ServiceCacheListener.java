package com.dalsaDex.Holy.Quran.offline;

/**
 * Reports status changes of the service's default map as AudioCache STATUS_CHANGE broadcasts.
 */
final class ServiceCacheListener implements CacheListener
{
    private final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service)
    {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String key, CacheState state)
    {
        service.broadcastStatusChange(key, state);
    }
}
