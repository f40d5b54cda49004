/*
 * Receives cache broadcasts for the audio screen and takes no action on any of them.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87913$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio87913 audio;

   @Override
   public void onReceive(Context context, Intent intent) {
      // Cache broadcasts need no handling here.
   }
}
