package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {

    /**
     * Launch an activity by intent through the activity lifecycle helper.
     */
    public static void launchIntent(Activity activity, Intent intent) {
        // prepare runs before every launch, whichever entry point is used.
        ActivityLifecycleHelper.prepare();
        ActivityLaunchRequest
                request = new ActivityLaunchRequest(activity, intent);
        ActivityLifecycleHelper.launch(activity, request);

    }

    /**
     * Launch a class by name. An Activity subclass is started with an intent;
     * any other class is instantiated and its runIntent methods are invoked
     * with the activity.
     *
     * @param activity the activity context
     * @param name     the name of the class relative to the app's package
     * @param text     the text for the type of link, used in the error message
     */
    public static void launchActivityByName(Activity activity, String name,
                                            String text) {
        // The name is relative to the app package. For example, name "ui.Settings" gives
        // "<package>.ui.Settings".
        final String className = activity.getPackageName() + '.' + name;
        try {
            Class<?> aClass = Class.forName(className);
            Object activityInstance;
            if (Activity.class.isAssignableFrom(aClass)) {
                Intent intent = new Intent(activity, aClass);
                // CLEAR_TOP finishes any activities above an existing instance of the target in
                // the task, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent(activity, intent);
            } else {

                // This needs an accessible no-argument constructor. If it is missing, the
                // exceptions caught below end the call quietly.
                activityInstance = aClass.newInstance();

                Method[] methods = aClass.getDeclaredMethods();
                // Every declared method named runIntent is called with the activity. A failure
                // inside one is swallowed, so the others still run.
                for (Method method : methods) {
                    String mName = method.getName();
                    if ("runIntent".equals(mName)) {
                        try {
                            method.invoke(activityInstance, activity);
                        } catch (InvocationTargetException itex) {
                        }
                    }
                }


            }
        } catch (ClassNotFoundException e) {
            // The message is logged, but no exception is raised for an unknown class.
            final String msg =
                    "Unknown class '" + className + "' for '" + text + "' activity.";
            Log.e("ActivityLauncher", msg, e);
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
