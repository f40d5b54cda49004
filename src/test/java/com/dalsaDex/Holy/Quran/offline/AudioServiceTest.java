/*
 * Unit-tests the playback service without a screen. Before each test it gives two local URLs fake
 * media info, builds and binds the service, and installs a two-track sequential playlist. Tests
 * send start-command intents and read back the resulting broadcasts, getters and playlist index.
 * They cover transport commands, the three repeat modes at the end of the last track, resuming
 * with a given item, cached playback and an unplayable track. Each command is followed by idling
 * the main looper.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Package prefix of the service's action, extra and broadcast names.
     */
    private static final String P = "com.dalsaDex.Holy.Quran.offline.";
    private static final String A = "http://127.0.0.1/a.mp3";
    private static final String B = "http://127.0.0.1/b.mp3";

    private final Application app = RuntimeEnvironment.getApplication();
    private AudioService service;
    private Playlist playlist;

    @Before
    public void bindWithTwoTrackPlaylist() {
        // MediaInfo(1000, 0) gives the URL a 1000 ms duration and no preparation delay, so the
        // fake player prepares at once and ends after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
        AudioService created = Robolectric.buildService(AudioService.class, bind).create().get();
        // The tests work with the instance the binder hands back, as a bound client would.
        service = (AudioService) ((ServiceBinder) created.onBind(bind)).getService();
        playlist = new Playlist("Test/playlist", Arrays.asList(
                new AudioItem(A, "Track A", "", TrackType.REMOTE),
                new AudioItem(B, "Track B", "", TrackType.REMOTE)),
                ExpandMode.AUTOMATIC, PlayOrder.SEQUENTIAL, RepeatMode.OFF, "Test");
        service.setPlaylist(playlist);
        service.refresh();
    }

    @Test
    public void playPauseNextPreviousStopBroadcastWhatTheReceiversRead() {
        play(0);
        assertEquals("Playing", last("broadcast.STATE_CHANGED").getStringExtra(P + "extra.STATE"));
        assertEquals("Track A", last("broadcast.NOW_PLAYING_TEXT_CHANGED").getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
        // The 1000 ms duration comes from the registered media info, and an uncached URL plays as
        // a stream.
        assertEquals(1000, service.getDuration());
        assertTrue(service.isStreaming());

        service.seekTo(400);
        idle();
        // The position broadcast must carry the sought 400 ms, and the -1 default shows up if the
        // extra is missing.
        assertEquals(400, last("broadcast.POSITION_CHANGED").getIntExtra(P + "extra.SEEK_POSITION", -1));

        command(service.getPauseAction());
        assertEquals("Paused", last("broadcast.STATE_CHANGED").getStringExtra(P + "extra.STATE"));

        // Next, sent while paused, both advances to index 1 and starts playing.
        command(service.getNextAction());
        assertEquals("Track B", last("broadcast.NOW_PLAYING_TEXT_CHANGED").getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(1, playlist.getCurrentIndex());

        command(service.getPrevAction());
        assertEquals("Track A", service.getNowPlayingText());
        assertEquals(0, playlist.getCurrentIndex());

        command(service.getStopAction());
        assertEquals("Stopped", last("broadcast.STATE_CHANGED").getStringExtra(P + "extra.STATE"));
        assertFalse(service.hasTrack());
    }

    @Test
    public void repeatOneReplaysTheLastTrack() {
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        play(1);
        // The track ends with ONE_TRACK set, so the index stays at 1 and playback restarts.
        finishTrack();
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, service.getState());
    }

    @Test
    public void repeatAllWrapsToTheFirstTrack() {
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        play(1);
        // Ending the last track with ALL_TRACKS wraps from index 1 to 0 and keeps playing.
        finishTrack();
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("Track A", service.getNowPlayingText());
        assertEquals(PlayerState.Playing, service.getState());
    }

    @Test
    public void repeatOffStopsAfterTheLastTrack() {
        play(1);
        finishTrack();
        // With repeat OFF, as set in the playlist, the end of the last track stops instead of
        // wrapping.
        assertEquals(PlayerState.Stopped, service.getState());
    }

    @Test
    public void playIfPausedResumesWithTheGivenItem() {
        play(0);
        command(service.getPauseAction());
        // The item extra chooses what to resume, here track B although track A was the one paused.
        Intent intent = new Intent(P + "audio.action.PLAY_IF_PAUSED", null, app, AudioService.class);
        intent.putExtra(P + "extra.AUDIO_ITEM", playlist.getItem(1));
        service.onStartCommand(intent, 0, 1);
        idle();
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals("Track B", service.getNowPlayingText());
    }

    @Test
    public void cachedTrackPlaysFromItsFile() throws Exception {
        // An empty file at the path the cache map gives for B makes B count as cached. Its own
        // 2000 ms media info shows the file, not the URL, was played.
        File cached = new File(new AudioCacheMap().getFilePath(B));
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        play(1);
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(2000, service.getDuration());
        assertFalse(service.isStreaming());
    }

    @Test
    public void unplayableTrackBroadcastsAnError() {
        // The only URL here has no registered media info, so the fake player cannot play it.
        playlist = new Playlist("Test/other", Arrays.asList(
                new AudioItem("http://127.0.0.1/missing.mp3", "Missing", "", TrackType.REMOTE)),
                ExpandMode.AUTOMATIC, PlayOrder.SEQUENTIAL, RepeatMode.OFF, "Test");
        service.setPlaylist(playlist);
        play(0);
        // The error text is built from the track title.
        assertEquals("Unable to play Missing", last("broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertEquals(PlayerState.Stopped, service.getState());
    }

    private void play(int index) {
        // The track index extra selects which playlist entry the play action starts.
        Intent intent = new Intent(service.getPlayAction(), null, app, service.getClass());
        intent.putExtra(P + "extra.TRACK_INDEX", index);
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    private void command(String action) {
        service.onStartCommand(new Intent(action, null, app, service.getClass()), 0, 1);
        idle();
    }

    private void finishTrack() {
        // Advances the main looper 1100 ms, past the 1000 ms track length, so the completion
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans recorded broadcasts from newest to oldest and returns the latest with the prefixed
     * action, failing the test if none was sent.
     */
    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((P + action).equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action + " broadcast");
    }
}
