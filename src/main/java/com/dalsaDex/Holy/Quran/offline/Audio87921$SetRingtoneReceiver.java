package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts sent by SetRingtoneService when a user sets a track from the playlist
 * as a ringtone, notification sound, or alarm sound.
 */
public class Audio87921$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Set once at construction. onStart creates and registers this receiver, and onStop
     * unregisters it.
     */
    final Audio87921 activity;

    public Audio87921$SetRingtoneReceiver(Audio87921 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Only the RINGTONE_SET and ERROR actions registered in onStart arrive here.
        final String action = intent.getAction();
        if (!"com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR".equals(action);
        }
    }
}
