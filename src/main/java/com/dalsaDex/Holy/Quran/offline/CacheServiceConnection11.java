/*
 * Binding callbacks for the cache service. On connect, they store the service on the Audio87925
 * activity, mark it bound, request a load of that activity's own data file and start the cache
 * sync. On disconnect, they clear the bound flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
  CacheServiceConnection11(Audio87925 k) {
    super();
    activity = k;
  }

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    // The cast requires the binder to be a ServiceBinder holding an AudioCacheService; any other
    // type throws ClassCastException.
    activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
    activity.cacheServiceBound = true;
    activity.audioCacheService.requestLoad("Audio87925_cache.dat");
    activity.startCacheSync();
    Audio87925.access$4600();
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentname) {
    activity.cacheServiceBound = false;
    Audio87925.access$7400(activity);
    Audio87925.access$4600();
  }

  final Audio87925 activity;
}
