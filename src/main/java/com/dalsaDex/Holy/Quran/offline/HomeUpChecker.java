package com.dalsaDex.Holy.Quran.offline;

import android.app.Activity;

/**
 * Caches the home-as-up decision per instance, and the first call decides it.
 */
public final class HomeUpChecker {

    /**
     * If true the up arrow should be the home button.
     */
    private boolean homeUpResult;

    /**
     * True only if the setting has been retrieved.
     */
    private boolean homeUpChecked;

    /**
     * Gets and caches the result of shouldUseHomeAsUp.
     *
     * @param activity The activity calling this method.
     * @param upPref The preference's value.
     * @return True if the up button should act as the home button.
     */
    public boolean shouldUseHomeAsUp(final Activity activity, final String upPref) {
        // Later calls return the first result and ignore their activity and upPref.
        if (!homeUpChecked) {
            final String message = "shouldUseHomeAsUp called from " + activity;
            // True unless upPref is "none" and the activity has no parent activity name.
            homeUpResult = !"none".equals(upPref) || ActivityHelper.getParentActivityName(activity) != null;
            homeUpChecked = true;
        }
        return homeUpResult;
    }
}
