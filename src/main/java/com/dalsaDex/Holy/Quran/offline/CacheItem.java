package com.dalsaDex.Holy.Quran.offline;

/**
 * One entry of the audio cache map. EMPTY stands for a key the map does not hold.
 */
public final class CacheItem
{
    private static final CacheItem EMPTY = new CacheItem();

    CacheState state = CacheState.NONE;
    boolean cached;
    String path = "";
    int progress;

    public static CacheItem empty()
    {
        return EMPTY;
    }

    public CacheState getState()
    {
        return state;
    }

    public boolean isCached()
    {
        return cached;
    }
}
