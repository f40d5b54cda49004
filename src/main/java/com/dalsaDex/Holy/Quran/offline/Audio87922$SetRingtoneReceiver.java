/*
 * Receives the result broadcasts of the ringtone service, registered in onStart and removed in
 * onStop. It compares the action with the success and error names, and the screen stays as it is
 * for every action.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87922$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87922 activity;

	public Audio87922$SetRingtoneReceiver(Audio87922 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// No feedback is shown for either result.
		if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
		}
	}
}
