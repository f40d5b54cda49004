/*
 * Tests the Audio87930 screen, freshly opened before each test. It covers the list contents,
 * playback of a tapped row, and the track-info dialog of a bundled track. That dialog must show
 * the title and file name and, once cancelled, clear the showingTrackInfo flag.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Audio87930Test {

    private Audio87930 screen;

    @Before
    public void openFromLauncher() {
        screen = ScreenTestSupport.open("Audio87930");
    }

    @Test
    public void listShowsItsTracks() {
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Hud", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());
        assertEquals("Ar-Rad", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());
    }

    @Test
    public void tappedRowPlays() {
        tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertTrue(shown(screen, R.id.pause));
        assertEquals("Yusuf", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }

    @Test
    public void trackInfoOfABundledTrackShowsItsTitleAndFile() {
        // Group 6 with item id 0 requests track info for the first row.
        RoboMenuItem info = new RoboMenuItem(0);
        info.setGroupId(6);
        screen.onContextItemSelected(info);
        ScreenTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hud", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // The description view holds the track's file name rather than free text.
        assertEquals("hud.wav", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
        // This test checks the cancel path rather than a button press, and the flag must still be
        // reset.
        dialog.cancel();
        ScreenTestSupport.idle();
        assertFalse(screen.showingTrackInfo);
    }
}
