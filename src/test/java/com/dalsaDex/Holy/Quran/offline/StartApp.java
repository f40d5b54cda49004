/*
 * Resolves the launcher activity from the package manager, builds it to the resumed state, and
 * prints the visible text of its view tree. open finds the list row whose adapter item equals the
 * screen name, clicks it, takes the intent that click started, and builds that activity. The
 * launcher must be a Launcher with a ListView. The host is prepared for the screen before it
 * opens.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The program's start under Robolectric (the host's part only): starts the launcher from the
 * manifest's launcher intent, prints what is on screen, and opens the screen named by
 * -Dscreen=NAME the way a tap on its row does.
 * Run: mvn -B test -Dtest=StartApp -Dscreen=Audio87907
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Takes the first activity that answers the launcher intent, and an empty result throws
     * IndexOutOfBoundsException; setClassName makes the component explicit so that launcherClass
     * can load it by name.
     */
    static Activity startLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dalsaDex.Holy.Quran.offline");
        List<ResolveInfo> found = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcherClass(main), main).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            // The cast is unchecked, so a class that is not an Activity fails only later, when it
            // is built.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the launcher's row of the given screen and starts the activity that opens. */
    static Activity open(Activity launcher, String screen) {
        ListView list = ((Launcher) launcher).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched with equals against each adapter item, so the items must be the
            // screen names themselves.
            if (screen.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                // Robolectric records the intent the click started without launching it, hence the
                // explicit buildActivity below.
                Intent intent = shadowOf(launcher).getNextStartedActivity();
                return Robolectric.buildActivity(launcherClass(intent), intent).setup().get();
            }
        }
        // Reached only when no row matches the name.
        throw new IllegalArgumentException("No screen " + screen + " in the launcher");
    }

    static void print(Activity activity) {
        // Idling the main looper first lets posted work update the views before their text is
        // read.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text prints nothing, and children reuse the same indent, so the output is a flat
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    @Test
    public void start() {
        Activity launcher = startLauncher();
        print(launcher);
        String screen = System.getProperty("screen");
        // Without a -Dscreen value only the launcher is printed.
        if (screen != null && !screen.isEmpty()) {
            ScreenTestSupport.prepareHost(screen);
            print(open(launcher, screen));
        }
    }
}
