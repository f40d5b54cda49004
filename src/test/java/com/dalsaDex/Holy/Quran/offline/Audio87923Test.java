/*
 * Checks on the Audio87923 screen that playing a tapped row hides the play button, and that
 * pausing shows play and hides pause again.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87923Test {

    /** The list shows the tracks, a tapped row plays, and pause brings the play button back. */
    @Test
    public void tappedRowPlaysAndPauseSwapsTheButtons() {
        Audio87923 screen = ScreenTestSupport.open("Audio87923");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Ar-Rad", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());

        tapRow(screen, 2);
        assertEquals("Ar-Rad", screen.audioService.getNowPlayingText());
        // While playing, only the pause control is meant to be visible, so play must be hidden
        // here.
        assertFalse(shown(screen, R.id.play));

        // Pausing goes through the on-screen button, and both the service state and the button
        // swap are checked right after.
        ScreenTestSupport.click(screen, R.id.pause);
        assertEquals(PlayerState.Paused, screen.audioService.getState());
        assertTrue(shown(screen, R.id.play));
        assertFalse(shown(screen, R.id.pause));
    }
}
