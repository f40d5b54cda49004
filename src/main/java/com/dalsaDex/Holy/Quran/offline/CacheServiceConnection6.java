/*
 * Connects the activity to its cache service. On connect it stores the service, marks it bound,
 * asks it to load "Audio87917_cache.dat", starts cache syncing and resyncs the playback position.
 * On disconnect it clears the bound flag and the service state, then resyncs the position again.
 * The binder must be a ServiceBinder, or the cast throws.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
   final Audio87917 activity;


   CacheServiceConnection6(Audio87917 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      ServiceBinder serviceBinder = (ServiceBinder)binder;
      this.activity.audioCacheService = (AudioCacheService)serviceBinder.getService();
      this.activity.audioCacheBound = true;
      this.activity.audioCacheService.requestLoad("Audio87917_cache.dat");
      this.activity.startCacheSync();
      Audio87917 owner = this.activity;
      Audio87917.syncPlaybackPosition();
   }

   public final void onServiceDisconnected(ComponentName name) {
      this.activity.audioCacheBound = false;
      Audio87917.clearServiceState(this.activity);
      Audio87917 owner = this.activity;
      Audio87917.syncPlaybackPosition();
   }
}
