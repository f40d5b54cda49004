package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that reaches its screen through the activity field.
 */
public class Audio87920$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio87920 audio87920 = this.activity;
    }
}
