/*
 * Shows a list of audio tracks built from resource arrays and plays them through a bound
 * AudioService, keeping the seek bar, time labels, title, play and pause buttons and shuffle and
 * repeat indicators in step with broadcasts from that service. When the playlist is not expandable
 * it is built in onCreate. When it is, Audio87921_PlaylistManager loads or expands it, replies
 * with broadcasts, and passes the playlist back through its static current playlist. Shuffle and
 * repeat modes live in shared preferences and are reapplied to each new playlist and to the
 * service. onStart binds the audio and cache services and registers the three receivers, and
 * onStop saves, unbinds and unregisters, so the two must stay paired.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Being a list activity, getListView and getListAdapter refer to the one list of playlist rows.
 * Implementing View.OnClickListener lets this activity take the clicks of the playback buttons and
 * the shuffle and repeat boxes wired in onCreate.
 */
public class Audio87921 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * The same file name goes into every LOAD, SAVE and EXPAND request sent to
     * Audio87921_PlaylistManager, so a load reads back what a save or an expansion wrote.
     */
    private static final String PLAYLIST_XML_FILENAME = "Audio87921_playlist.json";

    /**
     * Static, so every instance shares it. It starts true and this class only reads it, through
     * getSavedPosition.
     */
    private static boolean flagEnabled = true;

    /**
     * Static helper that onCreate asks, with the "classic" argument, whether the ActionBar should
     * show home as up.
     */
    private static HomeUpChecker themeHelper = new HomeUpChecker();

    /**
     * Broadcast receiver for messages from the PlaylistManager.
     */
    private Audio87921$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Background task that is cancelled when the activity stops.
     */
    private CacheRefreshTask3 trackInfoTask;

    /**
     * The content view of the track info dialog.
     */
    private View trackInfoView;

    /**
     * Cached values from the track info dialog.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * AudioItem whose track information is being loaded.
     */
    AudioItem pendingItem;

    /**
     * An AsyncTask used to get information about an audio track.
     */
    TrackInfoLoader infoLoadTask;

    /**
     * Whether we can expand the current playlist.
     */
    private boolean playlistExpandable;

    /**
     * Flag indicating that playback of the first track should start once the list is updated.
     */
    boolean playlistNeedsLoad;

    /**
     * Whether this activity is retaining resources across a configuration change.
     */
    private boolean retainingConfig;

    /**
     * The saved state of the list.
     */
    private Parcelable listState;

    /**
     * A menu item in the ActionBar that displays the "refresh" action.
     */
    private MenuItem refreshMenuItem;

    /**
     * Whether the ActionBar should display a progress indicator once the refresh action exists.
     */
    private boolean refreshInProgress;

    /**
     * Whether the ActionBar options menu needs to display the "refresh" action.
     */
    private boolean needRefreshAction;

    /**
     * Flag indicating that we are currently showing a dialog that has track information in it.
     */
    boolean showingTrackInfo;

    /**
     * Offset added to list positions to get playlist indices.
     */
    private int listOffset;

    /**
     * The current playlist.
     */
    Playlist playlist;

    PlaylistLoader playlistCallback;

    /**
     * The SeekBar that displays playback progress for the current track.
     */
    SeekBar seekBar;

    /**
     * A view that displays the current playback position in the current track.
     */
    TextView timeCurrentView;

    /**
     * A view that shows the total time of the current playback track.
     */
    private TextView timeTotalView;

    /**
     * A view that shows the title of the current playback track.
     */
    private TextView trackTitleView;

    /**
     * Released in onDestroy by clearing both its image drawable and its background drawable.
     */
    private ImageView backgroundView;

    /**
     * Looked up on first use by onCreate and updatePlayPauseButtons and then kept. At any time one
     * of the two buttons is VISIBLE and the other GONE.
     */
    private ImageButton playButton;

    private ImageButton pauseButton;

    /**
     * The currently-selected audio track title, or status text.
     */
    String statusText;

    /**
     * Audio service object, or null if the service is not connected.
     */
    AudioService audioService;

    /**
     * Broadcast receiver for messages from the AudioService.
     */
    private Audio87921$AudioServiceReceiver audioServiceReceiver;

    /**
     * Reset to false in onStop right after the cache connection is unbound.
     */
    boolean cacheServiceBound;

    /**
     * Audio track cache service object, or null if the service is not connected.
     */
    AudioCacheService audioCacheService;

    /**
     * Broadcast receiver for messages from the SetRingtoneService.
     */
    private Audio87921$SetRingtoneReceiver setRingtoneReceiver;

    /**
     * Index passed to ActivityHelper for the ActionBar style and the default share title.
     */
    int pendingTrackIndex = -1;

    /**
     * The type of player that the AudioService is using.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Toast instance that is used to display certain messages when the user interacts with the
     * shuffle and repeat buttons.
     */
    private Toast toast = null;

    /**
     * Whether the AudioService is connected to this activity.
     */
    boolean serviceConnected = false;

    /**
     * Whether this activity has requested to bind to the AudioService.
     */
    private boolean serviceBindRequested = false;

    /**
     * These five flags start true and nothing in this class changes them. The first four gate the
     * ringtone, notification, alarm and share context-menu entries and their handlers, and the
     * last one keeps the Share action in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionVisible = true;

    boolean sticky = false;

    /**
     * A Handler that runs deferred Runnables in the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Rotation of the device's display when the activity was created.
     */
    private int displayRotation = -1;

    /**
     * Both connections get this activity. The audio one is bound at most once per onStart and
     * onStop pair, guarded by serviceConnected and serviceBindRequested, and the cache one is
     * bound on every onStart.
     */
    private ServiceConnection audioServiceConnection = new PrimaryServiceConnection(this);
    private ServiceConnection audioCacheConnection = new CacheServiceConnection9(this);

    /**
     * startTimeBlink and stopTimeBlink drive this helper, which wraps a BlinkTask holding this
     * activity.
     */
    ProgressHelper progressUpdater = new ProgressHelper(new BlinkTask(this));

    /**
     * updateSeekBar posts this 1000 ms ahead while the service is playing.
     */
    Runnable seekUpdateRunnable = new ProgressUpdater3(this);

    /**
     * Returns the "listening to" text for the specified AudioItem, built from its title and its
     * artist, album and year, or from its URI if it has no title.
     */
    private String buildTrackLabel(AudioItem item)
    {
        // Example: title T, artist R, album L and no year give "T (R, L)"; title T with only a
        // year Y gives "T (Y)"; if the item also has a shareable URI U, the result is "T (R, L)
        // U". An item without a title yields just its URI and skips the details.
        String label = "";
        if (item != null)
        {
            String title = item.getTitle();
            if (title != null && title.length() > 0)
            {
                label = title;
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                if ((artist != null && artist.length() > 0) ||
                    (album != null && album.length() > 0) ||
                    (year != null && year.length() > 0))
                {
                    // Details keep a fixed order: artist, then album, then year, joined by ", ".
                    // The album is appended after the artist when both are present, and it leads
                    // when no artist is set.
                    String temp = label + " (";

                    if (artist != null && artist.length() > 0)
                    {
                        temp += artist;
                        if (album != null && album.length() > 0)
                        {
                            temp += ", " + album;
                        }
                        if (year != null && year.length() > 0)
                        {
                            temp += ", " + year;
                        }
                    }
                    else if (album != null && album.length() > 0)
                    {
                        temp += album;
                        if (year != null && year.length() > 0)
                        {
                            temp += ", " + year;
                        }
                    }
                    else if (year != null && year.length() > 0)
                    {
                        temp += year;
                    }
                    label = temp + ")";
                }

                // The URI is added only in the titled branch; the untitled branch below already
                // uses the URI as the whole label.
                if (item.hasShareableUri())
                {
                    if (label.length() > 0)
                    {
                        label += " ";
                    }
                    label += item.getUri();
                }
            }
            else
            {
                // An item with neither a title nor a URI leaves the label empty. The empty label
                // is returned without formatting, so callers such as createShareIntent can replace
                // it with their default.
                final String result = item.getUri();
                if (result != null && result.length() > 0)
                {
                    label = item.getUri();
                }
            }
        }

        // A null item also arrives here with an empty label, which is returned as is; any other
        // label goes through the listening_to format string.
        return label.length() > 0 ? getString(R.string.listening_to, label) : label;
    }

    /**
     * Starts the SetRingtoneService to set the specified playlist item as the sound for the
     * specified {@link RingtoneManager} type.
     * @param position the position of the track within the playlist.
     * @param ringtoneType the type of ringtone (RingtoneManager.TYPE_RINGTONE,
     *     RingtoneManager.TYPE_ALARM, or RingtoneManager.TYPE_NOTIFICATION).
     */
    private void setAsRingtone(int position, int ringtoneType)
    {
        // The checks run in a fixed order and each failure shows its own toast. The order is:
        // external storage mounted, playlist present, valid index giving an item, not a live
        // stream, and, for TYPE_RINGTONE only, a phone radio.
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (hasExternalStorage)
        {
            if (playlist != null)
            {
                AudioItem item = null;

                if (playlist.isValidIndex(position))
                {
                    item = playlist.getItem(position);
                }

                if (item != null)
                {
                    boolean isStream = item.getType().isLiveStream();

                    if (isStream)
                    {
                        Toast.makeText(this,
                                       getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
                                       Toast.LENGTH_LONG).show();
                    }
                    else if (!canSetRingtone() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
                    {
                        // Only the ringtone type is refused on a device without a phone radio.
                        // Notification and alarm sounds still go through.
                        Toast.makeText(this,
                                       R.string.unable_to_set_ringtone_on_wifi,
                                       Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The item, the playlist folder and the type travel as extras.
                        // SetRingtoneService answers with the RINGTONE_SET or ERROR broadcasts
                        // that onStart registers a receiver for.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER",
                                        playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE",
                                        ringtoneType);
                        startService(intent);
                    }
                }
                else
                {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // getRingtoneTypeName throws IllegalArgumentException for any other value, so
            // ringtoneType must be one of the three RingtoneManager constants, even on these error
            // paths.
            Toast.makeText(this,
                           getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the PlaylistManager to load the current playlist from disk.
     * @param cacheExpirationMills the maximum age of the saved playlist, in milliseconds.
     */
    private void loadPlaylist(long cacheExpirationMills)
    {
        // The request is a service intent to Audio87921_PlaylistManager. Its outcome arrives later
        // as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and Audio87921$PlaylistManagerReceiver
        // handles it, asking for an expansion on failure.
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.action.LOAD",
                                   null,
                                   Audio87921.this,
                                   Audio87921_PlaylistManager.class);

        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", PLAYLIST_XML_FILENAME);
        // Callers pass 86400000 ms (24 × 60 × 60 × 1000, one day). onCreate passes 0 instead while
        // track information is being shown or fetched.
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        cacheExpirationMills);

        startService(intent);
    }

    /**
     * Updates the ListView which displays the contents of the playlist.
     * @param listView the ListView to update.
     */
    final void updateList(ListView listView)
    {
        if (listView != null)
        {
            // The adapter is created on the first call, with the row layout. Later calls only hand
            // the current playlist to the same adapter.
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this,
                                                   playlist,
                                                   R.layout.audio_list_row_audio87921));
            }
            else
            {
                PlaylistAdapter pa = (PlaylistAdapter) getListAdapter();
                if (pa != null)
                {
                    pa.setPlaylist(playlist);
                }
            }

            // Set the current ListView position:
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null)
            {
                // listIndex and listTop are written by savePosition, so the list reopens at the
                // row that was first visible, with the same pixel offset from the top. Both read
                // as 0 if never saved.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);

                getListView().setSelectionFromTop(index, top);
            }

            // playlistNeedsLoad waits until both a playlist and a connected service exist. Once
            // they do, it is cleared whether or not playback started.
            if (playlistNeedsLoad && playlist != null && audioService != null)
            {
                boolean playlistIsInService = playlist.matches(audioService.getPlaylist());
                // Track 0 is started only when the service is stopped, or is paused on a different
                // playlist. Example: the service paused on this same playlist, or playing
                // anything, is left alone.
                if (audioService.isStopped() || (audioService.isPaused() && !playlistIsInService))
                {
                    // ...start playback of the first track in the playlist.
                    playTrack(0);
                }
                playlistNeedsLoad = false;
            }
        }
    }

    /**
     * Updates the "shuffle" indicator box.
     * @param mode the new PlayOrder mode.
     */
    private void updateShuffleIndicator(PlayOrder mode)
    {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null)
        {
            // SEQUENTIAL and any other non-SHUFFLE order show the "off" icon; only SHUFFLE shows
            // "on".
            switch (mode)
            {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Sets the AudioService and Playlist shuffle modes, and updates the "shuffle" indicator box.
     * @param mode the new PlayOrder mode.
     * @param toastText a string to display in a Toast, or null for no toast.
     */
    private void setShuffleMode(PlayOrder mode, String toastText)
    {
        if (playlist != null)
        {
            // The activity playlist is reshuffled each time SHUFFLE is chosen, even if it was
            // already in shuffle order.
            playlist.setPlayOrder(mode);

            // If we just switched to shuffle mode, re-shuffle the playlist:
            if (mode == PlayOrder.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = null;
        if (audioService != null)
        {
            servicePlaylist = audioService.getPlaylist();
        }

        if (servicePlaylist != null)
        {
            servicePlaylist.setPlayOrder(mode);
            // If we just switched to shuffle mode, re-shuffle the playlist:
            if (mode == PlayOrder.SHUFFLE)
            {
                if (playlist != null)
                {
                    // Re-shuffle the service playlist if it has a different order than the
                    // activity's playlist:
                    if (!servicePlaylist.hasSameOrder(playlist))
                    {
                        servicePlaylist.shuffle();
                    }
                }
                else
                {
                    // With no activity playlist there is no order to compare with, so the service
                    // playlist is always reshuffled.
                    servicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(mode);

        // Save the playlist mode to shared preferences.
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                // Stored by name under PLAYLIST_MODE in the preferences file that getPlaylistMode
                // reads. The choice therefore outlives the activity, and the playlist receivers
                // reapply it to every loaded or expanded playlist.
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0)
        {
            showToast(toastText);
        }
    }

    /**
     * Updates the "repeat" indicator box.
     * @param mode the new RepeatMode.
     */
    private void updateRepeatIndicator(RepeatMode mode)
    {
        final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
        {
            switch (mode)
            {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the AudioService and Playlist repeat modes, and updates the "repeat" indicator box.
     * @param mode the new RepeatMode.
     * @param toastText a string to display in a Toast, or null for no toast.
     */
    private void setRepeatMode(RepeatMode mode, String toastText)
    {
        // Repeat goes to the service itself, while shuffle goes to the service's playlist. The
        // activity playlist is updated in both cases.
        if (audioService != null)
        {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null)
        {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        // Save the repeat mode to shared preferences.
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                // Stored under REPEAT_MODE, the key getRepeatMode reads, with the same fallback
                // rules.
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastText != null && toastText.length() > 0)
        {
            showToast(toastText);
        }
    }

    /**
     * Shows the specified text in the shared Toast.
     */
    private void showToast(String text)
    {
        if (text != null && text.length() > 0)
        {
            // One Toast is created on first use and reused. Quick successive taps on the shuffle
            // or repeat box change the text of the same toast instead of making a new one each
            // time.
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Shows the pause button while this playlist is playing, and the play button otherwise.
     */
    final void updatePlayPauseButtons(boolean isPlaying)
    {
        // Pause appears only when the caller reports playing and the service holds this playlist.
        // Example: isPlaying true while the service plays a different playlist still shows Play.
        boolean showPause = isPlaying && isPlayingPlaylist();

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setVisibility(showPause ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setVisibility(showPause ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns whether the cache file for the specified URI exists.
     */
    final boolean isCached(String uri)
    {
        // The path comes from the cache service. With no bound cache service, or a null or empty
        // URI, the answer is false without touching the file system.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run at fixed points.

    /** Run after the seek bar update on connect; updateSeekBar already did all there is to do. */
    static void syncPlayerState()
    {
    }

    /** The setting handed to the service on connect. */
    static boolean getSavedPosition()
    {
        return flagEnabled;
    }

    /**
     * Same steps as the Paused branch of Audio87921$AudioServiceReceiver: Play button shown, time
     * display blinking.
     */
    static void handlePaused(Audio87921 activity)
    {
        activity.updatePlayPauseButtons(false);
        activity.startTimeBlink();
    }

    /**
     * Reruns updateList with the activity's list view, which is where a pending playlistNeedsLoad
     * is acted on.
     */
    static void loadPendingPlaylist(Audio87921 activity)
    {
        activity.updateList(activity.getListView());
    }

    static void updatePlaybackView(Audio87921 activity)
    {
        // Reads playlist.size() whenever playlistExpandable is true, so the playlist must be set
        // by then. An empty expandable playlist triggers an expansion.
        if (activity.playlistExpandable && activity.playlist.size() == 0)
        {
            activity.expandPlaylist();
        }
    }

    /** Last step on connect: the indicators show the stored modes and the cache follows the player. */
    static void finishConnect(Audio87921 activity)
    {
        activity.updateIndicators();
        activity.startCacheSync();
    }

    static void clearCacheConnection(Audio87921 activity)
    {
        // Without the reference, isCached returns false and the cache context-menu actions fall
        // back to service intents.
        activity.audioCacheService = null;
    }

    /** Empties the track info fields before a new result fills them. */
    static void resetTrackInfo(Audio87921 activity)
    {
        activity.trackInfoTitle = null;
        activity.trackInfoArtist = null;
        activity.trackInfoAlbum = null;
        activity.trackInfoYear = null;
        activity.trackInfoShoutcast = null;
        activity.trackInfoDescription = null;
    }

    /** New track info is shown from its top. */
    static void prepareInfoDialog(Audio87921 activity)
    {
        activity.trackInfoScrollY = 0;
    }

    /** The lookup is over (done or cancelled): nothing is pending any more. */
    static void updateInfoViews(Audio87921 activity)
    {
        activity.infoLoadTask = null;
        activity.pendingItem = null;
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    final void startCacheSync()
    {
        // A new task is created on each call, because an AsyncTask instance can execute only once.
        // The previous task is cancelled with interruption allowed before it is replaced.
        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
        }
        trackInfoTask = new CacheRefreshTask3();
        // The activity is set on the task before execute, so the task has it from the start.
        trackInfoTask.activity = this;
        trackInfoTask.execute();
    }

    /**
     * Copies the AudioService's current track and player state to the specified playlist, then
     * hands that playlist to the AudioService.
     */
    final void syncWithServicePlaylist(Playlist newPlaylist)
    {
        // Without a connected service or a new playlist, the method does nothing at all.
        if (audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.checkState();
                // When the service already holds a playlist equal to the activity's current one,
                // the index search is skipped and only the player state is copied.
                if (!servicePlaylist.equals(playlist))
                {
                    // A service playlist that does not match the new one is left in place. The
                    // method returns before setPlayerState, setPlaylist and refresh.
                    if (!servicePlaylist.matches(newPlaylist))
                    {
                        return;
                    }

                    // The service's own index is kept when it still points at the item the service
                    // is playing. Otherwise the item is looked up in the new playlist, first as an
                    // object and then by URI. Example: service index 2, but its current item sits
                    // at 5 in the new list, so index becomes 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 ||
                        !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                    {
                        // Find the track that the AudioService is playing in the new playlist:
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null)
                        {
                            index = newPlaylist.indexOf(item);
                            if (index == -1)
                            {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        }
                        else
                        {
                            index = -1;
                        }
                    }
                    // An index of -1, meaning no current item or none found, leaves the new
                    // playlist's current index unchanged.
                    if (newPlaylist.isValidIndex(index))
                    {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes on the service's PlayerState, so list rows drawn from it
                // show the service's state.
                newPlaylist.setPlayerState(audioService.getState());
            }
            // Also reached when the service has no playlist at all. In that case the new playlist
            // is handed over with no index or state copied.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Updates the shuffle and repeat indicators from the saved modes.
     */
    final void updateIndicators()
    {
        // Both indicators are read from preferences through getPlaylistMode and getRepeatMode, not
        // from the playlist object.
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Resets the SeekBar and the current time display to zero.
     */
    final void resetSeekBar()
    {
        // Unlike updateSeekBar, this keeps an existing seekBar reference and only looks the view
        // up when the field is null.
        if (seekBar == null)
        {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Stops the blinking of the current time display and leaves it visible.
     */
    final void stopTimeBlink()
    {
        // Does nothing until setCurrentTime has looked up timeCurrentView. The view is then forced
        // visible, so it cannot stay hidden once the blink stops.
        if (progressUpdater != null && timeCurrentView != null)
        {
            progressUpdater.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the blinking of the current time display.
     */
    final void startTimeBlink()
    {
        if (progressUpdater != null)
        {
            progressUpdater.startBlinking();
        }
    }

    /**
     * Checks whether this device has a phone radio.
     * @return true if the device has a phone radio or no TelephonyManager is available.
     */
    private boolean canSetRingtone()
    {
        boolean canSet = false;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as able. Otherwise any phone type other than
        // PHONE_TYPE_NONE counts as having a radio.
        if (telephonyManager == null)
        {
            // Assume that we can set a ringtone if we cannot get a TelephonyManager instance:
            canSet = true;
        }
        else
        {
            // Note: PHONE_TYPE_NONE indicates that there is no cellular network for the device.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
            {
                canSet = true;
            }
        }

        return canSet;
    }

    /**
     * Returns an Intent that shares plain text describing the current track.
     */
    private Intent createShareIntent()
    {
        String trackTitle = "";

        // Sources in order: the service's now-playing text plus the current item's shareable URI;
        // else the selected item of the activity playlist via buildTrackLabel; else the app title.
        if (audioService != null && audioService.hasTrack())
        {
            String streamTrackName = audioService.getNowPlayingText();

            // The no_track placeholder is excluded, so it is never shared as if it were a title.
            if (streamTrackName != null &&
                streamTrackName.length() > 0 &&
                !streamTrackName.equals(getString(R.string.no_track)))
            {
                trackTitle = getString(R.string.listening_to, streamTrackName);
            }

            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.hasShareableUri())
            {
                if (trackTitle.length() > 0)
                {
                    trackTitle += " ";
                }
                trackTitle += currentItem.getUri();
            }
        }
        // Otherwise, create a share title from the currently-selected playlist item:
        else if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            AudioItem currentItem = playlist.getCurrentItem();
            trackTitle = buildTrackLabel(currentItem);
        }

        // Example: the service has a track, but its now-playing text is empty and the item has no
        // shareable URI. trackTitle stays "" and the app title is used instead.
        if (trackTitle.length() == 0)
        {
            // Use the default title for the share intent:
            trackTitle = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, pendingTrackIndex));
        }

        // The same plain-text ACTION_SEND intent serves the ShareActionProvider in
        // onCreateOptionsMenu and the Share option in onOptionsItemSelected.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
        return shareIntent;
    }

    /**
     * Starts showing the progress indicator in place of the refresh action.
     */
    private void showRefreshProgress()
    {
        // When the menu item exists, the progress layout replaces its action view at once and the
        // deferred flag is cleared. Otherwise onCreateOptionsMenu finds refreshInProgress set and
        // calls back here once refreshMenuItem is found.
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        }
        else
        {
            // Otherwise, the progress indicator will be shown when the options menu is created:
            refreshInProgress = true;
        }
    }

    /**
     * Stops showing the progress indicator for the ActionBar.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        // The flag is cleared even when there is no menu item, so a later onCreateOptionsMenu does
        // not bring back a finished spinner.
        refreshInProgress = false;
    }

    /**
     * Updates the position SeekBar and time displays for the current track.
     */
    final void updateSeekBar()
    {
        // Looked up on every call, because onStop sets seekBar to null.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            boolean seekBarEnabled = false;
            // Enabled only while the service holds this playlist. Otherwise the bar is disabled
            // and nothing else, not even the play and pause buttons, is updated.
            if (audioService != null && isPlayingPlaylist())
            {
                seekBarEnabled = true;
                seekBar.setEnabled(seekBarEnabled);
            }
            else
            {
                seekBar.setEnabled(seekBarEnabled);
            }

            if (seekBarEnabled)
            {
                int current = -1;

                if (audioService.hasTrack())
                {
                    int total = audioService.getDuration();
                    // The max is the service's duration, so positions from getPosition and from
                    // POSITION_CHANGED broadcasts must use the same units.
                    seekBar.setMax(total);

                    // A null trackTitleView means the title has not been looked up since onStop or
                    // playTrack dropped it. That is the cue to show the service's now-playing text
                    // again.
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    current = audioService.getPosition();
                    // A position of -1 shows as progress 0 and "0:00".
                    if (current != -1)
                    {
                        seekBar.setProgress(current);
                        setCurrentTime(TimeFormatter.format(current));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    // The duration is read again for the total label. A duration of -1 shows
                    // "0:00".
                    total = audioService.getDuration();
                    if (total != -1)
                    {
                        setTotalTime(TimeFormatter.format(total));
                    }
                    else
                    {
                        setTotalTime("0:00");
                    }

                    // Repeats only while playing. Once paused or stopped, no further update is
                    // posted, until a Playing state change calls this again.
                    if (audioService.isPlaying())
                    {
                        // Schedule another update of the seek bar in 1 second:
                        seekBar.postDelayed(seekUpdateRunnable, 1000L);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }

                // A new listener is set on each call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener6(this));

                // The buttons follow the service's actual playing state, together with the
                // playlist check in updatePlayPauseButtons.
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Saves the current playlist to disk.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.action.SAVE",
                                   null,
                                   Audio87921.this,
                                   Audio87921_PlaylistManager.class);

        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", PLAYLIST_XML_FILENAME);
        // The playlist reaches the manager through its static current playlist, not through the
        // intent, and is set before startService. The SAVE request therefore always finds the
        // playlist being saved.
        Audio87921_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles presses of the playback control buttons and the shuffle and repeat boxes.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.play:
                    if (audioService != null)
                    {
                        // Play first hands the activity's playlist to the service, even if it was
                        // on another, then asks it to play the playlist's current index, or index
                        // 0 without a playlist.
                        audioService.setPlaylist(playlist);
                        audioService.refresh();
                        Intent intent = new Intent(audioService.getPlayAction(),
                                                   null,
                                                   Audio87921.this,
                                                   audioService.getClass());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX",
                                        playlist != null ? playlist.getCurrentIndex() : 0);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                        startService(intent);
                    }
                    break;

                case R.id.pause:
                    if (audioService != null)
                    {
                        // Pause and stop do nothing while the service is unbound.
                        Intent intent = new Intent(audioService.getPauseAction(),
                                                   null,
                                                   Audio87921.this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    break;

                case R.id.stop:
                    if (audioService != null)
                    {
                        Intent intent = new Intent(audioService.getStopAction(),
                                                   null,
                                                   Audio87921.this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    break;

                case R.id.prev:
                    // If the audio service is playing the playlist, tell it to move to the
                    // previous track:
                    if (isPlayingPlaylist())
                    {
                        // isPlayingPlaylist returned true, so audioService is non-null here.
                        Intent intent = new Intent(audioService.getPrevAction(),
                                                   null,
                                                   Audio87921.this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    // Otherwise, update the playlist's current track:
                    else
                    {
                        if (playlist != null)
                        {
                            // Without playback on this playlist, prev and next only move the
                            // selection in the activity playlist. No playback starts.
                            playlist.previous();

                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                            {
                                // Force the ListView to update so the newly-selected track is
                                // highlighted:
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case R.id.next:
                    // If the audio service is playing the playlist, tell it to move to the next
                    // track:
                    if (isPlayingPlaylist())
                    {
                        Intent intent = new Intent(audioService.getNextAction(),
                                                   null,
                                                   Audio87921.this,
                                                   audioService.getClass());
                        startService(intent);
                    }
                    // Otherwise, update the playlist's current track:
                    else
                    {
                        if (playlist != null)
                        {
                            // MANUAL is passed because this advance comes from the user, not from
                            // a track ending.
                            playlist.advance(AdvanceMode.MANUAL);

                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                            {
                                // Force the ListView to update so the newly-selected track is
                                // highlighted:
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case R.id.indicator_shuffle_box:
                    // Turn on/off shuffle.
                    if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
                    {
                        // Any mode other than SEQUENTIAL counts as shuffled, so the click switches
                        // it back to SEQUENTIAL.
                        setShuffleMode(PlayOrder.SHUFFLE,
                                       getString(R.string.audio_shuffle_is_on));
                    }
                    else
                    {
                        setShuffleMode(PlayOrder.SEQUENTIAL,
                                       getString(R.string.audio_shuffle_is_off));
                    }
                    break;

                case R.id.indicator_repeat_box:
                    // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, and each step
                    // shows a toast naming the new mode.
                    RepeatMode currentMode = getRepeatMode();
                    switch (currentMode)
                    {
                        case OFF:
                            setRepeatMode(RepeatMode.ONE_TRACK,
                                          getString(R.string.repeating_current_song));
                            break;

                        case ONE_TRACK:
                            setRepeatMode(RepeatMode.ALL_TRACKS,
                                          getString(R.string.repeating_all_songs));
                            break;

                        case ALL_TRACKS:
                            setRepeatMode(RepeatMode.OFF,
                                          getString(R.string.repeat_is_off));
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Called when an item is selected in an open context menu.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item)
    {
        boolean handled = true;

        // The item id holds the raw list position given in onCreateContextMenu. An id of -1 means
        // the item was not built from a row and goes to super.
        int position = item.getItemId();
        if (position != -1)
        {
            // listOffset turns a list position into a playlist index. Example: row 3 with offset 0
            // gives index 3.
            position += listOffset;

            // Groups 1 to 4 and 6 match the entries added in onCreateContextMenu. The ringtone,
            // notification, alarm and share groups check their enable flags again before acting.
            switch (item.getGroupId())
            {
                case 1:
                    if (ringtoneEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmEnabled)
                    {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    // "Share" the selected track:
                    if (shareEnabled)
                    {
                        Intent intent = null;

                        if (playlist != null)
                        {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null)
                            {
                                // Empty labels are replaced by the app-title text, the same
                                // fallback createShareIntent uses. A null item shows the
                                // could-not-get toast and starts no share.
                                String trackTitle = buildTrackLabel(audioItem);

                                if (trackTitle.length() == 0)
                                {
                                    // Use the default title for the share intent:
                                    trackTitle = getString(R.string.listening_to,
                                            ActivityHelper.getAppTitle(this, pendingTrackIndex));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, trackTitle);
                            }
                            else
                            {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;

                case 6:
                    // Show the track information dialog:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null)
                        {
                            audioItem.getType().isLiveStream();
                            // pendingItem carries the row to onPrepareDialog(3), which picks the
                            // loader. showDialog(3) shows the progress dialog while that loader
                            // runs.
                            pendingItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;

                case 11:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        // Groups 11 and 12 download a cacheable, non-live item, with autoplay for
                        // 11 and without for 12. A bound cache service is called directly;
                        // otherwise a DOWNLOAD intent starts it.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.downloadAudio(audioItem.getUri(), false, true);
                            }
                            else
                            {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
                                                           null,
                                                           getApplicationContext(),
                                                           AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream())
                        {
                            if (audioCacheService != null)
                            {
                                audioCacheService.downloadAudio(audioItem.getUri(), false, false);
                            }
                            else
                            {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
                                                           null,
                                                           getApplicationContext(),
                                                           AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 13:
                    // Cancelling needs the bound cache service; this group has no intent path.
                    if (playlist != null && audioCacheService != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null)
                        {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;

                case 14:
                    // Groups 14 and 15 both play the row through playTrack.
                    playTrack(position);
                    break;

                case 15:
                    playTrack(position);
                    break;

                case 16:
                    if (audioService != null && playlist != null)
                    {
                        // Pause, stop and restart act only on the row that is the current track of
                        // the playlist the service holds. Other rows are ignored for pause and
                        // stop.
                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
                                                 playlist.isCurrentIndex(position);
                        if (isCurrentTrack)
                        {
                            // Tell the AudioService to pause the current track:
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(),
                                                       null,
                                                       Audio87921.this,
                                                       audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null)
                    {
                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
                                                 playlist.isCurrentIndex(position);
                        if (isCurrentTrack)
                        {
                            // Tell the AudioService to stop the current track:
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(),
                                                       null,
                                                       Audio87921.this,
                                                       audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;

                case 18:
                    if (audioService != null && playlist != null)
                    {
                        boolean updateList = false;

                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
                                                 playlist.isCurrentIndex(position);
                        if (isCurrentTrack)
                        {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            // Restart seeks the service to 0 and resets the cached progress for
                            // that URI.
                            audioService.seekTo(0);

                            if (audioCacheService != null)
                            {
                                audioCacheService.setItemProgress(playlist.getUriAt(position), 0);
                            }
                            updateList = true;
                        }
                        else
                        {
                            // For a row that is not the current track, only the cached progress is
                            // reset, and only when the cache service is bound.
                            if (audioCacheService != null)
                            {
                                audioCacheService.setItemProgress(playlist.getUriAt(position), 0);
                                updateList = true;
                            }
                        }

                        if (updateList)
                        {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 19:
                    if (playlist != null)
                    {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null)
                        {
                            if (audioCacheService != null)
                            {
                                // The cached copy is deleted through the bound service, or else
                                // through a DELETE intent that starts the service.
                                audioCacheService.deleteItem(audioItem.getUri());
                            }
                            else
                            {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE",
                                                           null,
                                                           getApplicationContext(),
                                                           AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must provide the list plus the views looked up here: the controls stub, the
        // buttons, the indicator boxes, the frosting and contentLayout.
        setContentView(R.layout.audio_list);

        // Inflate the view stub containing playback control views:
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null)
        {
            // With View.NO_ID the inflated controls keep the id from their own layout.
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            // The controls are inflated once from the stub. If inflation gives nothing, the stub
            // is hidden instead.
            View controls = stub.inflate();
            if (controls != null)
            {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null)
                {
                    try
                    {
                        // ColorParser.parse may throw IllegalArgumentException. The title then
                        // keeps the color from its layout.
                        final int textColor = ColorParser.parse("#bebebe");
                        titleView.setTextColor(textColor);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // Ignore.
                    }
                }
            }
            else
            {
                stub.setVisibility(View.GONE);
            }
        }

        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton skipButton = (ImageButton) findViewById(R.id.prev);
        if (skipButton != null)
        {
            skipButton.setOnClickListener(this);
        }

        skipButton = (ImageButton) findViewById(R.id.next);
        if (skipButton != null)
        {
            skipButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null)
        {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null)
        {
            repeatBox.setOnClickListener(this);
        }

        // -1 marks pendingTrackIndex as unset. The theme style stored here is later passed to
        // applyTheme, updateActionBar and getAppTitle.
        if (pendingTrackIndex == -1)
        {
            pendingTrackIndex = ActivityHelper.getThemeStyle(this);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this,
                                               actionBar,
                                               pendingTrackIndex);
        }

        // Register this Activity for context menus on its ListView:
        final ListView listView = getListView();
        // A long press on a row now calls onCreateContextMenu.
        registerForContextMenu(listView);

        final View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            // ARGB colour: alpha 0x7F (127 of 255, about half opacity) over a dark grey.
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean gettingTrackInfo;

        // Restore state:
        if (savedInstanceState != null)
        {
            // Reads the keys written by onSaveInstanceState. gettingTrackInfo is true when a
            // lookup was pending or the info dialog was showing.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            gettingTrackInfo = pendingItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }

            // Restoring refreshInProgress makes onCreateOptionsMenu show the spinner again once
            // the refresh item exists.
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        else
        {
            gettingTrackInfo = false;
        }

        // Cleared before any load, so playback of track 0 starts only if the flag is set again
        // before updateList runs.
        playlistNeedsLoad = false;

        // If the PlaylistManager is not busy with the playlist, load or build it now:
        if (!Audio87921_PlaylistManager.isLoadingOrExpanding(this))
        {
            // Expandability is decided from the track-type and track-file arrays.
            playlistExpandable = Playlist.isExpandable(this,
                                                       R.array.Audio87921_track_types,
                                                       R.array.Audio87921_track_files);

            if (playlistExpandable)
            {
                needRefreshAction = true;

                // Reload the saved playlist if it is more than 1 day old, or in any case while
                // track information is involved:
                loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
            }
            // Otherwise, build the playlist from the track resources and show it:
            else
            {
                // A non-expandable playlist is built at once from the four resource arrays, with
                // the saved modes, and shown without any round trip through the manager.
                playlist = new PlaylistBuilder(this)
                                   .setName("Audio87921/playlist_515653_530702_87921")
                                   .setTracks(this,
                                              R.array.Audio87921_track_files,
                                              R.array.Audio87921_track_titles,
                                              R.array.Audio87921_track_descriptions,
                                              R.array.Audio87921_track_types)
                                   .setExpandMode(ExpandMode.AUTOMATIC)
                                   .setPlayOrder(getPlaylistMode())
                                   .setRepeatMode(getRepeatMode())
                                   .setOwner(getClass().getName())
                                   .build();

                updateList(listView);
            }
        }
        else
        {
            // While the manager is busy, no new request is sent. On a fresh start
            // needRefreshAction is worked out here; after a restore it comes from the bundle.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this,
                                                           R.array.Audio87921_track_types,
                                                           R.array.Audio87921_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio87921_PlaylistManager.isExpanding(this))
            {
                // The spinner stays until the PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast hides
                // it.
                showRefreshProgress();
            }
        }

        // Set the volume controls so they change the media volume:
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, contentLayout);
        ActivityHelper2.init(this);

        // Save the current display rotation:
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // displayRotation keeps the default display's rotation as it was at creation.
        final Display display = wm.getDefaultDisplay();
        if (display != null)
        {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Called when the context menu for the list view is about to be shown.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast assumes the menu comes from the list view registered in onCreate.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position;
        position += listOffset;

        if (playlist != null && playlist.isValidIndex(position))
        {
            AudioItem item = playlist.getItem(position);

            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());

                // Add a "Track information" item:
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry also needs a phone radio. The notification, alarm and share
            // entries depend only on their flags.
            if (ringtoneEnabled && canSetRingtone())
            {
                // Each entry stores info.position, without listOffset, as its id.
                // onContextItemSelected adds the offset later.
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled)
            {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled)
            {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled)
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Called when one of the activity's dialogs is about to be created.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
            // Dialog ids: 0 is the about dialog, 2 shows track information, 3 is the progress
            // dialog shown while that information loads.
            case 0:
                dialog = AboutDialogFactory.createDialog(this);
                break;

            case 2:
                {
                    final LayoutInflater li = LayoutInflater.from(this);
                    // trackInfoView is kept so that onPrepareDialog can fill its fields and
                    // onSaveInstanceState can read its scroll position. Its OK and cancel
                    // listeners both receive this activity.
                    trackInfoView = li.inflate(R.layout.audio_track_info, null);

                    dialog = new AlertDialog.Builder(this)
                                 .setTitle(R.string.track_info_dialog_title)
                                 .setView(trackInfoView)
                                 .setPositiveButton(android.R.string.ok,
                                                    new DialogClickFlagListener(this))
                                 .setOnCancelListener(new DialogCancelFlagListener(this))
                                 .create();
                    break;
                }

            case 3:
                {
                    // Cancelling the progress dialog goes to LoadingCancelListener2. The dialog is
                    // only created here; onPrepareDialog starts the work.
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;

                    progressDialog.setMessage(getString(R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setOnCancelListener(new LoadingCancelListener2(this));
                    break;
                }

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Initializes the contents of the Activity's standard options menu.
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you return false it will not be
     *     shown.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater inflater = getSupportMenuInflater();

        // Populate the Share menu item, if required:
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share intent is built once, when the menu is created, from whatever the service or
        // playlist holds at that moment.
        if (shareActionVisible)
        {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                final ShareActionProvider shareActionProvider =
                    (ShareActionProvider) shareItem.getActionProvider();
                if (shareActionProvider != null)
                {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else
        {
            // Remove the Share item from the menu:
            menu.removeItem(R.id.share);
        }

        // Add the default options menu items:
        inflater.inflate(R.menu.default_options_menu, menu);

        // Show the refresh action, if the playlist can be refreshed:
        if (needRefreshAction)
        {
            // Keeping the item lets showRefreshProgress swap its action view. A spinner deferred
            // earlier is applied here.
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshInProgress)
            {
                showRefreshProgress();
            }
        }
        // Otherwise, remove the refresh action from the menu:
        else
        {
            // A null refreshMenuItem makes showRefreshProgress defer again instead of touching a
            // removed item.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Performs final cleanup before the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();

        AudioService svc = audioService;

        if (infoLoadTask != null)
        {
            // A running info loader is cancelled and the pending item dropped, so no lookup stays
            // tied to this activity.
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }
        pendingItem = null;
        audioService = null;

        if (backgroundView != null)
        {
            // Both the image drawable and the background drawable are detached before the
            // reference is dropped.
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    /**
     * Handler for single clicks of items in the list view.
     * @param l The ListView where the click happened.
     * @param v The view that was clicked within the ListView.
     * @param position The position of the view in the list.
     * @param id The row id of the item that was clicked.
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
        int index = position;
        index += listOffset;

        // Negative indices are skipped. Any other index goes to playTrack, which starts playback
        // only with a connected service.
        if (index >= 0)
        {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Handles presses of the Options menu items.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId())
        {
            case R.id.stop:
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getStopAction(),
                                               null,
                                               Audio87921.this,
                                               audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;

            // Refresh the playlist:
            case R.id.refresh:
                // The list position is saved first, so updateList can restore it when the expanded
                // playlist arrives.
                savePosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off:
                // The repeat options count as handled only when a playlist exists; otherwise they
                // fall through to the default handling below.
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null)
                {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null)
                {
                    AudioService svc = audioService;
                }

                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

                handled = true;
                break;

            default:
                break;
        }

        if (!handled)
        {
            // Handle the event in the default way:
            handled = ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // savePosition runs on every pause, so the list position and the player state are in
        // preferences before the activity can be killed.
        savePosition();
        // Reset here; onRetainNonConfigurationInstance sets it again only during a configuration
        // change.
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // Runs each time a managed dialog is about to be shown, so reopened dialogs reflect the
        // latest field values.
        if (id == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null)
                {
                    // An empty or null title shows the track_has_no_title text.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        textView.setText(trackInfoTitle);
                    }
                    else
                    {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // Artist, album, year, stream info and description follow one rule: heading,
                // separator and text are shown only when the string is non-empty, and all three
                // are GONE otherwise.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (artistHeader != null)
                    {
                        artistHeader.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (artistHeader != null)
                    {
                        artistHeader.setVisibility(View.GONE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }

                View albumHeader = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (albumHeader != null)
                    {
                        albumHeader.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (albumHeader != null)
                    {
                        albumHeader.setVisibility(View.GONE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }

                View yearHeader = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (yearHeader != null)
                    {
                        yearHeader.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (yearHeader != null)
                    {
                        yearHeader.setVisibility(View.GONE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }

                View scHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
                View scLine = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (scHeader != null)
                    {
                        scHeader.setVisibility(View.VISIBLE);
                    }
                    if (scLine != null)
                    {
                        scLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (scHeader != null)
                    {
                        scHeader.setVisibility(View.GONE);
                    }
                    if (scLine != null)
                    {
                        scLine.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }

                View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (descriptionHeader != null)
                    {
                        descriptionHeader.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView scrollView =
                            (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null)
                        {
                            // The scroll restore is posted rather than run at once, so it happens
                            // after the new text has been laid out. It uses trackInfoScrollY.
                            scrollView.post(new ScrollToPositionTask2(this, scrollView));
                        }
                    }
                }
                else
                {
                    if (descriptionHeader != null)
                    {
                        descriptionHeader.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3)
        {
            final AudioItem item = pendingItem;
            if (item != null)
            {
                // The loader depends on the item: a live stream goes to LiveStreamTask with the
                // URI, a packaged asset to MetadataLoadTask with an asset file descriptor,
                // anything else to StreamInfoLoader with the URI. Each is stored in infoLoadTask
                // so onDestroy can cancel it.
                if (item.getType().isLiveStream())
                {
                    pendingItem = item;
                    PrimaryStreamMetadataCallback callback = new PrimaryStreamMetadataCallback(this, item);
                    LiveStreamTask task = new LiveStreamTask(callback);
                    infoLoadTask = task;
                    task.execute(item.getUri());
                }
                else
                {
                    pendingItem = item;
                    PlaylistTagsCallback tagsCallback = new PlaylistTagsCallback(this, item);
                    if (item.isAsset())
                    {
                        MetadataLoadTask task = new MetadataLoadTask(tagsCallback);
                        infoLoadTask = task;
                        try
                        {
                            String fileName = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder "music" and file "a.mp3" give the asset path
                            // "music/a.mp3". A null or empty folder leaves the file name alone.
                            String assetPath = fileName;
                            if (folder != null && !"".equals(folder))
                            {
                                assetPath = folder + "/" + fileName;
                            }
                            task.execute(getAssets().openFd(assetPath));
                        }
                        catch (IOException e)
                        {
                            // If the asset cannot be opened, the pending state is cleared and a
                            // PlaybackStarter for the item is posted to the UI thread.
                            e.printStackTrace();
                            infoLoadTask = null;
                            pendingItem = null;
                            if (handler != null)
                            {
                                handler.post(new PlaybackStarter(this, item));
                            }
                        }
                    }
                    else
                    {
                        StreamInfoLoader task = new StreamInfoLoader(tagsCallback);
                        infoLoadTask = task;
                        task.execute(item.getUri());
                    }
                }
            }
            else
            {
                // Preparing the dialog with no pending item posts the error toast instead of
                // starting a lookup.
                if (handler != null)
                {
                    handler.post(new TrackInfoErrorToast2(this));
                }
            }
        }
    }

    /**
     * Checks the shuffle and repeat menu options that match the current modes.
     *
     * @param menu The Menu object that will be shown to the user.
     * @return true to display the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        // Check the shuffle menu option based on the current shuffle state:
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null)
        {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null)
            {
                PlayOrder mode = getPlaylistMode();
                // Only SEQUENTIAL checks the "off" item; any other order checks "on".
                menuItem = subMenu.findItem(mode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                                                                            : R.id.shuffle_mode_on);
                if (menuItem != null)
                {
                    menuItem.setChecked(true);
                }
            }
        }

        // Check the repeat menu option based on the current repeat state:
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null)
        {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null)
            {
                RepeatMode mode = getRepeatMode();
                int menuItemId = 0;

                // Unknown modes check the "off" item, matching the indicator default.
                switch (mode)
                {
                    case OFF:
                        menuItemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        menuItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        menuItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        menuItemId = R.id.repeat_mode_off;
                        break;
                }

                menuItem = subMenu.findItem(menuItemId);
                if (menuItem != null)
                {
                    menuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called by the system when the activity is about to be restarted after a previous 'stop'.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Only expandable playlists are reloaded on restart; a built playlist stays as it is.
        if (playlistExpandable)
        {
            ActivityLifecycleHelper.onRestart();

            PlaylistStatus status = Audio87921_PlaylistManager.getStatus(this);
            // EXPANDED asks for a fresh expansion, and SAVED reloads the saved file with a one-day
            // limit. Other statuses change nothing.
            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                loadPlaylist(86400000L);
            }
        }
    }

    /**
     * Restores the saved list state.
     *
     * @param savedInstanceState the data most recently supplied in onSaveInstanceState(Bundle)
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The state is kept rather than applied, because onResume applies it to the list view.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The saved list state is applied once and then dropped, so later resumes do not jump back
        // to it.
        if (listState != null)
        {
            (getListView()).onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks a configuration change. onPause clears the flag again.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the Activity's state in a Bundle.
     * @param outState a Bundle to which any state should be added.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // listState is also stored in the field, so it is saved for the bundle and restored
        // through onRestoreInstanceState.
        listState = (getListView()).onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // Written only when non-null; onCreate then reads null and takes no lookup as pending.
        if (pendingItem != null)
        {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll position is saved only while the info dialog is showing. Otherwise onCreate
        // falls back to its default of 0.
        if (showingTrackInfo && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null)
            {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to the AudioService and registers the broadcast receivers.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), pendingTrackIndex);

        // The player type is read from preferences on every start.
        playerType = PodcastPreferences.getPlayerType(this);

        // If we are not connected to the AudioService, bind to it:
        if (!serviceConnected && !serviceBindRequested)
        {
            // The flag is set before bindService, so a second onStart before the connection
            // arrives does not bind twice. onStop clears it.
            serviceBindRequested = true;

            Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START",
                                       null,
                                       Audio87921.this,
                                       AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start, and onStop always unbinds it, keeping each
        // pair balanced.
        bindService(new Intent(this, AudioCacheService.class), audioCacheConnection, BIND_AUTO_CREATE);

        // Create the AudioService BroadcastReceiver:
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // Receivers are created only when null. onStop unregisters them and sets them to null,
            // so each start registers each receiver once.
            audioServiceReceiver = new Audio87921$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver,
                                 filter);
            }
        }

        // Create the SetRingtoneService BroadcastReceiver:
        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Audio87921$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver,
                                 filter);
            }
        }

        // Create the PlaylistManager BroadcastReceiver:
        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter(
                    "com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio87921$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver,
                                 filter);
            }
        }

        // Runs even if the service has not connected yet. The seek bar is then simply disabled
        // until an update runs after connection.
        updateSeekBar();
    }

    /**
     * Called when the Activity is no longer visible.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (playlistExpandable)
        {
            // The playlist is saved unless the manager is already saving or expanding; an
            // expansion was already asked to save afterwards.
            if (!Audio87921_PlaylistManager.isSavingOrExpanding(this))
            {
                savePlaylist();
            }
        }

        if (trackInfoTask != null)
        {
            // The cache pass started by startCacheSync is cancelled and dropped while the activity
            // is not visible.
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        // Unbinds when serviceConnected or a bind is pending. Both flags are then reset, so the
        // next onStart binds again.
        if (serviceConnected || serviceBindRequested)
        {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            serviceBindRequested = false;
        }
        // The cache connection is unbound on every stop, matching the bind made on every start.
        unbindService(audioCacheConnection);
        cacheServiceBound = false;

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Both views are set to null, so the next updateSeekBar looks them up again and shows the
        // service's now-playing text as the title.
        trackTitleView = null;

        seekBar = null;

        // Always dismiss the refresh progress indicator when the activity is stopped:
        hideRefreshProgress();

        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
        AudioService svc = audioService;
    }

    /**
     * Saves the current position (scroll offset) in the ListView and the playlist state.
     */
    private void savePosition()
    {
        // The first visible row's index and its top offset in pixels are saved. Example: a row
        // scrolled half out of view has a negative top, and setSelectionFromTop in updateList
        // restores that same offset.
        int index = getListView().getFirstVisiblePosition();

        int top = 0;
        final View child = getListView().getChildAt(0);
        if (child != null)
        {
            // Relative to the top of the list view:
            top = child.getTop();
        }

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);

                if (playlist != null)
                {
                    // The player state name and the current track index are stored next to the
                    // list position.
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * Returns the name of the RingtoneManager type indicated by ringtoneType.
     * @param ringtoneType one of RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, or
     *     RingtoneManager.TYPE_NOTIFICATION.
     */
    private String getRingtoneTypeName(int ringtoneType)
    {
        String typeName;

        switch (ringtoneType)
        {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;

            default:
                // Any value other than the three RingtoneManager types throws.
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }

        return typeName;
    }

    /**
     * Sets the total playback time display.
     */
    private void setTotalTime(String totalTime)
    {
        if (timeTotalView == null)
        {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null)
        {
            timeTotalView.setText(totalTime);
        }
    }

    /**
     * Sets the current playback time display.
     */
    final void setCurrentTime(String currentTime)
    {
        if (timeCurrentView == null)
        {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null)
        {
            timeCurrentView.setText(currentTime);
        }
    }

    /**
     * Sets the track title display and remembers it as the status text.
     */
    final void setTrackTitle(String trackTitle)
    {
        // statusText mirrors the title even when the view is missing. It is saved with the
        // instance state and compared with no_track by the service receiver.
        statusText = trackTitle;

        if (trackTitleView == null)
        {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Returns the current playlist mode.
     */
    final PlayOrder getPlaylistMode()
    {
        PlayOrder mode = null;

        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity",
                                                       MODE_PRIVATE);
        if (prefs != null)
        {
            // SEQUENTIAL is the default when nothing was saved. valueOf throws for a stored name
            // that is not a PlayOrder.
            String modeString = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            mode = PlayOrder.valueOf(modeString);
        }

        // This fallback chain runs only if the preferences object is null: playlist first, then
        // service, then SEQUENTIAL.
        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.getPlayOrder();
            }
            else
            {
                if (audioService != null)
                {
                    mode = audioService.getPlayOrder();
                }
                else
                {
                    mode = PlayOrder.SEQUENTIAL;
                }
            }
        }

        return mode;
    }

    /**
     * Returns the current repeat mode.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode mode = null;

        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity",
                                                       MODE_PRIVATE);
        if (prefs != null)
        {
            // Same pattern as getPlaylistMode, with OFF as the default and as the last fallback.
            String modeString = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(modeString);
        }

        if (mode == null)
        {
            if (playlist != null)
            {
                mode = playlist.getRepeatMode();
            }
            else if (audioService != null)
            {
                mode = audioService.getRepeatMode();
            }
            else
            {
                mode = RepeatMode.OFF;
            }
        }

        return mode;
    }

    /**
     * Asks the PlaylistManager to expand the playlist from the track resources and save it.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.action.EXPAND",
                                   null,
                                   getApplicationContext(),
                                   Audio87921_PlaylistManager.class);

        // An empty named playlist with the current modes is built and published as the manager's
        // current playlist before the request starts. The four track array resource ids go in the
        // intent.
        PlaylistBuilder builder = new PlaylistBuilder(this);
        Playlist newPlaylist =
            builder.setName("Audio87921/playlist_515653_530702_87921").setExpandMode(ExpandMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(Audio87921.this.getClass().getName()).build();

        if (newPlaylist != null)
        {
            Audio87921_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Audio87921_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Audio87921_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Audio87921_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Audio87921_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                            PLAYLIST_XML_FILENAME);
            // Asks the manager to save after expanding, which is why the expanded branch of the
            // receiver does not save again.
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);

            // The spinner stays until the PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast hides it.
            showRefreshProgress();
        }
        else
        {
            // If no playlist could be built, the list is still refreshed with the current
            // playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Returns true if the AudioService is playing this activity's playlist, or false otherwise.
     */
    final boolean isPlayingPlaylist()
    {
        boolean isPlayingPlaylist = false;

        // An unbound service or a missing playlist both give false.
        if (audioService != null)
        {
            if (playlist != null)
            {
                // The match is decided by matches, not by object identity.
                isPlayingPlaylist = playlist.matches(audioService.getPlaylist());
            }
        }

        return isPlayingPlaylist;
    }

    /**
     * Hands the playlist to the AudioService and starts playback of the specified track.
     * @param trackIndex The playlist index of the track to play.
     */
    private void playTrack(int trackIndex)
    {
        if (playlist != null)
        {
            // The index is set on the activity playlist first, so the service receives the
            // playlist with the right current track.
            playlist.setCurrentIndex(trackIndex);
        }
        // The item comes from the list adapter at trackIndex, so an adapter must already be set
        // when this runs.
        final AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);

        if (item != null && audioService != null)
        {
            // Update the playlist in AudioService:
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(),
                    null,
                    Audio87921.this,
                    audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", trackIndex);
            startService(intent);

            // The title view is dropped, so the next updateSeekBar shows the new now-playing text.
            trackTitleView = null;

            // With no connection yet, the same play intent is also used to bind, and the bind is
            // marked as requested so onStart does not bind again. Once connected, the seek bar is
            // refreshed at once.
            if (!serviceConnected)
            {
                serviceBindRequested = true;
                bindService(intent,
                        audioServiceConnection,
                        BIND_AUTO_CREATE);
            }
            else
            {
                updateSeekBar();
            }
        }
    }
}
