package com.dalsaDex.Holy.Quran.offline;

/**
 * Order in which a playlist's tracks are played.
 */
public enum PlayOrder {
    SEQUENTIAL,
    SHUFFLE
}
