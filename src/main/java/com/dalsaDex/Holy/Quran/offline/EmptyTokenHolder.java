package com.dalsaDex.Holy.Quran.offline;

/**
 * Holds one shared EmptyToken, created once when this class initializes.
 */
final class EmptyTokenHolder {
    public static final EmptyToken INSTANCE = new EmptyToken((byte) 0);
}
