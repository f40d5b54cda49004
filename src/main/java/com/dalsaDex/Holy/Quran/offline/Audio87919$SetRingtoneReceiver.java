package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's ringtone-set and error broadcasts; registered in onStart and
 * unregistered in onStop.
 */
public class Audio87919$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87919 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(s)) {
            "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(s);
        }
    }

    public Audio87919$SetRingtoneReceiver(Audio87919 audio87919) {
        super();
        activity = audio87919;
    }
}
