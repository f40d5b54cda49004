/*
 * Receiver that the Audio87917 screen registers in onStart for the ringtone service's success and
 * error broadcasts; onReceive tells the two actions apart but takes no action for either.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87917$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio87917 activity;

	/**
	 * Keeps the screen passed in by onStart.
	 */
	public Audio87917$SetRingtoneReceiver(Audio87917 audio) {
		activity = audio;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // The ringtone was set successfully

        } else if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action)) {
            // The ringtone could not be set

        }
    }
}
