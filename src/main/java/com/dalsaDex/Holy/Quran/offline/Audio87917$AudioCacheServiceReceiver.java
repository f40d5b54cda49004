/*
 * Receives cache broadcasts for the Audio87917 screen but acts on none of them: onReceive returns
 * at once for any intent.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87917$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio87917 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here
	}
}
