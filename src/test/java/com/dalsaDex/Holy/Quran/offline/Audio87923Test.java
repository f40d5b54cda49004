package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Audio87923Test {

    private static final String REMOTE = "http://127.0.0.1:8000/87923/ar_rad.mp3";

    /** The list shows its tracks, a tapped row plays, and pause brings the play button back. */
    @Test
    public void tappedRowPlaysAndPauseSwapsTheButtons() {
        ScreenHost host = new ScreenHost();
        ScreenHost.mediaInfo(REMOTE);
        Activity screen = host.open("Audio87923");
        assertEquals(Arrays.asList("Hud", "Yusuf", "Ar-Rad", "Live recitation"), ScreenHost.titles(screen));

        ScreenHost.tap(screen, 2);
        host.runServiceCommands();
        assertEquals("Ar-Rad", host.audioService.getNowPlayingText());
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());

        screen.findViewById(R.id.pause).performClick();
        host.runServiceCommands();
        assertEquals(PlayerState.Paused, host.audioService.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
    }
}
