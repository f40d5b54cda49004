/*
 * One Robolectric test for Audio87908 that plays a remote track from its list and follows that
 * track's cache status as another track takes over.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio87908Test {

    /**
     * The remote URI of row 2, the key under which the cache service reports its status.
     */
    private static final String AL_ASR = "http://127.0.0.1:8000/Audio87908/al_asr.wav";

    @Test
    public void listPlaysAndTheCacheTaskFollowsTheStreamedTrack() {
        // Runs AsyncTasks at once on the calling thread, so the screen's background work has
        // finished when the asserts read its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Audio87908 screen = ScreenTestSupport.open("Audio87908");
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Asr", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());

        ScreenTestSupport.tapRow(screen, 2);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertEquals("Al-Asr", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        // The remote track is not cached, so PlaylistCacheSyncTask marks it as streaming ...
        ScreenTestSupport.idle();
        assertEquals(CacheState.STREAMING, screen.cacheService.getStatus(AL_ASR));

        // ... and as stopped once another track of the list plays.
        ScreenTestSupport.tapRow(screen, 0);
        assertEquals(CacheState.STOPPED, screen.cacheService.getStatus(AL_ASR));
    }
}
