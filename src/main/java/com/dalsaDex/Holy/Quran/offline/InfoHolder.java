/*
 * Holds title, url, artist, album and an entries list for an AudioCacheMap; each field starts
 * empty, not null.
 */
package com.dalsaDex.Holy.Quran.offline;

import java.util.ArrayList;
import java.util.List;

final class InfoHolder {

    final AudioCacheMap outer;

    String title;
    String url;
    String artist;
    String album;
    List entries;

    private InfoHolder(AudioCacheMap outerInstance) {
        outer = outerInstance;

        title = "";
        artist = "";
        album = "";
        url = "";

        entries = new ArrayList();
    }

    /**
     * The ignored byte lets callers reach the private constructor.
     */
    InfoHolder(AudioCacheMap outerInstance, byte unused) {
        this(outerInstance);
    }

} // InfoHolder
