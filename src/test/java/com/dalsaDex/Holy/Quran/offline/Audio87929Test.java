/*
 * Tests the Audio87929 screen, freshly opened before each test. It covers the list contents,
 * playback of a tapped row, and how the track-info dialog affects the showingTrackInfo flag when
 * confirmed or cancelled. It also checks that binding to a service already holding another
 * screen's playlist leaves each playlist where it was.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Audio87929Test {

    private Audio87929 screen;

    @Before
    public void openFromLauncher() {
        screen = ScreenTestSupport.open("Audio87929");
    }

    @Test
    public void listShowsItsTracks() {
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals("Al-Anfal", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());
        assertEquals("Yunus", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());
    }

    @Test
    public void tappedRowPlays() {
        tapRow(screen, 1);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        assertTrue(shown(screen, R.id.pause));
        assertEquals("At-Tawbah", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }

    @Test
    public void trackInfoDialogsOkAndCancelBothClearTheShowingFlag() {
        AlertDialog dialog = showTrackInfo(1);
        assertEquals("At-Tawbah", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertTrue(screen.showingTrackInfo);
        // Pressing the positive button must clear the flag that was set while the dialog showed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertFalse(screen.showingTrackInfo);

        // A second dialog, for row 0, is cancelled instead of confirmed, and cancelling must clear
        // the flag too.
        showTrackInfo(0).cancel();
        ScreenTestSupport.idle();
        assertFalse(screen.showingTrackInfo);
    }

    @Test
    public void bindingToAServicePlayingAnotherListKeepsThisScreensList() {
        Playlist own = screen.playlist;
        // The other playlist is built from the Audio87925 resource arrays under that screen's
        // playlist name, so it is a real playlist of a different screen.
        Playlist other = new PlaylistBuilder(screen).setName("Audio87925/playlist_515653_530702_87925")
                .setTracks(screen, R.array.Audio87925_track_files, R.array.Audio87925_track_titles,
                        R.array.Audio87925_track_descriptions, R.array.Audio87925_track_types).build();
        screen.audioService.setPlaylist(other);
        // Calls the connection callback directly, as after a bind, with a binder wrapping the
        // running service and no component name.
        new PlaybackServiceConnection7(screen).onServiceConnected(null, new ServiceBinder(screen.audioService));
        // assertSame checks identity: the bind replaces neither this screen's Playlist object nor
        // the service's.
        assertSame(own, screen.playlist);
        assertSame(other, screen.audioService.getPlaylist());
    }

    /**
     * Opens track info for the given row through group 6, idles, and returns the latest dialog,
     * failing if it is not showing.
     */
    private AlertDialog showTrackInfo(int row) {
        RoboMenuItem info = new RoboMenuItem(row);
        info.setGroupId(6);
        screen.onContextItemSelected(info);
        ScreenTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
