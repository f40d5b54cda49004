package com.dalsaDex.Holy.Quran.offline;

/**
 * How the screens have their tracks played; stored by name in the preferences PodcastPreferences
 * reads.
 */
public enum PlayerType {
    STREAM
}
