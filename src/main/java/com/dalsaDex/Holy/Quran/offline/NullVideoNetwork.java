/*
 * Video fallback network with no effect. Showing or attaching returns false, isAvailable is always
 * false, and the view id is 0.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullVideoNetwork extends FallbackAdNetwork {

    @Override
    public final boolean show(Activity activity, ViewGroup parent, AdCallback adCallback) {
        return false;
    }

    @Override
    protected final int getViewId() {
        return 0;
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
