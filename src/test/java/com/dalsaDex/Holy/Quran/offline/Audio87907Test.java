/*
 * Robolectric tests that open Audio87907 afresh before each test and drive it as a user would:
 * tapping rows, clicking views and choosing menu or context entries. Each test then checks the
 * bound audio and cache services, the views, dialogs and toasts, or the intents sent out. Small
 * helpers at the end read text, indicator drawables, the last broadcast and the shared text
 * through Robolectric shadows.
 */
package com.dalsaDex.Holy.Quran.offline;

import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.P;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.menuItem;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.runServices;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.shown;
import static com.dalsaDex.Holy.Quran.offline.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Audio87907Test {

    private Audio87907 screen;

    @Before
    public void openFromLauncher() {
        // Runs before every test, so each one starts from its own newly opened screen.
        screen = ScreenTestSupport.open("Audio87907");
    }

    @Test
    public void listShowsTheTrackTitles() {
        ListView list = screen.getListView();
        // Four items, and row 3 is the live stream that the ringtone test expects to be refused.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Al-Fatiha", ((AudioItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Live recitation", ((AudioItem) list.getAdapter().getItem(3)).getTitle());
        // Row views exist only after populateItems lays them out, so getChildAt(1) needs this call
        // first.
        shadowOf(list).populateItems();
        assertEquals("Al-Ikhlas", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void tapPlaysThenPauseNextPreviousStop() {
        tapRow(screen, 0);
        assertEquals(PlayerState.Playing, screen.audioService.getState());
        // While playing, the play button is hidden and pause is shown; pausing swaps them back.
        assertFalse(shown(screen, R.id.play));
        assertTrue(shown(screen, R.id.pause));
        assertEquals("Al-Fatiha", text(R.id.track_title));

        click(R.id.pause);
        assertEquals(PlayerState.Paused, screen.audioService.getState());
        assertTrue(shown(screen, R.id.play));
        assertFalse(shown(screen, R.id.pause));
        // Advances the clock by 600 ms so that, when checked, the blinking paused time is in its
        // hidden phase.
        ScreenTestSupport.pass(600);
        assertFalse("the paused time blinks", shown(screen, R.id.time_current));

        click(R.id.next);
        assertEquals("Al-Ikhlas", text(R.id.track_title));
        // Changing track brings the time display back.
        assertTrue(shown(screen, R.id.time_current));
        click(R.id.prev);
        assertEquals("Al-Fatiha", text(R.id.track_title));

        // Stop comes from the options menu; runServices runs before the Stopped state and the
        // emptied title are checked.
        screen.onOptionsItemSelected(menuItem(screen, R.id.stop));
        runServices();
        assertEquals(PlayerState.Stopped, screen.audioService.getState());
        assertTrue(shown(screen, R.id.play));
        assertEquals("", text(R.id.track_title));
    }

    @Test
    public void cacheConnectionIsBoundAndItsEntriesFollowThePlayer() {
        tapRow(screen, 0);
        // Cache entries are looked up by the track's URI, here al_fatiha.wav, and move from
        // PLAYING to PAUSED with the player.
        assertEquals(CacheState.PLAYING, screen.audioCacheService.getItem("al_fatiha.wav").getState());
        click(R.id.pause);
        assertEquals(CacheState.PAUSED, screen.audioCacheService.getItem("al_fatiha.wav").getState());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        tapRow(screen, 1);
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
        // Fires the listener as a user drag (fromUser true) to 30000 ms; after idle the position
        // must be within 999 ms of it, and 30000 ms is 30 s, shown as 0:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        ScreenTestSupport.idle();
        assertEquals(30000, screen.audioService.getPosition(), 999);
        assertEquals("0:30", text(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatIndicatorsCycleAndPersist() {
        // One click turns shuffle on; repeat cycles from off to one, then to all, and back to off
        // as the click after reopening shows.
        click(R.id.indicator_shuffle_box);
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        click(R.id.indicator_repeat_box);
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        click(R.id.indicator_repeat_box);
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));

        // Reopening the screen must restore both indicators and the playlist's SHUFFLE order, so
        // the choices outlive the screen.
        screen = ScreenTestSupport.open("Audio87907");
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());

        click(R.id.indicator_repeat_box);
        assertEquals(R.drawable.ic_indicator_repeat_off, indicator(R.id.indicator_repeat));
    }

    @Test
    public void trackInfoDialogShowsTheTracksFields() {
        // Group 6 selects the track-info action and id 2 the row, An-Nas; the dialog shows that
        // item's title and its URI as the description.
        screen.onContextItemSelected(contextItem(6, 2));
        ScreenTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("An-Nas", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("an_nas.wav", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void ringtoneEntryReachesTheServiceAndALiveStreamIsRefused() {
        // Group 1 is the ringtone action: row 0 starts SetRingtoneService with the item as a
        // parcelable extra, and running the service sends RINGTONE_SET.
        screen.onContextItemSelected(contextItem(1, 0));
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(SetRingtoneService.class.getName(), request.getComponent().getClassName());
        assertEquals("al_fatiha.wav", ((AudioItem) request.getParcelableExtra(P + "SetRingtoneService.AUDIO_ITEM")).getUri());
        runServices();
        assertEquals(P + "SetRingtoneService.RINGTONE_SET", lastBroadcast().getAction());

        // Row 3 is the live stream, which gets a toast instead of a service request.
        screen.onContextItemSelected(contextItem(1, 3));
        assertEquals("A live stream can't be set as ringtone.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBuildsTheListeningToText() {
        // With nothing playing the text uses "Audio Playlists"; after row 0 plays it names the
        // track.
        screen.onOptionsItemSelected(menuItem(screen, R.id.share));
        assertEquals("Listening to Audio Playlists", sharedText());

        tapRow(screen, 0);
        screen.onOptionsItemSelected(menuItem(screen, R.id.share));
        assertEquals("Listening to Al-Fatiha", sharedText());
    }

    @Test
    public void refreshExpandsThePlaylistThroughItsManager() {
        // Refresh must replace the playlist object with a new one that still has four items, and
        // the manager must report SAVED.
        Playlist before = screen.playlist;
        screen.onOptionsItemSelected(menuItem(screen, R.id.refresh));
        runServices();
        assertNotSame(before, screen.playlist);
        assertEquals(4, screen.getListAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio87907_PlaylistManager.getStatus(screen));
    }

    @Test
    public void upGoesBackToTheLauncherAndAboutShowsTheDialog() {
        // The menu is built by hand so that onCreate and onPrepare fill it, letting the test read
        // the action provider and checked states.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.share).getActionProvider() instanceof ShareActionProvider);
        assertTrue(menu.findItem(R.id.repeat_mode_off).isChecked());
        screen.onOptionsItemSelected(menu.findItem(R.id.about));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Audio Playlists", shadowOf(about).getTitle().toString());

        // Up must start Launcher and finish this screen.
        screen.onOptionsItemSelected(menuItem(screen, android.R.id.home));
        assertEquals(Launcher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private void click(int id) {
        ScreenTestSupport.click(screen, id);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int indicator(int id) {
        // Compares the indicator by the drawable resource it was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A context-menu entry as onCreateContextMenu adds it: the group is the action, the id the row. */
    private static RoboMenuItem contextItem(int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        return item;
    }

    private Intent lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts are kept in sending order, so the last entry is the newest.
        return sent.get(sent.size() - 1);
    }

    private String sharedText() {
        // getNextStartedActivity removes the intent it returns, so a second call reads the next
        // share intent, not the first one again.
        return shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }
}
