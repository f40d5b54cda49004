package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Audio87910 to Audio87914, each opened from the launcher: the list shows the screen's tracks, a
 * tapped row plays through the screen's own service connection, and a drag of the seek bar seeks.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens87910To87914Test {

    @Test
    public void audio87910() {
        Audio87910 screen = ScreenTestSupport.open("Audio87910");
        listPlaysAndSeeks(screen, screen.playbackService, "Al-Qadr");
    }

    @Test
    public void audio87911() {
        Audio87911 screen = ScreenTestSupport.open("Audio87911");
        listPlaysAndSeeks(screen, screen.playbackService, "At-Tin");
    }

    @Test
    public void audio87912() {
        Audio87912 screen = ScreenTestSupport.open("Audio87912");
        listPlaysAndSeeks(screen, screen.audioService, "Ad-Duha");
    }

    @Test
    public void audio87913() {
        Audio87913 screen = ScreenTestSupport.open("Audio87913");
        listPlaysAndSeeks(screen, screen.audioService, "Ash-Shams");
    }

    @Test
    public void audio87914() {
        Audio87914 screen = ScreenTestSupport.open("Audio87914");
        listPlaysAndSeeks(screen, screen.audioService, "Al-Fajr");
    }

    /** The screen's service field is set by the screen's own playback connection only. */
    private static void listPlaysAndSeeks(Activity screen, AudioService service, String firstTitle) {
        tapRemoteRow(screen, firstTitle);
        assertPlaying(screen, service);
        dragSeekBar(screen, service);
    }

    /** Checks the rows and taps the third one (the remote track). */
    private static void tapRemoteRow(Activity screen, String firstTitle) {
        ListView list = screen.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(firstTitle, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Live recitation", ((TextView) list.getChildAt(3).findViewById(android.R.id.text1)).getText().toString());
        ScreenTestSupport.tapRow(screen, 2);
    }

    /** The service plays the tapped track, and the screen's title shows it. */
    private static void assertPlaying(Activity screen, AudioService service) {
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals("Remote recitation", service.getNowPlayingText());
        assertEquals("Remote recitation", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }

    private static void dragSeekBar(Activity screen, AudioService service) {
        SeekBar seekBar = screen.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ScreenTestSupport.idle();
        // Playback goes on from the new position while the looper runs.
        assertEquals(30, service.getPosition() / 1000);
        assertEquals("0:30", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
    }
}
