/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts while the audio screen is
 * started. Both actions are recognised but lead to no change, so results of setAsSound show
 * nothing here.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87918$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio87918 audio;

    public Audio87918$SetRingtoneReceiver(final Audio87918 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action)) {}
        else if ("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action)) {}
    }
}
