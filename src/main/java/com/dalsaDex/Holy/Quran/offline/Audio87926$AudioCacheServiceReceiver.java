package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for audio cache broadcasts. It takes no action on any of them.
 */
public class Audio87926$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87926 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Cache broadcasts need no handling in this screen.
    }
}
