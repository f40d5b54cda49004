package com.dalsaDex.Holy.Quran.offline;

/**
 * State of one cache item; its name() travels in the STATUS extra of the cache broadcasts.
 */
public enum CacheState
{
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
