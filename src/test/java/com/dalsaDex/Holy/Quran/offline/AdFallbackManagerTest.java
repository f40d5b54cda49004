/*
 * Drives Audio87907 through a full Robolectric lifecycle and checks that its content layout keeps
 * the same number of children, so no ad view gets added.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackManagerTest {

    @Test
    public void screenLifecycleWithTheStandInNetworksAddsNoAdView() {
        ScreenTestSupport.prepareHost("Audio87907");
        ActivityController<Audio87907> screen = Robolectric.buildActivity(Audio87907.class,
                new Intent(RuntimeEnvironment.getApplication(), Audio87907.class)).create();
        ViewGroup content = (ViewGroup) screen.get().findViewById(R.id.contentLayout);
        // Counted right after create, before start and resume, so a view added by any later
        // lifecycle step would change the count.
        int views = content.getChildCount();
        screen.start().resume().visible().pause().resume();
        assertEquals(views, content.getChildCount());
        screen.pause().stop().destroy();
    }
}
