package com.dalsaDex.Holy.Quran.offline;

/**
 * Status of a screen's playlist as its playlist manager persists and broadcasts it.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    CANCELLED_EXPANDING,
    ERROR_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
