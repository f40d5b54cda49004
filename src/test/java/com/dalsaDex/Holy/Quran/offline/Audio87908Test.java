package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Audio87908Test {

    private static final String AL_ASR = "http://127.0.0.1:8000/Audio87908/al_asr.wav";

    @Test
    public void listPlaysAndTheCacheTaskFollowsTheStreamedTrack() throws Exception {
        ScreenServices services = new ScreenServices();
        Audio87908 screen = (Audio87908) StartApp.open(StartApp.startLauncher(), "Audio87908");
        assertEquals(Arrays.asList("Al-Falaq", "Al-Kawthar", "Al-Asr", "Live recitation"), ScreenServices.titles(screen));

        services.tap(screen, 2);
        assertEquals(PlayerState.Playing, services.audio.getState());
        assertEquals("Al-Asr", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        // The remote track is not cached, so PlaylistCacheSyncTask marks it as streaming ...
        ScreenServices.await(() -> services.cache.getStatus(AL_ASR) == CacheState.STREAMING);
        assertEquals(CacheState.STREAMING, services.cache.getStatus(AL_ASR));

        // ... and as stopped once another track of the list plays.
        services.tap(screen, 0);
        ScreenServices.await(() -> services.cache.getStatus(AL_ASR) == CacheState.STOPPED);
        assertEquals(CacheState.STOPPED, services.cache.getStatus(AL_ASR));
    }
}
