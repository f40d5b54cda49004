/*
 * Accepts cache broadcasts for an Audio87908 screen and leaves the screen unchanged.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87908$AudioCacheServiceReceiver
		extends BroadcastReceiver
{
	Audio87908 activity;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // cache broadcasts need no update here
    }
}
