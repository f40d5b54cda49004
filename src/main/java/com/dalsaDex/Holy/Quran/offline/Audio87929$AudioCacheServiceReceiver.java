/*
 * Broadcast receiver with a field for the audio screen; onReceive only copies that field to a
 * local.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87929$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio87929 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio87929 activity = this.activity;
	}
}
