package com.dalsaDex.Holy.Quran.offline;

/**
 * Why a playlist moves on: MANUAL for a user's "next" press, AUTOMATIC when a track has ended
 * (then ONE_TRACK repeats it and OFF stops at the last track).
 */
public enum AdvanceMode {
    MANUAL,
    AUTOMATIC
}
