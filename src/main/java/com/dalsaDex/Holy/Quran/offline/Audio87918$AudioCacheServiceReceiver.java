/*
 * Receives broadcasts for the audio screen, but onReceive has an empty body, so a delivered intent
 * changes nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87918$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio87918 audio;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
