package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network in {@link AdFallbackManager}'s fallback chain. The manager becomes its owner
 * when it picks it; a network that has nothing to show declines every call, as this base does.
 */
public abstract class FallbackAdNetwork {

    ViewCallback owner;
    boolean enabled;

    public boolean show(Activity activity, ViewGroup parent, AdCallback adCallback) {
        return false;
    }

    protected int getViewId() {
        return 0;
    }

    protected boolean attach(Activity activity, View view) {
        return false;
    }

    protected boolean isAvailable() {
        return false;
    }

    void dispatchCreate(Activity activity) {
    }

    void dispatchResume(Activity activity) {
    }

    void dispatchDestroy(Activity activity) {
    }
}
