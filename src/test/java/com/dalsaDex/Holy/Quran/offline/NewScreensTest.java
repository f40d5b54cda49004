package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The screens written from their twins, each opened through the launcher: its list shows its own
 * tracks, a tapped row plays through the screen's own playback connection, and the track-info
 * dialog shows a bundled track's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    @Test
    public void audio87906() throws Exception {
        Audio87906 screen = ScreenTestSupport.open("Audio87906");
        assertEquals(Arrays.asList("Al-Falaq", "Al-Kawthar", "Remote recitation", "Live recitation"), titles(screen));
        ScreenTestSupport.tapRow(screen, 1);
        assertPlays(screen.audioService, "Al-Kawthar");
        screen.onContextItemSelected(trackInfoItem(6, 0));
        await(() -> screen.showingTrackInfo);
        assertInfo("Al-Falaq", "al_falaq.wav");
    }

    @Test
    public void audio87915() throws Exception {
        Audio87915 screen = ScreenTestSupport.open("Audio87915");
        assertEquals(Arrays.asList("Al-Asr", "Al-Kafirun", "Remote recitation", "Live recitation"), titles(screen));
        ScreenTestSupport.tapRow(screen, 1);
        assertPlays(screen.audioService, "Al-Kafirun");
        screen.onContextItemSelected(trackInfoItem(6, 0));
        await(() -> screen.showingTrackInfo);
        assertInfo("Al-Asr", "al_asr.wav");
    }

    @Test
    public void audio87919() throws Exception {
        Audio87919 screen = ScreenTestSupport.open("Audio87919");
        assertEquals(Arrays.asList("An-Nasr", "Al-Masad", "Remote recitation", "Live recitation"), titles(screen));
        ScreenTestSupport.tapRow(screen, 1);
        assertPlays(screen.audioService, "Al-Masad");
        screen.onContextItemSelected(trackInfoItem(6, 0));
        await(() -> screen.showingTrackInfo);
        assertInfo("An-Nasr", "an_nasr.wav");
    }

    @Test
    public void audio87926() throws Exception {
        Audio87926 screen = ScreenTestSupport.open("Audio87926");
        assertEquals(Arrays.asList("Quraysh", "Al-Maun", "Remote recitation", "Live recitation"), titles(screen));
        ScreenTestSupport.tapRow(screen, 1);
        assertPlays(screen.audioService, "Al-Maun");
        screen.onContextItemSelected(trackInfoItem(6, 0));
        await(() -> screen.showingTrackInfo);
        assertInfo("Quraysh", "quraysh.wav");
    }

    @Test
    public void audio87928() throws Exception {
        Audio87928 screen = ScreenTestSupport.open("Audio87928");
        assertEquals(Arrays.asList("Al-Fil", "Al-Humazah", "Remote recitation", "Live recitation"), titles(screen));
        ScreenTestSupport.tapRow(screen, 1);
        assertPlays(screen.audioService, "Al-Humazah");
        screen.onContextItemSelected(trackInfoItem(6, 0));
        await(() -> screen.showingTrackInfo);
        assertInfo("Al-Fil", "al_fil.wav");
    }

    private static List<String> titles(Activity screen) {
        ListAdapter adapter = ((android.app.ListActivity) screen).getListAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((AudioItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The service the screen's own connection stored is the bound one, and it plays the row. */
    private static void assertPlays(AudioService connected, String title) {
        assertNotNull(connected);
        assertEquals(PlayerState.Playing, connected.getState());
        assertEquals(title, connected.getCurrentItem().getTitle());
    }

    /** The context menu's "track info" entry of a row, as the screen hands it out. */
    private static RoboMenuItem trackInfoItem(int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        return item;
    }

    /** Dialog 2 is up with the track's title and, in its description line, the track's file. */
    private static void assertInfo(String title, String file) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals(file, ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
    }

    /** Track info is read off the main thread: let its result reach the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ScreenTestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
