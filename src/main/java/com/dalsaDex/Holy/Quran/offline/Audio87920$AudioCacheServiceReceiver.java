package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that holds its screen in the activity field; onReceive does nothing with the broadcast.
 */
public class Audio87920$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
