/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for the Audio87910 screen;
 * the two actions are told apart, and neither one changes anything.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87910$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio87910 audio;

	public Audio87910$SetRingtoneReceiver(Audio87910 audio) {
		super();

		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {

		} else if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action)) {

		}
	}
}
