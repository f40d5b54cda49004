/*
 * Exercises the Audio87921 screen. It checks the list, taps row 2 and expects that row's title as
 * the now-playing text. It then asks for track info on row 0 and expects a dialog that shows that
 * row's title, with its file name as the description.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio87921Test {

    /** The list shows the tracks, a tapped row plays, and track info of a bundled track shows its dialog. */
    @Test
    public void tappedRowPlaysAndTrackInfoOfAnAssetShowsItsTitle() {
        // Runs AsyncTask work on the calling thread, so the track-info task has finished before
        // the dialog is looked up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Audio87921 screen = ScreenTestSupport.open("Audio87921");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Maidah", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());

        tapRow(screen, 2);
        assertEquals("Al-Araf", screen.audioService.getNowPlayingText());

        // The menu item id carries the row, here 0. This differs from the playing row 2, so the
        // dialog must describe the chosen row rather than the current track.
        RoboMenuItem trackInfo = new RoboMenuItem(0);
        trackInfo.setGroupId(6);
        screen.onContextItemSelected(trackInfo);
        ScreenTestSupport.idle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Al-Maidah", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("al_maidah.wav", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    }
}
