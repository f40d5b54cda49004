package com.dalsaDex.Holy.Quran.offline;

import android.os.Environment;

/**
 * Cache settings. The cache lives on external storage (see AudioCacheMap.getCacheDirPath).
 */
public final class CacheSettings
{
    private CacheSettings()
    {
    }

    /**
     * The cache directory can be written only while external storage is mounted.
     */
    public static boolean isStorageReady()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A cached item keeps its cached flag while its file is present.
     */
    public static boolean isCacheEnabled()
    {
        return true;
    }

    /**
     * Items left QUEUED are downloaded again by the screens' cache passes.
     */
    public static boolean isDownloadAllowed()
    {
        return true;
    }
}
