package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The steps every screen runs at the same points of its life, and the launch of a new screen.
 * Create, resume and destroy are handed on to the ad fallback manager.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    public static void onCreate(Activity activity, LinearLayout contentLayout) {
        AdFallbackManager.dispatchCreate(activity);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        AdFallbackManager.dispatchResume(activity);
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onDestroy(Activity activity) {
        AdFallbackManager.dispatchDestroy(activity);
    }

    public static void onBackPressed(Activity activity) {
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
