package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Audio87916Test {

    @Test
    public void listPlaysAndTrackInfoOfABundledTrackShowsItsTitle() throws Exception {
        ScreenServices services = new ScreenServices();
        Audio87916 screen = (Audio87916) StartApp.open(StartApp.startLauncher(), "Audio87916");
        assertEquals(Arrays.asList("Al-Masad", "An-Nasr", "Al-Kafirun", "Live recitation"), ScreenServices.titles(screen));

        services.tap(screen, 1);
        assertEquals(PlayerState.Playing, services.audio.getState());
        assertEquals("An-Nasr", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());

        // Context menu "track info" (group 6) on row 0: the asset's tags are read in the
        // background, then dialog 2 replaces the progress dialog.
        RoboMenuItem trackInfo = new RoboMenuItem(0);
        trackInfo.setGroupId(6);
        screen.onContextItemSelected(trackInfo);
        ScreenServices.await(() -> screen.showingTrackInfo);
        assertTrue(screen.showingTrackInfo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Al-Masad", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertNull(screen.infoTask);
        assertNull(screen.pendingTrackItem);
    }
}
