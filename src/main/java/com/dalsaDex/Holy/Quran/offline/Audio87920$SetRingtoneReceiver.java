/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the player screen, which
 * registers it in onStart and unregisters it in onStop. onReceive reads the action but changes
 * nothing on the screen.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87920$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87920 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
        }
    }

    public Audio87920$SetRingtoneReceiver(Audio87920 screen) {
        super();
        activity = screen;
    }
}
