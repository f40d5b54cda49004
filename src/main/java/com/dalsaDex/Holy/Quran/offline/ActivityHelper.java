package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up and the menu items every screen shares. The index a screen keeps (its
 * themeStyle field or the like) is the screen's position among the package's activities; it
 * selects the title shown in the action bar and used as the default share title.
 */
final class ActivityHelper {

    private ActivityHelper() {
    }

    /** The position of the context's activity among the package's activities, else 0. */
    static int getThemeStyle(Context context) {
        ActivityInfo[] activities = getActivities(context);
        for (int i = 0; i < activities.length; i++) {
            if (activities[i].name.equals(context.getClass().getName())) {
                return i;
            }
        }
        return 0;
    }

    static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int index) {
        actionBar.setTitle(getAppTitle(activity, index));
    }

    static void updateActionBar(ActionBar actionBar, int index) {
        if (actionBar != null) {
            actionBar.setTitle(getAppTitle(actionBar.getThemedContext(), index));
        }
    }

    /**
     * Up (the action bar's home item) goes to the parent activity named in the manifest; the
     * About item shows dialog 0, which each screen's onCreateDialog builds.
     */
    @SuppressWarnings("deprecation")
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            String parent = getParentActivityName(activity);
            if (parent == null) {
                return false;
            }
            Intent up = new Intent().setClassName(activity, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(up);
            activity.finish();
            return true;
        }
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }

    /** The label of the activity at the index (an activity without one has the app's label). */
    static String getAppTitle(Context context, int index) {
        ActivityInfo[] activities = getActivities(context);
        if (index >= 0 && index < activities.length) {
            return activities[index].loadLabel(context.getPackageManager()).toString();
        }
        return context.getString(R.string.app_name);
    }

    /** The manifest's parentActivityName of the activity, or null. */
    static String getParentActivityName(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getActivityInfo(new ComponentName(activity, activity.getClass()), 0).parentActivityName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static ActivityInfo[] getActivities(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            return (activities != null) ? activities : new ActivityInfo[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new ActivityInfo[0];
        }
    }
}
