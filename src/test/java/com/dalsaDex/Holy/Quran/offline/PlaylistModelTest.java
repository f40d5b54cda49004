/*
 * Builds playlists of numbered asset items and checks how Playlist moves through them. It checks
 * that shuffle starts from the current track and visits each track once. It checks what advance
 * and previous return and where they leave the current index at both ends under OFF, ALL_TRACKS
 * and ONE_TRACK. It contrasts MANUAL with AUTOMATIC advance, and checks the cases with no current
 * track and an empty playlist.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Play order and the next/previous rules of Playlist at both ends, for each repeat mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistModelTest {

    /**
     * Item i has URI "i.mp3" and title "ti"; the order starts SEQUENTIAL so each test picks its
     * own order.
     */
    private static Playlist playlist(int size, RepeatMode repeat) {
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < size; i++) {
            items.add(new AudioItem(i + ".mp3", "t" + i, "", TrackType.ASSET));
        }
        return new Playlist("Audio87907/p", items, ExpandMode.AUTOMATIC, PlayOrder.SEQUENTIAL,
                repeat, "Audio87907");
    }

    @Test
    public void shuffleStartsAtTheCurrentTrackAndVisitsEachTrackOnce() {
        Playlist playlist = playlist(10, RepeatMode.OFF);
        // The index is set before switching to SHUFFLE, so the shuffled order is built with track
        // 3 as its start.
        playlist.setCurrentIndex(3);
        playlist.setPlayOrder(PlayOrder.SHUFFLE);

        Set<Integer> visited = new HashSet<Integer>();
        visited.add(playlist.getCurrentIndex());
        // With repeat OFF advance returns false after the last shuffled track, which ends the
        // loop; a repeated index would fail the add.
        while (playlist.advance(AdvanceMode.MANUAL)) {
            assertTrue(visited.add(playlist.getCurrentIndex()));
        }
        // 10 distinct indexes, including the start, means every track was visited once.
        assertEquals(10, visited.size());
        // Shuffling changes the play order only; index 3 still holds "3.mp3".
        assertEquals("3.mp3", playlist.getUriAt(3));

        playlist.setPlayOrder(PlayOrder.SEQUENTIAL);
        playlist.setCurrentIndex(3);
        // Back in SEQUENTIAL, the next track after 3 is 4.
        playlist.advance(AdvanceMode.MANUAL);
        assertEquals(4, playlist.getCurrentIndex());
    }

    @Test
    public void endsStayWithRepeatOff() {
        Playlist playlist = playlist(3, RepeatMode.OFF);
        playlist.setCurrentIndex(2);
        // At the last track neither kind of advance moves past the end, and the index stays at 2.
        assertFalse(playlist.advance(AdvanceMode.MANUAL));
        assertFalse(playlist.advance(AdvanceMode.AUTOMATIC));
        assertEquals(2, playlist.getCurrentIndex());
        playlist.setCurrentIndex(0);
        assertFalse(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void endsWrapWithRepeatAllTracks() {
        Playlist playlist = playlist(3, RepeatMode.ALL_TRACKS);
        playlist.setCurrentIndex(2);
        // Wraps from the last track (2) to 0, and previous wraps back from 0 to 2.
        assertTrue(playlist.advance(AdvanceMode.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(playlist.previous());
        assertEquals(2, playlist.getCurrentIndex());
    }

    @Test
    public void repeatOneTrackRepeatsOnlyWhenATrackEnds() {
        Playlist playlist = playlist(3, RepeatMode.ONE_TRACK);
        playlist.setCurrentIndex(1);
        // A track ending (AUTOMATIC) replays track 1, while a manual next moves on to 2 and stops
        // at the end as with OFF.
        assertTrue(playlist.advance(AdvanceMode.AUTOMATIC));
        assertEquals(1, playlist.getCurrentIndex());
        assertTrue(playlist.advance(AdvanceMode.MANUAL));
        assertEquals(2, playlist.getCurrentIndex());
        assertFalse(playlist.advance(AdvanceMode.MANUAL));
        playlist.setCurrentIndex(0);
        assertFalse(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void withNoCurrentTrackNextAndPreviousStartAtTheFirst() {
        Playlist playlist = playlist(3, RepeatMode.ALL_TRACKS);
        // A new playlist has no current track, so the first advance selects index 0.
        assertTrue(playlist.advance(AdvanceMode.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
        playlist.setCurrentIndex(-1);
        // From -1, previous also selects the first track, not the last, even with ALL_TRACKS.
        assertTrue(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
        // An empty playlist has nothing to move to, so advance returns false.
        assertFalse(playlist(0, RepeatMode.ALL_TRACKS).advance(AdvanceMode.MANUAL));
    }
}
