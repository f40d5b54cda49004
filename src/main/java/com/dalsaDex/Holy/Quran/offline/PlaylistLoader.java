package com.dalsaDex.Holy.Quran.offline;

/**
 * The audio cache: for each remote track, keyed by its URI, the cache state, the cached flag, the
 * file path and a saved position. AudioCacheMap holds it; AudioCacheService delegates to one.
 */
public interface PlaylistLoader
{
    String getCacheDirPath();

    void setListener(CacheListener listener);

    String getItemKey(String line);

    void setItemProgress(String key, int progress);

    String getFilePath(String key);

    CacheItem getItem(String key);

    String getTempPath(String key);

    void setItemProgressStatus(String key, int progress, CacheState state);

    boolean containsItem(String key);

    void setItemStatus(String key, CacheState state);

    void setItemPath(String key, String path);

    boolean isCached(String key);

    CacheState getStatus(String key);

    void setItemFlag(String key, boolean isCached);
}
