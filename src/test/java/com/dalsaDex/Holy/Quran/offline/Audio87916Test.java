/*
 * Drives the Audio87916 list screen through one scenario under Robolectric. It checks the four-row
 * list, taps a row and expects playback with that row's title shown. It then opens track info for
 * a different row and checks the resulting dialog and the screen's leftover info state.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio87916Test {

    @Test
    public void listPlaysAndTrackInfoOfABundledTrackShowsItsTitle() {
        // Runs AsyncTask background work inline on the calling thread, so the tag-reading task
        // started from the context menu has finished before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Audio87916 screen = ScreenTestSupport.open("Audio87916");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("An-Nasr", ((AudioItem) screen.getListAdapter().getItem(1)).getTitle());

        ScreenTestSupport.tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertEquals("An-Nasr", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());

        // Context menu "track info" (group 6) on row 0: the asset's tags are read in the
        // background, then dialog 2 replaces the progress dialog.
        RoboMenuItem trackInfo = new RoboMenuItem(0);
        trackInfo.setGroupId(6);
        screen.onContextItemSelected(trackInfo);
        ScreenTestSupport.idle();
        assertTrue(screen.showingTrackInfo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Al-Masad", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // Once the dialog is showing, the screen is expected to have dropped both its task
        // reference and its pending item.
        assertNull(screen.infoTask);
        assertNull(screen.pendingTrackItem);
    }
}
