package com.dalsaDex.Holy.Quran.offline;

/**
 * What a playlist does at its ends: nothing, repeat the current track, or wrap around.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
