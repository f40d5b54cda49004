package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Audio87920Test {

    private static final String REMOTE = "http://127.0.0.1:8000/87920/an_nisa.mp3";

    /** A tapped remote row plays, and the screen's cache task marks it as streaming. */
    @Test
    public void tappedRowPlaysAndItsCacheEntryShowsStreaming() {
        ScreenHost host = new ScreenHost();
        ScreenHost.mediaInfo(REMOTE);
        Activity screen = host.open("Audio87920");
        assertEquals(Arrays.asList("Al-Baqarah", "Al-Imran", "An-Nisa", "Live recitation"), ScreenHost.titles(screen));

        ScreenHost.tap(screen, 2);
        host.runServiceCommands();

        assertEquals(PlayerState.Playing, host.audioService.getState());
        assertEquals("An-Nisa", host.audioService.getNowPlayingText());
        assertEquals(CacheState.STREAMING, host.cacheService.getStatus(REMOTE));
    }
}
