package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.content.Intent;

/**
 * An activity start asked for by {@link ActivityLauncher}: who asks and what to start.
 */
public final class ActivityLaunchRequest {

    final Activity activity;
    final Intent intent;

    public ActivityLaunchRequest(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
