package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Audio87917Test {

    @Test
    public void listPlaysAndPauseBlinksTheTimeUntilPlayResumes() {
        ScreenServices services = new ScreenServices();
        Audio87917 screen = (Audio87917) StartApp.open(StartApp.startLauncher(), "Audio87917");
        assertEquals(Arrays.asList("Al-Maun", "Quraysh", "Al-Fil", "Live recitation"), ScreenServices.titles(screen));

        services.tap(screen, 1);
        assertEquals(PlayerState.Playing, services.audio.getState());
        assertEquals("Quraysh", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());

        // The Paused branch of the receiver swaps the buttons and starts the time label blinking.
        screen.findViewById(R.id.pause).performClick();
        services.deliver();
        assertEquals(PlayerState.Paused, services.audio.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, screen.currentTimeView.getVisibility());

        screen.findViewById(R.id.play).performClick();
        services.deliver();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.Playing, services.audio.getState());
        assertEquals(View.VISIBLE, screen.currentTimeView.getVisibility());
    }
}
