/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the audio screen, which
 * creates and registers it in onStart and unregisters it in onStop; onReceive reads the action and
 * changes nothing on the screen.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87929$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87929 activity;
	
	public Audio87929$SetRingtoneReceiver(Audio87929 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
		}
	}
}
