package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Audio87921Test {

    private static final String REMOTE = "http://127.0.0.1:8000/87921/al_araf.mp3";

    /** The list shows its tracks, a tapped row plays, and track info of a bundled track shows its dialog. */
    @Test
    public void tappedRowPlaysAndTrackInfoOfAnAssetShowsItsTitle() {
        ScreenHost host = new ScreenHost();
        ScreenHost.mediaInfo(REMOTE);
        Activity screen = host.open("Audio87921");
        assertEquals(Arrays.asList("Al-Maidah", "Al-Anam", "Al-Araf", "Live recitation"), ScreenHost.titles(screen));

        ScreenHost.tap(screen, 2);
        host.runServiceCommands();
        assertEquals("Al-Araf", host.audioService.getNowPlayingText());

        ScreenHost.contextMenu(screen, 6, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Al-Maidah", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
    }
}
