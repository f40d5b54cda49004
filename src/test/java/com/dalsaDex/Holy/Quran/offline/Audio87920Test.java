/*
 * Checks that tapping a remote row on the Audio87920 screen plays it, and that the cache service
 * then reports that track's URL as streaming.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio87920Test {

    /** The list shows the tracks, a tapped remote row plays, and the cache task marks it as streaming. */
    @Test
    public void tappedRowPlaysAndItsCacheEntryShowsStreaming() {
        // AsyncTask work runs inline, so any cache status set by background work is in place when
        // the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Audio87920 screen = ScreenTestSupport.open("Audio87920");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("An-Nisa", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());

        tapRow(screen, 2);

        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertEquals("An-Nisa", screen.audioService.getNowPlayingText());
        // The status is looked up by the full URL, which has to match the URL the screen's
        // playlist holds for row 2.
        assertEquals(CacheState.STREAMING, screen.audioCacheService.getStatus("http://127.0.0.1:8000/87920/an_nisa.mp3"));
    }
}
