package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Audio87922Test {

    private static final String REMOTE = "http://127.0.0.1:8000/87922/yunus.mp3";

    /** The list shows its tracks, a tapped row plays, and dragging the seek bar seeks the track. */
    @Test
    public void tappedRowPlaysAndDraggingTheSeekBarSeeks() {
        ScreenHost host = new ScreenHost();
        ScreenHost.mediaInfo(REMOTE);
        Activity screen = host.open("Audio87922");
        assertEquals(Arrays.asList("Al-Anfal", "At-Tawbah", "Yunus", "Live recitation"), ScreenHost.titles(screen));

        ScreenHost.tap(screen, 2);
        host.runServiceCommands();
        assertEquals(PlayerState.Playing, host.audioService.getState());

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ScreenHost.idle();
        assertEquals(30000, host.audioService.getPosition(), 500);
        assertEquals("0:30", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
    }
}
