package com.dalsaDex.Holy.Quran.offline;

/**
 * Holds one shared EmptyMarker, created once when this class initializes.
 */
final class EmptyMarkerHolder {
    public static final EmptyMarker INSTANCE = new EmptyMarker((byte) 0);
}
