package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that reaches its screen through the activity field.
 */
public class Audio87919$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87919 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio87919 audio87919 = this.activity;
    }
}
