/*
 * Broadcast receiver tied to an Audio87915 screen through its activity field; onReceive only
 * copies that field into a local and takes no action on the broadcast.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87915$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87915 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio87915 activity = this.activity;
    }
}
