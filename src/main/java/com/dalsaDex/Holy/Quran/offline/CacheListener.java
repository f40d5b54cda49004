package com.dalsaDex.Holy.Quran.offline;

/**
 * Told by the cache map about each change of an item's state.
 */
public interface CacheListener
{
    void onStatusChanged(String key, CacheState state);
}
