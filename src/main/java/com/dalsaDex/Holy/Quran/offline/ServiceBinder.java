package com.dalsaDex.Holy.Quran.offline;

import android.app.Service;
import android.os.Binder;

/**
 * Binder returned by AudioService and AudioCacheService; a bound client casts getService() back to
 * the service class it bound to.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        super();
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
