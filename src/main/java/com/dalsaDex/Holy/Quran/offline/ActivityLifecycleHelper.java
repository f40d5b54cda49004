package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;

/**
 * The steps every screen runs at the same points of its life, and the launch of a new screen.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    /**
     * Runs before every launch.
     */
    public static void prepare() {
    }

    /**
     * Starts the requested activity from the given one.
     */
    public static void launch(Activity activity, ActivityLaunchRequest request) {
        activity.startActivity(request.intent);
    }
}
