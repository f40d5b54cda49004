/*
 * Verifies that the Audio87918 screen resets its controls when the stop comes from the service
 * itself. After a row plays and a seek to 2000 ms appears on the seek bar, a stop command sent
 * straight to the service must do four things: clear the title, zero the seek bar, reset the time
 * label, and show play instead of pause.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87918Test {

    @Test
    public void listPlaysAndAStopFromTheServiceResetsTheControls() {
        Audio87918 screen = ScreenTestSupport.open("Audio87918");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Humazah", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());

        ScreenTestSupport.tapRow(screen, 0);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        TextView title = (TextView) screen.findViewById(R.id.track_title);
        assertEquals("Al-Humazah", title.getText().toString());
        // Seeking on the service rather than on the seek bar gives a nonzero position, so the
        // later reset to 0 can be observed.
        screen.audioService.seekTo(2000);
        ScreenTestSupport.idle();
        assertEquals(2000, ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress());

        // A stop that comes from the service (not from this screen) reaches the Stopped branch.
        screen.audioService.onStartCommand(new Intent(screen.audioService.getStopAction()), 0, 1);
        ScreenTestSupport.idle();
        assertEquals("", title.getText().toString());
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress());
        // The reset label is expected in minutes-and-seconds form, so zero reads 0:00.
        assertEquals("0:00", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
        assertTrue(ScreenTestSupport.shown(screen, R.id.play));
        assertFalse(ScreenTestSupport.shown(screen, R.id.pause));
    }
}
