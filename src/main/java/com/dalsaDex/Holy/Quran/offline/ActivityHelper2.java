package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;

/**
 * Called in every screen's onCreate right after ActivityLifecycleHelper.onCreate. The screens
 * need no further start-up work, so it does nothing.
 */
final class ActivityHelper2 {

    private ActivityHelper2() {
    }

    static void init(Activity activity) {
    }
}
