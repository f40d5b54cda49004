/*
 * Receives the ringtone service's success and error broadcasts for the playlist screen, which
 * registers it in onStart and unregisters it in onStop; it keeps the activity it was built with
 * but reads only the broadcast action.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87926$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio87926 activity;

	public Audio87926$SetRingtoneReceiver(final Audio87926 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Both ringtone broadcasts are received, but neither changes this screen.
		if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
		}
	}
}
