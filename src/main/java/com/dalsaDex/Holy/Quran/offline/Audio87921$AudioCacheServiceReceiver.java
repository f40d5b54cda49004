package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts sent by AudioCacheService.
 */
public class Audio87921$AudioCacheServiceReceiver extends BroadcastReceiver
{
    /**
     * Left null by the default constructor, and onReceive never reads it.
     */
    Audio87921 activity;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Cache broadcasts need no handling here.
    }
}
