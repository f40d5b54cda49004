package com.dalsaDex.Holy.Quran.offline;

/**
 * How a playlist's expandable entries are resolved; the screens ask for AUTOMATIC (by the
 * playlist manager).
 */
public enum ExpandMode {
    AUTOMATIC
}
