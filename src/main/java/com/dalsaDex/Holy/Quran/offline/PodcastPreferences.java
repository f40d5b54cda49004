package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Player settings kept in the default shared preferences.
 */
public final class PodcastPreferences {

    private PodcastPreferences() {
    }

    /**
     * The stored player type; STREAM when none is stored.
     */
    public static PlayerType getPlayerType(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return PlayerType.valueOf(settings.getString("PLAYER_TYPE", PlayerType.STREAM.name()));
    }
}
