/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Audio87930; onReceive only
 * compares the action against them and changes no state.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver for handling ringtone service callbacks
public class Audio87930$SetRingtoneReceiver extends BroadcastReceiver {
    /**
     * Screen that registered this receiver in onStart.
     */
    final Audio87930 activity;

    public Audio87930$SetRingtoneReceiver(Audio87930 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final String RINGTONE_SET = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET";
        final String ERROR = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR";
        if (!RINGTONE_SET.equals(action)) {
            ERROR.equals(action);
        }
    }
}
