/*
 * Receives the ringtone-set and ringtone-error broadcasts that Audio87928 registers it for in
 * onStart, keeping a reference to that activity and reading each intent's action string.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87928$SetRingtoneReceiver extends BroadcastReceiver {
	/**
	 * These two strings must match the actions in the IntentFilter that Audio87928 builds, or no
	 * broadcast reaches this receiver.
	 */
	private static final String BROADCAST_RINGTONE_SET = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET";
	private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR";

	final Audio87928 activity;

	public Audio87928$SetRingtoneReceiver(Audio87928 audioActivity) {
		activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (!BROADCAST_RINGTONE_SET.equals(action)) {
			BROADCAST_ERROR.equals(action);
		}
	}
}
