package com.dalsaDex.Holy.Quran.offline;

/**
 * What AudioCacheService.deleteItem does once DeleteTask has removed a cached file: the item goes
 * back to READY and uncached, and DELETED is broadcast; a file that stays gives an ERROR.
 */
final class DeleteJob
{
    private final AudioCacheService service;
    private final String url;
    private final String path;

    DeleteJob(AudioCacheService service, String url, String path)
    {
        this.service = service;
        this.url = url;
        this.path = path;
    }

    void onDeleted(boolean deleted)
    {
        if (deleted)
        {
            service.setItemFlag(url, false);
            service.setItemStatus(url, CacheState.READY);
            service.broadcastDeleted(url, path);
        }
        else
        {
            service.broadcastErrorFor(url, "Could not delete " + path);
        }
    }
}
