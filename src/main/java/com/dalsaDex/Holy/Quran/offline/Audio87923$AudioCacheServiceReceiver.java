package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts, holding a reference to the activity.
 */
public class Audio87923$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87923 activity;

    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling in this screen.
    }
}
