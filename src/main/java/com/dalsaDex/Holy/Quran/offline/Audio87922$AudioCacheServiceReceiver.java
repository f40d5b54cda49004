package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache service broadcasts that takes no action on any intent.
 */
public class Audio87922$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87922 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache service broadcasts need no handling here.
	}
}
