/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for the list screen;
 * onReceive only compares the action and leaves the activity unchanged in both cases.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87923$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87923 activity;

    public Audio87923$SetRingtoneReceiver(Audio87923 parentActivity) {
        this.activity = parentActivity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
        }

    }
}
