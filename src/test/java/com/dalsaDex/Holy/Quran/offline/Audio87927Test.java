/*
 * Tests the Audio87927 screen, freshly opened before each test. It covers the list contents
 * including the last row's title, playback of a tapped row, and the time label of a paused track.
 * That label must be hidden after 600 ms and shown again once play is pressed.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87927Test {

    private Audio87927 screen;

    @Before
    public void openFromLauncher() {
        screen = ScreenTestSupport.open("Audio87927");
    }

    @Test
    public void listShowsItsTracks() {
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Maidah", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());
        assertEquals("Live recitation", ((AudioItem) screen.getListAdapter().getItem(3)).getTitle());
    }

    @Test
    public void tappedRowPlays() {
        tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertTrue(shown(screen, R.id.pause));
        assertEquals("Al-Anam", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }

    @Test
    public void pausedTimeBlinksAndPlayingShowsItAgain() {
        tapRow(screen, 0);
        ScreenTestSupport.click(screen, R.id.pause);
        // After 600 ms paused, the blinking label is expected in its hidden phase.
        ScreenTestSupport.pass(600);
        assertFalse(shown(screen, R.id.time_current));
        ScreenTestSupport.click(screen, R.id.play);
        // No pass of time follows play here, so the label is expected visible straight after the
        // click.
        assertTrue(shown(screen, R.id.time_current));
    }
}
