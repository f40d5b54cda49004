/*
 * A broadcast receiver that keeps a reference to the audio list screen and takes no action on any
 * intent it receives.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87912$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio87912 audio;

   @Override
   public void onReceive(Context context, Intent intent) {
      // Cache broadcasts need no handling here.
   }
}
