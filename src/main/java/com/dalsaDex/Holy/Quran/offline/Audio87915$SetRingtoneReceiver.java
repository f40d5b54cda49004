package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Listens for broadcasts from SetRingtoneService when it has finished setting
 * an audio file as a ringtone or has failed.
 */
public class Audio87915$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87915 activity;

    public Audio87915$SetRingtoneReceiver(final Audio87915 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {
            if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
}
