/*
 * Broadcast receiver for the audio screen whose onReceive only reads its activity field into a
 * local and acts on nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87916$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87916 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio87916 activity = this.activity;
    }
}
