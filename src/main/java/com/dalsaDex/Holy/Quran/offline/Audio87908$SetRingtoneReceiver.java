/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of an Audio87908
 * screen and changes nothing on it.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87908$SetRingtoneReceiver
		extends BroadcastReceiver
{
    final Audio87908 activity;


	/**
	 * Created and registered in Audio87908.onStart only when none exists, then unregistered and
	 * dropped in onStop.
	 */
	public Audio87908$SetRingtoneReceiver(Audio87908 activity) 
	{
		this.activity = activity;
	}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // both results are currently ignored
        if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
