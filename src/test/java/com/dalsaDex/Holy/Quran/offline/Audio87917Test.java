/*
 * Checks the Audio87917 screen's pause cycle. A tapped row plays and shows the pause button.
 * Pausing swaps in the play button and, 600 ms later, leaves the current-time label invisible.
 * Resuming brings back playback and a visible label.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87917Test {

    @Test
    public void listPlaysAndPauseBlinksTheTimeUntilPlayResumes() {
        Audio87917 screen = ScreenTestSupport.open("Audio87917");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Quraysh", ((AudioItem) screen.getListAdapter().getItem(1)).getTitle());

        ScreenTestSupport.tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertEquals("Quraysh", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        assertTrue(ScreenTestSupport.shown(screen, R.id.pause));

        // The Paused branch of the receiver swaps the buttons and starts the time label blinking.
        ScreenTestSupport.click(screen, R.id.pause);
        assertEquals(PlayerState.Paused, screen.audioService.getState());
        assertTrue(ScreenTestSupport.shown(screen, R.id.play));
        // Advances the clock by 600 ms, at which point the blinking label is expected to be in its
        // hidden phase.
        ScreenTestSupport.pass(600);
        assertEquals(View.INVISIBLE, screen.currentTimeView.getVisibility());

        ScreenTestSupport.click(screen, R.id.play);
        // After resuming and a further 600 ms the label must be visible, so the blink must not
        // leave it hidden once playback resumes.
        ScreenTestSupport.pass(600);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertEquals(View.VISIBLE, screen.currentTimeView.getVisibility());
    }
}
