package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver for handling audio cache service callbacks
public class Audio87930$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Owning activity; onReceive reads nothing from it for any broadcast.
     */
    Audio87930 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
