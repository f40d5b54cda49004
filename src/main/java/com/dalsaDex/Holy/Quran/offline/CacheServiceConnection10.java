/*
 * Tracks the binding of Audio87923 to its AudioCacheService: on connect it keeps the service from
 * the binder, sets serviceBound, requests a load of Audio87923_cache.dat and only then starts a
 * cache sync; on disconnect it clears serviceBound but keeps the cacheService reference.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
	final Audio87923 activity;

	CacheServiceConnection10(final Audio87923 activity) {
		this.activity = activity;
	}

	@Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
		final ServiceBinder binder = (ServiceBinder) (service);
		activity.cacheService = ((AudioCacheService) (binder.getService()));
		activity.serviceBound = true;
		activity.cacheService.requestLoad("Audio87923_cache.dat");
        Audio87923.access$4600();
		activity.startCacheSync();
	}

	@Override
    public final void onServiceDisconnected(final ComponentName className) {
		activity.serviceBound = false;
		Audio87923.access$7400(activity);
        Audio87923.access$4600();
	}
}
