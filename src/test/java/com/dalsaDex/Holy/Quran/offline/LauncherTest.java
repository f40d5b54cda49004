/*
 * Checks under Robolectric that StartApp's launcher is the Launcher list screen, that tapping one
 * of its rows starts the activity named by that row, and that ActivityLauncher given an unknown
 * class name starts nothing.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void manifestLauncherIntentStartsTheScreenList() {
        Activity launcher = StartApp.startLauncher();
        assertEquals(Launcher.class, launcher.getClass());
    }

    @Test
    public void opensAnEntryThroughActivityLauncher() {
        Launcher launcher = (Launcher) StartApp.startLauncher();
        ListView list = launcher.getListView();
        @SuppressWarnings("unchecked")
        int row = ((ArrayAdapter<String>) list.getAdapter()).getPosition("Audio87907");
        shadowOf(list).performItemClick(row);
        // Robolectric records started intents instead of running them, so the intent the click
        // produced can be read back here.
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Audio87907.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void unknownClassNameEndsQuietly() {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Reaching the assertion shows that the unknown name did not throw, and the null shows
        // nothing was started.
        ActivityLauncher.launchActivityByName(launcher, "NoSuchScreen", "missing");
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNull(started);
    }
}
