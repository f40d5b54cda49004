/*
 * Native fallback network that never produces an ad: getViewId returns 0, while show, attach and
 * isAvailable all return false.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullNativeNetwork extends FallbackAdNetwork {

    @Override
    protected final int getViewId() {
        return 0;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup parent, AdCallback adCallback) {
        return false;
    }

    @Override
    protected final boolean attach(Activity activity, View view) {
        return false;
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }
}
