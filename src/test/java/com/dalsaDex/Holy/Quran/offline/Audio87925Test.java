/*
 * Tests the Audio87925 screen, freshly opened before each test. It covers the list contents,
 * playback of a tapped row with its title and pause button, and a context-menu rewind that returns
 * a sought track to the start while it keeps playing.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Audio87925Test {

    private Audio87925 screen;

    /**
     * Each test gets a newly opened screen, so no test depends on playback started by another.
     */
    @Before
    public void openFromLauncher() {
        screen = ScreenTestSupport.open("Audio87925");
    }

    @Test
    public void listShowsItsTracks() {
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Baqarah", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());
        assertEquals("An-Nisa", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());
    }

    @Test
    public void tappedRowPlays() {
        tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertTrue(shown(screen, R.id.pause));
        assertEquals("Al-Imran", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }

    @Test
    public void rewindEntryRewindsThePlayingTrack() {
        tapRow(screen, 0);
        // Seeking to 30000 ms first makes the rewind observable: the position must drop back to
        // within 999 ms of zero.
        screen.audioService.seekTo(30000);
        ScreenTestSupport.idle();
        RoboMenuItem rewind = new RoboMenuItem(0);
        // Group 18 selects the rewind entry, and item id 0 is the row.
        rewind.setGroupId(18);
        screen.onContextItemSelected(rewind);
        ScreenTestSupport.idle();
        assertEquals(0, screen.audioService.getPosition(), 999);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
    }
}
