/*
 * Checks that a user drag of the seek bar on the Audio87922 screen moves playback. After row 2
 * plays, the seek bar's listener is fed 30000 with fromUser set to true. Both the service position
 * and the time label must follow.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87922Test {

    /** The list shows the tracks, a tapped row plays, and dragging the seek bar seeks the track. */
    @Test
    public void tappedRowPlaysAndDraggingTheSeekBarSeeks() {
        Audio87922 screen = ScreenTestSupport.open("Audio87922");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Yunus", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());

        tapRow(screen, 2);
        assertEquals(PlayerState.Playing, screen.audioService.getState());

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ScreenTestSupport.idle();
        // The position may differ by up to 999 ms, but the label must read 0:30, which is 30000 ms
        // shown as minutes and whole seconds.
        assertEquals(30000, screen.audioService.getPosition(), 999);
        assertEquals("0:30", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
    }
}
