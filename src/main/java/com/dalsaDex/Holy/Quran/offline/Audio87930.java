/*
 * Lists the tracks of one playlist and drives playback through a bound AudioService, with a second
 * binding to AudioCacheService for downloads, deletions and the cache sync. When the resource
 * track types allow expansion, the playlist comes from Audio87930_PlaylistManager: loadPlaylist,
 * expandPlaylist and savePlaylist start that service, and PlaylistManagerReceiver applies its
 * broadcasts. Otherwise the playlist is built straight from the string-array resources. onStart
 * binds both services and registers three receivers, and onStop saves, unbinds and unregisters
 * them, so service calls are guarded by null checks on audioService or audioCacheService. Shuffle
 * and repeat choices live in a named preferences file and are pushed onto both the local playlist
 * and the service's. A per-track context menu sets sounds, shares, fetches track info through a
 * progress dialog and manages cached copies.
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
import android.content.res.AssetFileDescriptor;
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
 * Activity that lists the audio tracks of a playlist, shows information about individual tracks
 * and controls playback through the AudioService class.
 */
public class Audio87930 extends SherlockListActivity implements View.OnClickListener {
    /**
     * These ids are passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int PROGRESS_DIALOG = 3;

    /**
     * Shared by all instances; onCreate asks it whether the action bar home icon acts as Up.
     */
    private static HomeUpChecker themeManager = new HomeUpChecker();
    /**
     * -1 means not read yet. onCreate fills it from ActivityHelper.getThemeStyle, and onStart and
     * the share fallback reuse it.
     */
    int actionBarStyle = -1;

    /**
     * Replaced from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Playlist shown in the list and compared with the service's through Playlist.matches. It is
     * null until it is built in onCreate or delivered by the manager's broadcasts.
     */
    Playlist playlist;
    AudioService audioService; // (if not null) we have a binding to the service

    /**
     * Looked up lazily by setCurrentTimeText; stopProgressBlink does nothing until it has been
     * set.
     */
    TextView currentTimeView; // text view that displays the current playback position
    private TextView totalTimeView; // text view that shows total time on seekbar
    /**
     * updatePlaybackControls looks this up again each time and onStop nulls it, so every other
     * user checks it for null first.
     */
    SeekBar seekBar; // shows progress throughout the track
    private ImageButton playButton; // play button view (when media is stopped)
    private ImageButton pauseButton; // pause button view (when media is playing)

    private TextView trackTitleView; // this text displays the current track being played
    private ImageView artworkView;

    /**
     * Last text given to setTrackTitle. It is saved across recreation, and the service receiver
     * compares it with the no_track text.
     */
    String statusText;

    // Popup toast messages for various user actions (that don't otherwise update the UI)
    private Toast statusToast = null;

    // True if we are bound to the AudioService service
    boolean isServiceBound = false;

    // True if we have requested binding but haven't actually bound to the service yet
    private boolean serviceBindRequested = false;

    // Audio item and dialog used for track info
    AudioItem pendingTrackInfoItem;
    /**
     * Running metadata fetch for the track-info dialog; onDestroy cancels it and clearTrackInfo
     * drops it.
     */
    TrackInfoLoader trackInfoTask;
    private View trackInfoView;
    /**
     * Scroll offset of the track-info dialog, written in onSaveInstanceState and reset to 0 when
     * new info is populated.
     */
    int trackInfoScrollY;
    /**
     * Values shown by onPrepareDialog; a null or empty value hides that section of the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    // Playlist state
    boolean initialSyncPending;
    /**
     * True when the resource track types call for expansion through the playlist manager. It
     * decides whether onStop saves and whether onRestart reloads or expands.
     */
    private boolean playlistIsExpandable;
    PlaylistLoader pendingLoader;

    // Set ringtone state
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;

    // Share action state
    private boolean shareEnabled = true;
    /**
     * Decides in onCreateOptionsMenu whether the share item gets a ShareActionProvider or is
     * removed.
     */
    private boolean shareActionEnabled = true;
    /**
     * Refresh item kept by onCreateOptionsMenu when needRefreshAction is set, and null otherwise.
     * showProgressAction and hideProgressAction put the spinner on it and take it off.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the options menu existed, so onCreateOptionsMenu can
     * show it once refreshMenuItem is found; it is saved across recreation.
     */
    private boolean startProgressWhenActionReady;
    /**
     * Set for expandable playlists so the options menu keeps its refresh item.
     */
    private boolean needRefreshAction;

    boolean suppressRefresh = false;
    private boolean retainingInstance;

    // Track list scrolling
    private int listOffset;
    /**
     * Scroll state passed from onRestoreInstanceState to onResume, which applies it once and
     * clears it.
     */
    private Parcelable listState;

    /**
     * Holds the result of binding AudioCacheService in onStart, so onStop unbinds only after a
     * successful bind.
     */
    boolean audioCacheEnabled;
    AudioCacheService audioCacheService; // (if not null) we have a binding to the service

    /**
     * Background cache sync. startCacheSync cancels a running one before starting another, and
     * onStop and onCacheDisconnected cancel it too.
     */
    private PreloadTask preloadTask;
    /**
     * Created while the activity object is built, so it posts to the main thread's looper, where
     * the track-info runnables then run.
     */
    private final Handler handler = new Handler();

    // Screen rotation recorded when the activity is created
    private int lastRotation = -1;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call through to the base class first
        super.onCreate(savedInstanceState);

        // The layout has to be in place before any of the findViewById lookups below.
        this.setContentView(R.layout.audio_list);

        // establish view objects that we're interested in using in our code
        ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
        // The stub is inflated once with the music_controls layout. NO_ID keeps the inflated
        // root's own id instead of replacing it, and if inflation yields nothing the stub is
        // hidden.
        if (musicControlsStub != null) {
            musicControlsStub.setLayoutResource(R.layout.music_controls);
            musicControlsStub.setInflatedId(View.NO_ID);
            View musicControlsView = musicControlsStub.inflate();
            if (musicControlsView == null) {
                musicControlsStub.setVisibility(View.GONE);
            } else {
                TextView titleText = (TextView) musicControlsView.findViewById(R.id.track_title);
                if (titleText != null) {
                    try {
                        titleText.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // keep the default text color
                    }
                }
            }
        }
        // The button fields are still null on a fresh instance. Each control gets this activity as
        // its click listener, and onClick tells them apart by view id.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton skipPrevButton = (ImageButton) findViewById(R.id.prev);
        if (skipPrevButton != null) {
            skipPrevButton.setOnClickListener(this);
        }
        ImageButton skipNextButton = (ImageButton) findViewById(R.id.next);
        if (skipNextButton != null) {
            skipNextButton.setOnClickListener(this);
        }
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        // Support ActionBar
        if (actionBarStyle == -1) {
            actionBarStyle = ActivityHelper.getThemeStyle(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, themeManager.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, actionBarStyle);
        }

        // finish initialization
        ListView listView = getListView();
        // After registration, a long press on a row calls onCreateContextMenu.
        registerForContextMenu(listView);

        // Paint a color overlay on the background so we can read text that overruns it
        View frostingBackground = findViewById(R.id.background_frosting);
        if (frostingBackground != null) {
            // The 0x7F alpha byte makes the dark overlay roughly half transparent.
            frostingBackground.setBackgroundColor(0x7F333333);
        }

        // get saved settings, if any
        boolean getTrackInfo = false;
        // Restores what onSaveInstanceState wrote under the same keys. An open info dialog or a
        // pending fetch item sets getTrackInfo, which changes the playlist load age below.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            getTrackInfo = showingTrackInfo;
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackInfoItem != null) {
                getTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Puts the last title back on screen before any service broadcast arrives.
                setTrackTitle(statusText);
            }
            startProgressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // updateListView plays track 0 only while this flag is true and clears it afterwards; it
        // starts out false here.
        initialSyncPending = false;

        // While the manager is already loading or expanding, no new request is sent and the
        // receiver handles its result. Otherwise an expandable playlist is loaded from its saved
        // file, and a fixed one is built directly from the resource arrays.
        if (!Audio87930_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audio87930_track_types, R.array.Audio87930_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                // The maximum age is 86400000 ms, which is 24 hours, on a plain start. It becomes
                // 0 when track info is being restored, for example when the info dialog was open
                // at recreation.
                loadPlaylist(!showingTrackInfo && !getTrackInfo ? 86400000L : 0L);
            } else {
                // Builds the fixed playlist from parallel resource arrays of files, titles,
                // descriptions and types, with the stored shuffle and repeat modes applied.
                this.playlist = new PlaylistBuilder(this)
                        .setName("Audio87930/playlist_515653_530702_87930")
                        .setTracks(this,
                                R.array.Audio87930_track_files,
                                R.array.Audio87930_track_titles,
                                R.array.Audio87930_track_descriptions,
                                R.array.Audio87930_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlayOrder(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                updateListView(listView);
            }
        } else {
            // Only a fresh instance recomputes expandability; a recreated one keeps the flag from
            // the saved state.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio87930_track_types, R.array.Audio87930_track_files);
                if (playlistIsExpandable) {
                    needRefreshAction = true;
                }
            }
            // Brings the spinner back for an expansion still running. If the menu isn't built yet,
            // showProgressAction defers the spinner until it is.
            if (Audio87930_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }

        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityLifecycleHelper.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));

        ActivityHelper2.init(this);

        // Record the current screen rotation
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The rotation goes into lastRotation, which stays -1 when no display is returned.
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list scroll state from onRestoreInstanceState is applied once and then dropped, so
        // later resumes keep the user's own scrolling.
        if (listState!=null) {
            this.getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    /**
     * Called when the activity becomes visible; binds to the audio service and registers the
     * broadcast receivers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        ActivityHelper.updateActionBar(getSupportActionBar(), actionBarStyle);

        // Read player type from preferences
        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the audio service
        final String bindFlag = "com.dalsaDex.Holy.Quran.offline.audio.action.START";
        // Both flags are checked so a bind that is already pending is not repeated.
        // serviceBindRequested is set first, so onStop unbinds even if the connection never
        // completed.
        if (!isServiceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent intent = new Intent(bindFlag, null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound beside it, so the cache actions and the cache sync reach it
        // directly.
        if (!audioCacheEnabled) {
            // The bind result becomes the flag, so a failed bind is not unbound later and is
            // retried on the next onStart.
            audioCacheEnabled = bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // listen for changes to the audio playback state, now playing text, track position, and error messages
        if (audioServiceReceiver == null) {
            // These action names must match what the service broadcasts and what
            // AudioServiceReceiver compares. A receiver is made only when none is registered, and
            // onStop resets that.
            final String STATE_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED";
            final String NOW_PLAYING_TEXT_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED";
            final String POSITION_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED";
            final String TRACK_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED";
            final String ERROR = "com.dalsaDex.Holy.Quran.offline.broadcast.ERROR";
            IntentFilter audioServiceFilter = new IntentFilter(STATE_CHANGED);
            audioServiceFilter.addAction(NOW_PLAYING_TEXT_CHANGED);
            audioServiceFilter.addAction(POSITION_CHANGED);
            audioServiceFilter.addAction(TRACK_CHANGED);
            audioServiceFilter.addAction(ERROR);
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio87930$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioServiceFilter);
            }
        }

        // broadcast messages from SetRingtoneService
        if (setRingtoneReceiver == null) {
            // The ringtone receiver is registered once per start, like the playback receiver.
            final String RINGTONE_SET = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET";
            final String ERROR = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR";
            IntentFilter setRingtoneFilter = new IntentFilter(RINGTONE_SET);
            setRingtoneFilter.addAction(ERROR);
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio87930$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }

        // broadcast messages from PlaylistManager
        if (playlistManagerReceiver == null) {
            // PLAYLIST_SAVED is accepted by this filter, but PlaylistManagerReceiver has no branch
            // for it.
            final String PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_LOADED";
            final String PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
            final String PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_SAVED";
            final String PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
            final String ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.ERROR";
            IntentFilter playlistManagerFilter = new IntentFilter(PLAYLIST_LOADED);
            playlistManagerFilter.addAction(PLAYLIST_NOT_LOADED);
            playlistManagerFilter.addAction(PLAYLIST_SAVED);
            playlistManagerFilter.addAction(PLAYLIST_EXPANDED);
            playlistManagerFilter.addAction(ERROR);
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio87930$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerFilter);
            }
        }

        // Shows the seek state from whatever binding exists right now; with no service yet, the
        // seek bar is disabled.
        updatePlaybackControls();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Expandable playlists are written back unless the manager reports a save or expansion
        // already in progress.
        if (playlistIsExpandable && !Audio87930_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (preloadTask != null) {
            // The cache sync is cancelled before the bindings are released below, and
            // startCacheSync makes a fresh one later.
            preloadTask.cancel(true);
            preloadTask = null;
        }
        // Unbinds even while the bind is only requested, then resets both flags so the next
        // onStart binds again.
        if (isServiceBound || serviceBindRequested) {
            unbindService(audioServiceConnection);
            isServiceBound = false;
            serviceBindRequested = false;
        }
        if (audioCacheEnabled) {
            unbindService(cacheServiceConnection);
            audioCacheEnabled = false;
        }
        // Receivers are unregistered and nulled so no broadcast reaches a stopped screen and the
        // next onStart registers fresh ones.
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // These are dropped so the views are looked up again later. A null trackTitleView also
        // lets updatePlaybackControls set the title from the service afresh.
        trackTitleView = null;
        seekBar = null;
        // Clears the spinner and any deferred spinner request.
        hideProgressAction();
        ActivityLifecycleHelper.onStop(this);
    }

    // ListActivity methods

    /**
     * Builds the context menu for a track in the list.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Menu positions are list positions, and adding listOffset turns them into playlist
        // indices. Each entry keeps the list position as its item id and uses its group id as the
        // action code that onContextItemSelected switches on.
        int trackIndex = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            AudioItem audioItem = playlist.getItem(trackIndex);
            if (audioItem != null) {
                // The track-info entry (group 6) is offered only when the index yields an item.
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // isNonTelephonyDevice is true when there is no TelephonyManager or when its phone
            // type is anything but PHONE_TYPE_NONE.
            if (ringtoneEnabled && isNonTelephonyDevice()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        boolean handled = false;
        // The item id is the list position set in onCreateContextMenu, so adding listOffset gives
        // the playlist index; for example, position 3 with offset 0 is track 3.
        int trackIndex = menuItem.getItemId();
        if (trackIndex != -1) {
            trackIndex += listOffset;
            // Group ids are action codes. Every listed group returns true even when a feature flag
            // or a null playlist makes it do nothing, so the superclass never sees these items.
            switch (menuItem.getGroupId()) {

                // Set as ringtone
                case 1:
                    if (ringtoneEnabled) {
                        setTrackAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;

                // Set as notification sound
                case 2:
                    if (notificationSoundEnabled) {
                        setTrackAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;

                // Set as alarm sound
                case 3:
                    if (alarmSoundEnabled) {
                        setTrackAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;

                // Share track
                case 4:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem shareItem = playlist.getItem(trackIndex);
                            if (shareItem != null) {
                                String nowPlayingText = buildNowPlayingText(shareItem);
                                // An item that builds no text, for example one with neither title
                                // nor URI, shares a listening_to line naming the app instead.
                                if (nowPlayingText.length() == 0) {
                                    nowPlayingText = this.getString(R.string.listening_to,
                                            ActivityHelper.getAppTitle(this, actionBarStyle));
                                }

                                // Create a new Intent to send the text to another app activity
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    handled = true;
                    break;

                // Show track info
                case 6:
                    if (playlist != null) {
                        AudioItem trackInfoItem = playlist.getItem(trackIndex);
                        if (trackInfoItem != null) {
                            trackInfoItem.getType().isLiveStream();
                            // This only records the item and opens the progress dialog.
                            // onPrepareDialog then starts the fetch that suits the item's kind.
                            pendingTrackInfoItem = trackInfoItem;
                            showDialog(PROGRESS_DIALOG);
                        }
                    }
                    handled = true;
                    break;

                // Download track to the cache and play it
                case 11:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(trackIndex);
                        // Live streams and items that are not cacheable are skipped. With the
                        // cache service bound it is called directly; otherwise a DOWNLOAD intent
                        // starts the service with the URI and autoplay set to true.
                        if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(item.getUri(), false, true);
                            } else {
                                Intent intent;
                                intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI",
                                        item.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;

                // Download track to the cache
                case 12:
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(trackIndex);
                        // Works like download-and-play, but with autoplay false.
                        if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(item.getUri(), false, false);
                            } else {
                                Intent intent;
                                intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI",
                                        item.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;

                case 13:
                    // Cancelling needs the bound cache service; without it nothing happens.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item = playlist.getItem(trackIndex);
                        if (item != null) {
                            audioCacheService.cancelDownload(item.getUri());
                        }
                    }
                    handled = true;
                    break;

                // Play track
                case 14:
                    // Groups 14 and 15 both play the chosen track.
                    playTrack(trackIndex);
                    handled = true;
                    break;

                case 15:
                    playTrack(trackIndex);
                    handled = true;
                    break;

                // Pause the current track
                case 16:
                    // Pause applies only when the service is playing this playlist and the chosen
                    // track is its current one. Autoplay is switched off before the pause action
                    // is sent.
                    if (audioService != null && playlist != null) {
                        boolean isSelected = playlist.matches(audioService.getPlaylist());
                        if (isSelected && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getPauseAction(), null,
                                    this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;

                // Stop the current track
                case 17:
                    // Stop follows the same rule as pause.
                    if (audioService != null && playlist != null) {
                        boolean isSelected = playlist.matches(audioService.getPlaylist());
                        if (isSelected && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            startService(new Intent(audioService.getStopAction(), null,
                                    this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;

                case 18:
                    // Resets saved progress. The current track is also sought to 0, while another
                    // track only has its cached progress reset. Without the cache service only the
                    // current track can be reset, and the list redraws only when something
                    // changed.
                    if (audioService != null && playlist != null) {
                        boolean isSelected = playlist.matches(audioService.getPlaylist());
                        boolean updateView = false;
                        if (isSelected && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            updateView = true;
                            if (audioCacheService != null) {
                                audioCacheService.setItemProgress(playlist.getUriAt(
                                        trackIndex), 0);
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemProgress(playlist.getUriAt(
                                    trackIndex), 0);
                            updateView = true;
                        }
                        if (updateView) {
                            BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;

                // Delete track from the cache
                case 19:
                    // Deletes the cached copy directly, or through a DELETE intent when the cache
                    // service is not bound.
                    if (playlist != null) {
                        AudioItem item = playlist.getItem(trackIndex);
                        if (item != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(item.getUri());
                            } else {
                                Intent intent;
                                intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI",
                                        item.getUri());
                                startService(intent);
                            }
                        }
                    }
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(menuItem);
                    break;
            }
        } else {
            // An item id of -1 is not a track entry, so the superclass handles it.
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // The managed dialog mechanism calls this once per id. The content for each showing is
        // filled in by onPrepareDialog.
        switch (id) {
            case ABOUT_DIALOG:
                dialog = AboutDialogFactory.createDialog(this);
                break;

            case TRACK_INFO_DIALOG:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView so onPrepareDialog and
                // onSaveInstanceState can reach its fields.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
                        .setOnCancelListener(new TrackInfoCancelListener(this))
                        .create();
                break;

            case PROGRESS_DIALOG:
                // It is indeterminate because the fetch reports no progress; cancelling is handled
                // by TrackInfoProgressCancelListener.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TrackInfoProgressCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);

        super.onDestroy();

        AudioService tempAudio = audioService;
        // Cancels a metadata fetch that would otherwise report to a destroyed activity, and
        // forgets the pending item.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        // Once audioService is null, any code still running on this instance treats the service as
        // unbound.
        audioService = null;

        // Drops the artwork drawables so the destroyed view no longer holds their images.
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setBackgroundDrawable(null);
            artworkView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View itemView, int position, long id) {
        // List position plus listOffset gives the playlist index; a negative result plays nothing.
        int track = listOffset + position;
        if (track >= 0) {
            playTrack(track);
        }
        super.onListItemClick(listView, itemView, position, id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG) {
            // Fills the info dialog from the trackInfo fields only while showingTrackInfo is set.
            // Each optional field shows its heading, divider and text when non-empty and hides all
            // three otherwise, and a missing title shows track_has_no_title.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleTextView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleTextView.setText(trackInfoTitle);
                    } else {
                        titleTextView.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
                View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.GONE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
                View albumLineView = trackInfoView.findViewById(R.id.album_line);
                TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.GONE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }
                View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
                View yearLineView = trackInfoView.findViewById(R.id.year_line);
                TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.GONE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }
                View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.GONE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }
                }
                View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted to the scroll view, so it runs after this preparation has
                            // finished and the description text is in place.
                            scrollView.post(new TrackInfoScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.GONE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == PROGRESS_DIALOG) {
            // Starts the fetch for the item picked in the context menu, choosing a loader by kind:
            // live streams use LiveStreamTask, bundled assets use MetadataLoadTask, and other URIs
            // use StreamInfoLoader. The running task is kept in trackInfoTask so onDestroy can
            // cancel it.
            AudioItem gettingTrackInfoItem = pendingTrackInfoItem;
            if (gettingTrackInfoItem != null) {
                if (gettingTrackInfoItem.getType().isLiveStream()) {
                    // Get metadata from the live stream
                    pendingTrackInfoItem = gettingTrackInfoItem;
                    MetadataCallback3 trackInfoCallback =
                            new MetadataCallback3(this, gettingTrackInfoItem);
                    LiveStreamTask task = new LiveStreamTask(trackInfoCallback);
                    trackInfoTask = task;

                    task.execute(gettingTrackInfoItem.getUri());
                } else {
                    pendingTrackInfoItem = gettingTrackInfoItem;
                    TrackInfoCallbackAlt trackInfoCallback =
                            new TrackInfoCallbackAlt(this, gettingTrackInfoItem);
                    if (gettingTrackInfoItem.isAsset()) {
                        // Get metadata from asset file
                        MetadataLoadTask mediaTask =
                                new MetadataLoadTask(trackInfoCallback);
                        trackInfoTask = mediaTask;
                        try {
                            String filePath = gettingTrackInfoItem.getUri();
                            // Asset paths are relative to the playlist folder when one is set:
                            // folder "f" and URI "t.mp3" open "f/t.mp3". A null or empty folder
                            // leaves the URI as the path.
                            String assetFolder = playlist != null ? playlist.getFolder() : null; // can be null
                            if (assetFolder != null && !"".equals(assetFolder)) {
                                filePath = assetFolder + "/" + filePath;
                            }

                            AssetFileDescriptor afd = getAssets().openFd(filePath); // bundled assets

                            mediaTask.execute(new AssetFileDescriptor[] { afd });
                        } catch (IOException ex) {
                            // A missing asset clears the fetch state and posts
                            // TrackInfoRunnableAlt for the item to the handler instead of starting
                            // a task.
                            ex.printStackTrace();

                            trackInfoTask = null;
                            pendingTrackInfoItem = null;
                            if (handler != null) {
                                Runnable runnable = new TrackInfoRunnableAlt(this, gettingTrackInfoItem);
                                handler.post(runnable);
                            }
                        }
                    } else {
                        StreamInfoLoader serverTask =
                                new StreamInfoLoader(trackInfoCallback);
                        trackInfoTask = serverTask;

                        serverTask.execute(gettingTrackInfoItem.getUri());
                    }
                }
            } else {
                // With no pending item, NoTrackInfoRunnable is posted instead.
                if (handler != null) {
                    Runnable runnable = new NoTrackInfoRunnable(this);
                    handler.post(runnable);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // With sharing on, the share item's provider gets a history file and an intent built from
        // what is playing now; otherwise the item is removed.
        if (shareActionEnabled) {
            // Set share action provider to show share action on the Action Bar
            MenuItem shareActionItem = menu.findItem(
                    R.id.share);
            if (shareActionItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider) shareActionItem.getActionProvider();
                if (shareActionProvider != null) {
                    String historyFileName = "share_history.xml";
                    shareActionProvider.setShareHistoryFileName(historyFileName);

                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // now add default menu to the options menu
        inflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item exists only for expandable playlists. A spinner requested before the
        // menu existed is shown now that refreshMenuItem is known.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            // Set progress indicator in Action Bar
            if (startProgressWhenActionReady) {
                showProgressAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;

        // Handle item selection
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass()));
                }
                handled = true;
                break;

            case R.id.refresh:
                // Scroll and track position are saved before re-expanding, because expansion
                // replaces the playlist shown in the list.
                savePlaybackState();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;

            case R.id.shuffle_mode_on:
                // The shuffle cases leave handled false, so the item still goes on to
                // ActivityHelper.handleOptionsItem and the superclass.
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;

            case R.id.repeat_mode_off:
                // Repeat choices take effect only with a playlist loaded; otherwise they fall
                // through to the helpers.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                handled = true;
                break;

            default:
                break;
        }

        // This short-circuits, so the helper and the superclass see the item only when no case
        // above handled it.
        return (handled || ActivityHelper.handleOptionsItem(this, menuItem)
                || super.onOptionsItemSelected(menuItem));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Configure the state of the playlist options submenu
        MenuItem shuffleSubMenuItem = menu.findItem(
                R.id.shuffle_mode);
        if (shuffleSubMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleSubMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                // Checks the submenu entry for the stored mode. Any mode other than SEQUENTIAL
                // checks shuffle_mode_on.
                int shuffleResId = getPlaylistMode() == PlayOrder.SEQUENTIAL
                        ?
                        R.id.shuffle_mode_off
                        :
                        R.id.shuffle_mode_on;
                MenuItem shuffleModeItem = shuffleSubMenu.findItem(shuffleResId);
                if (shuffleModeItem != null) {
                    shuffleModeItem.setChecked(true);
                }
            }
        }

        // Configure the state of the repeat options submenu
        MenuItem repeatSubMenuItem = menu.findItem(
                R.id.repeat_mode);
        if (repeatSubMenuItem != null) {
            SubMenu repeatSubMenu = repeatSubMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                int repeatResId;
                RepeatMode repeatMode = getRepeatMode();
                // An unrecognised repeat mode checks the off entry.
                switch (repeatMode) {
                    case OFF:
                        repeatResId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        repeatResId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatResId = R.id.repeat_mode_all;
                        break;
                    default:
                        repeatResId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem repeatModeItem = repeatSubMenu.findItem(repeatResId);
                if (repeatModeItem != null) {
                    repeatModeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Saved on every pause so updateListView can restore the scroll position and
        // restoreInitialState can restore the track.
        savePlaybackState();
        retainingInstance = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed on return. An EXPANDED status runs the expansion
        // again, a SAVED one reloads the file with a 24-hour maximum age, and any other status
        // leaves the list as it is.
        if (playlistIsExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus playlistStatus =
                    Audio87930_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L); // 24 hours
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService tempAudio = audioService;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // also save track info state
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // These keys must match the ones read in onCreate. A saved fetch item makes onCreate treat
        // track info as in progress.
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is written only while the dialog is shown and its view exists;
        // otherwise no TrackInfoScrollY entry is saved.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenActionReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set when the system asks to carry state across a configuration change; onPause clears
        // it.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    // OnClickListener events
    @Override
    public void onClick(View button) {
        if (button != null) {
            int buttonResId = button.getId();
            // Play pushes this screen's playlist to the service before starting it, so pressing
            // play can switch the service over to this list. TRACK_INDEX is the playlist's current
            // index, or 0 without a playlist.
            if (buttonResId == R.id.play) {
                if (audioService != null) {
                    // Try to ensure that this service is in sync with audio service
                    audioService.setPlaylist(playlist);
                    audioService.refresh();

                    Intent startIntent = new Intent(audioService.getPlayAction(),
                            null, this, audioService.getClass());
                    startIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    startIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE",
                            0);
                    startService(startIntent);
                }
            } else if (buttonResId == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass()));
                }
            } else if (buttonResId == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass()));
                }
            } else if (buttonResId == R.id.prev) {
                // When the service is playing this playlist, prev and next go to the service.
                // Otherwise only the local current index moves and the list redraws, without
                // starting playback.
                if (isCurrentPlaylistActive()) {
                    startService(new Intent(audioService.getPrevAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();

                    // Show the position change in the view
                    BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (buttonResId == R.id.next) {
                if (isCurrentPlaylistActive()) {
                    startService(new Intent(audioService.getNextAction(),
                            null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.advance(AdvanceMode.MANUAL);

                    // Show the position change in the view
                    BaseAdapter adapter = (BaseAdapter) this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist,
                            Toast.LENGTH_LONG).show();
                }
            } else if (buttonResId == R.id.indicator_shuffle_box) {
                // The shuffle box toggles between SEQUENTIAL and SHUFFLE, with a toast naming the
                // new state.
                PlayOrder playlistMode = getPlaylistMode();
                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE,
                            this.getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL,
                            this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (buttonResId == R.id.indicator_repeat_box) {
                // The repeat box cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                this.getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                this.getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                this.getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The text is recorded in statusText even when no title view is found, so it survives
     * recreation and the receivers' no_track comparisons see it.
     */
    final void setTrackTitle(String trackTitle) {
        statusText = trackTitle;

        // Show the track title in the UI
        if (trackTitleView == null) {
            trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play the selected track and update the UI to match the playback position.
     */
    void playTrack(int trackOffset) {
        // trackOffset is a playlist index. The current index is set even without a service, so the
        // list shows the choice.
        if (playlist != null) {
            // Show the position change in the view
            playlist.setCurrentIndex(trackOffset);
        }
        // The item comes from the list adapter at the same index. Nothing plays unless that item
        // exists and the service is bound; the service then gets this playlist and a refresh, with
        // autoplay off, before the intent is built.
        AudioItem trackItem = (AudioItem) this.getListAdapter().getItem(trackOffset);
        if (trackItem != null && audioService != null) {
            // Try to ensure that our services are in sync with each other
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            // Build an intent to play the selected item in playlist
            Intent intent = new Intent(audioService.getPlayAction(),
                    null, this, audioService.getClass());
            // TRACK_INDEX tells the service which entry of the playlist just set to start.
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", trackOffset);
            startService(intent);

            // Always clear the previous track title when playing a new media item
            trackTitleView = null;

            // If the service is not bound yet, the same play intent is used to bind it; otherwise
            // the controls are refreshed at once.
            if (!isServiceBound) {
                // Need to bind to the service the first time
                serviceBindRequested = true;
                this.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Update view
                updatePlaybackControls();
            }
        }
    }

    final void updatePlaybackControls() {
        // Looked up again on each call because onStop nulls seekBar.
        seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Only a service playing this playlist enables the bar, and the duration becomes the
            // bar's maximum. A -1 from getPosition or getDuration shows "0:00" instead.
            if (audioService != null && isCurrentPlaylistActive()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    // Only update track title when it is actually changed
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int seekPos = audioService.getPosition();
                    if (seekPos != -1) {
                        seekBar.setProgress(seekPos);
                        setCurrentTimeText(TimeFormatter.format(seekPos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int totalDuration = audioService.getDuration();
                    if (totalDuration != -1) {
                        setTotalTimeText(TimeFormatter.format(totalDuration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Audio already playing, begin updating UI progress
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // Each call installs a new SeekPositionListener in place of the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekPositionListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // No audio player yet.
                seekBar.setEnabled(false);
            }
        }
    }

    void updatePlayPauseButtons(boolean playing) {
        // The pause button shows only when playing is true and the service is playing this
        // playlist. For example, a service playing another list still shows the play button here.
        // When both buttons exist, exactly one is visible.
        boolean playPauseVisible = playing && isCurrentPlaylistActive();
        if (playButton == null) {
            playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playPauseVisible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playPauseVisible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    final boolean isCurrentPlaylistActive() {
        // True only with a bound service whose playlist matches this one by Playlist.matches. The
        // receivers and button handlers use this to ignore playback of another playlist.
        boolean result = audioService != null
                && playlist != null && playlist.matches(audioService.getPlaylist());
        return result;
    }

    final void expandPlaylist() {
        final String EXPAND_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.EXPAND";
        // Builds an empty playlist under this screen's name with the stored modes and registers it
        // with the manager. The manager is then asked to fill it from the resource arrays and save
        // it to Audio87930_playlist.json. The local playlist shadows the field, which changes only
        // when PlaylistManagerReceiver applies PLAYLIST_EXPANDED.
        Intent intent = new Intent(EXPAND_PLAYLIST, null, getApplicationContext(), Audio87930_PlaylistManager.class);

        // Expand the playlist
        String filePath = "Audio87930/playlist_515653_530702_87930";
        Playlist playlist = new PlaylistBuilder(this)
                .setName(filePath)
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (playlist != null) {
            // Set it for the playlist manager
            Audio87930_PlaylistManager.setCurrentPlaylist(playlist);

            // Also save the playlist, after expansion is complete
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio87930_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio87930_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio87930_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio87930_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                    "Audio87930_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            // Show a status indicator while playlist is being expanded
            showProgressAction();
        } else {
            // If no playlist could be built, a toast says so and the current list is redrawn
            // unchanged.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();
            updateListView(this.getListView());
        }
    }

    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        // The stored choice in the AudioActivity preferences file wins, and OFF is the default
        // when nothing is stored. valueOf throws on a stored name that is not a RepeatMode. The
        // playlist, then the service, are asked only when the preferences file is unavailable.
        SharedPreferences settings = this.getSharedPreferences(
                "com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        // Same lookup as getRepeatMode, keyed PLAYLIST_MODE with SEQUENTIAL as the default.
        SharedPreferences settings = this.getSharedPreferences(
                "com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            playlistMode = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            } else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    private void savePlaybackState() {
        // Records the first visible row and its pixel top so setSelectionFromTop can restore the
        // exact scroll. For example, row 12 scrolled 30 px above the top stores 12 and -30, and an
        // empty list stores a top of 0.
        int firstVisible = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        int firstViewTop = (firstView == null) ? 0 : firstView.getTop();
        // Uses the activity's own preferences file, which is separate from the AudioActivity file
        // that holds the modes.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisible);
                editor.putInt("listTop", firstViewTop);
                if (playlist != null) {
                    // Also save current playlist info
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // commit writes synchronously, so the values are stored before onPause returns.
                editor.commit();
            }
        }
    }

    private void loadPlaylist(long expandedFileLifetime) {
        final String LOAD_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.LOAD";
        // Asks the manager to read Audio87930_playlist.json with a maximum age in milliseconds.
        // The outcome arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which starts an
        // expansion.
        Intent intent = new Intent(LOAD_PLAYLIST, null, this, Audio87930_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                "Audio87930_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                expandedFileLifetime);
        startService(intent);
    }

    final void savePlaylist() {
        final String SAVE_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.SAVE";
        Intent intent = new Intent(SAVE_PLAYLIST, null, this, Audio87930_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                "Audio87930_playlist.json");
        // The intent carries only the file name, so the playlist itself is handed over through
        // setCurrentPlaylist before the service starts.
        Audio87930_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    void updateListView(ListView listView) {
        if (listView != null) {
            // The adapter is created once, and later playlists are swapped into it rather than
            // replacing it.
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this,
                        playlist, R.layout.audio_list_row_audio87930));
            } else {
                PlaylistAdapter adapter = (((PlaylistAdapter) this.getListAdapter()));
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Scroll to the last saved position in list, if present
            SharedPreferences settings = this.getPreferences(Context.MODE_PRIVATE);
            if (settings != null) {
                // Restores the scroll saved by savePlaybackState; with nothing saved, 0 and 0
                // scroll to the top.
                int firstVisible = settings.getInt("listIndex", 0);
                int firstViewTop = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(firstVisible, firstViewTop);
            }

            // If there's a playlist and a player active, start audio
            if (initialSyncPending && playlist != null && audioService != null) {
                // Check player status to see if it's already playing the current playlist
                boolean isSelectedPlaylist = playlist.matches(audioService.getPlaylist());
                // Starts track 0 when the service is stopped, or paused on another playlist. A
                // service playing, or paused on this list, is left alone, and the flag is cleared
                // either way so this runs once.
                if (audioService.isStopped() || (audioService.isPaused() && !isSelectedPlaylist)) {
                    playTrack(0);
                }
                initialSyncPending = false;
            }
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's current track and state
     * when the service is already playing the same playlist.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // Does nothing without a bound service or a new playlist. When the service holds no
        // playlist, the new one is simply handed over.
        if (audioService != null && newPlaylist != null) {
            Playlist serviceCurrent = audioService.getPlaylist();
            if (serviceCurrent != null) {
                Playlist.checkState();
                // When the service's list differs from the activity's and doesn't match the new
                // one either, the method returns before setPlaylist and the service keeps its own
                // list.
                if (!serviceCurrent.equals(playlist)) {
                    if (!serviceCurrent.matches(newPlaylist)) {
                        return;
                    }
                    // Keeps the service on the track it is playing. Its own current index is used
                    // while the item there is the playing item; otherwise the playing item is
                    // looked up in the new list by item, then by URI. For example, a track at
                    // index 3 that moved to index 5 after expansion gives index 5.
                    int serviceIndex = serviceCurrent.getCurrentIndex();
                    if (serviceIndex == -1
                            || !AudioItem.isSame(serviceCurrent.getItem(serviceIndex),
                            audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            serviceIndex = newPlaylist.indexOf(currentItem);
                            if (serviceIndex == -1) {
                                // Try to match based on the item's URI
                                serviceIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            serviceIndex = -1;
                        }
                    }
                    // An index outside the new list's range, including -1, leaves the new list's
                    // current index unchanged.
                    if (newPlaylist.isValidIndex(serviceIndex)) {
                        newPlaylist.setCurrentIndex(serviceIndex);
                    }
                }

                // Keep the service's paused/playing state
                newPlaylist.setPlayerState(audioService.getState());
            }
            // The list is handed over with a refresh whether or not the index was carried across.
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    void updateModeIndicators() {
        // Both indicators are redrawn from the stored preferences, not from the playlist.
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            // Any order other than SHUFFLE shows the off icon.
            switch (playOrder) {
                case SEQUENTIAL:
                    shuffleView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    shuffleView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    shuffleView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    private void setPlaylistMode(PlayOrder playOrder, String statusText) {
        // The local playlist is reordered first. The service's list gets the same order, and under
        // SHUFFLE it is shuffled only when hasSameOrder reports false or there is no local
        // playlist.
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist serviceList = null;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        if (serviceList != null) {
            serviceList.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                if (playlist != null) {
                    if (!serviceList.hasSameOrder(playlist)) {
                        serviceList.shuffle();
                    }
                } else {
                    serviceList.shuffle();
                }
            }
        }

        // Save in preferences (so we can retrieve setting later)
        updateShuffleIndicator(playOrder);
        // The mode is stored in the AudioActivity file that getPlaylistMode reads. The toast shows
        // only for a non-empty message, so menu calls that pass null stay silent.
        SharedPreferences settings = this.getSharedPreferences(
                "com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }

        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatView = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            // An unrecognised mode shows the off icon.
            switch (repeatMode) {
                case OFF:
                    repeatView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    repeatView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    repeatView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    repeatView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    private void setRepeatMode(RepeatMode repeatMode, String statusText) {
        // The mode is applied to the service and to the local playlist separately, so each gets it
        // even when they hold different lists; it is then stored and shown like the shuffle mode.
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        // Save in preferences (so we can retrieve setting later)
        updateRepeatIndicator(repeatMode);
        SharedPreferences settings = this.getSharedPreferences(
                "com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (statusText != null && statusText.length() > 0) {
            showToast(statusText);
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // One Toast is reused, so quick repeated taps replace its text instead of queueing
            // several messages.
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    private boolean isNonTelephonyDevice() {
        TelephonyManager telephonyManager =
                (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true when no TelephonyManager is available or the phone type is anything but
        // PHONE_TYPE_NONE, and false only when PHONE_TYPE_NONE is reported.
        boolean result = telephonyManager == null
                || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return result;
    }

    private void setTrackAsRingtone(int index, int ringtoneType) {
        // Can't write to external storage if it is not mounted
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem = null;
                // An index outside the playlist leaves audioItem null and shows the
                // could-not-get-item toast.
                if (playlist.isValidIndex(index)) {
                    audioItem = playlist.getItem(index);
                }
                if (audioItem != null) {
                    // Live streams are refused with a message naming the sound type, and a
                    // TYPE_RINGTONE request is refused when isNonTelephonyDevice is false. Any
                    // other case goes to SetRingtoneService with the item, the playlist folder and
                    // the type.
                    if (audioItem.getType().isLiveStream()) {
                        Toast.makeText(this,
                                this.getString(R.string.unable_to_set_live_stream,
                                        getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!isNonTelephonyDevice() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Without mounted external storage nothing is attempted, and the message names the
            // requested sound type.
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    private String getRingtoneTypeName(int ringtoneType) {
        String name = null;
        // Only the three RingtoneManager types the context menu uses have names; any other value
        // throws IllegalArgumentException.
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = this.getString(R.string.ringtone);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                name = this.getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_ALARM:
                name = this.getString(R.string.alarm_sound);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return name;
    }

    void setCurrentTimeText(String timeDesc) {
        // The view is looked up lazily and cached. The text is dropped if the layout has no
        // time_current view.
        if (currentTimeView == null) {
            currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(timeDesc);
        }
    }

    private void setTotalTimeText(String timeDesc) {
        // Looked up lazily in the same way as the current-time view.
        if (totalTimeView == null) {
            totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(timeDesc);
        }
    }

    void resetSeekBar() {
        // Looks the bar up again after onStop has cleared it. The time text is reset even when
        // there is no bar.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTimeText("0:00");
    }

    void stopProgressBlink() {
        // Acts only once currentTimeView has been looked up. The time text is made visible after
        // blinking stops, so it is not left hidden.
        if (progressUpdater != null && currentTimeView != null) {
            progressUpdater.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void startProgressBlink() {
        if (progressUpdater != null) {
            progressUpdater.startBlinking();
        }
    }

    boolean isTrackCached(String uri) {
        // True only with the cache service bound, a non-empty URI and a file at the service's path
        // for that URI; each call checks the file system.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    private Intent createShareIntent() {
        // Prefers the service's current track: listening_to with its now-playing text, unless that
        // text is empty or no_track, followed by the item's URI when shareable. Without a track it
        // uses the playlist's current item through buildNowPlayingText, and finally listening_to
        // with the app title.
        String nowPlayingText = "";
        if (audioService != null && audioService.hasTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0
                    && !trackTitle.equals(this.getString(R.string.no_track))) {
                nowPlayingText = this.getString(R.string.listening_to, trackTitle);
            }
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null) {
                if (currentItem.hasShareableUri()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText = nowPlayingText + " ";
                    }
                    nowPlayingText = nowPlayingText + currentItem.getUri();
                }
            }
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem currentItem = playlist.getCurrentItem();
                nowPlayingText = buildNowPlayingText(currentItem);
            }
        }
        if (nowPlayingText.length() == 0) {
            nowPlayingText = this.getString(R.string.listening_to,
                    ActivityHelper.getAppTitle(this, actionBarStyle));
        }

        // Create a new Intent to send the text to another app activity
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);

        return shareIntent;
    }

    private void showProgressAction() {
        // With the refresh item present, the spinner replaces it now. Otherwise the request is
        // remembered, and onCreateOptionsMenu shows it once the item exists.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenActionReady = false;
        } else {
            startProgressWhenActionReady = true;
        }
    }

    final void hideProgressAction() {
        // Also drops a deferred request, so a later menu build does not show a spinner for work
        // that has finished.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenActionReady = false;
    }

    // Builds "listening to" text from the item's title and details, or from its URI
    private String buildNowPlayingText(AudioItem item) {
        String nowPlayingText;
        if (item != null) {
            // Whichever of artist, album and year are non-empty follow the title in that order.
            // Title "T" with artist "A" and year "Y" gives "T (A, Y)", and with none of them it
            // stays "T".
            nowPlayingText = item.getTitle();
            if (nowPlayingText != null && nowPlayingText.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    String details = nowPlayingText + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasYear) {
                        details = details + year;
                    }
                    nowPlayingText = details + ")";
                }
                // A shareable URI is appended after a space.
                if (item.hasShareableUri()) {
                    if (nowPlayingText.length() > 0) {
                        nowPlayingText = nowPlayingText + " ";
                    }
                    nowPlayingText = nowPlayingText + item.getUri();
                }
            } else {
                // Without a title the URI alone is used, or an empty text when there is no URI
                // either.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    nowPlayingText = item.getUri();
                } else {
                    nowPlayingText = "";
                }
            }
        } else {
            nowPlayingText = "";
        }
        // A non-empty text is wrapped in the listening_to string; an empty one is returned as is.
        return nowPlayingText.length() > 0 ? this.getString(R.string.listening_to, nowPlayingText) : nowPlayingText;
    }

    /**
     * Connection to the audio service.
     */
    private ServiceConnection audioServiceConnection = new PlaybackServiceConnectionAlt(this);

    /**
     * Broadcast receiver to handle playback callback events from the service.
     */
    private Audio87930$AudioServiceReceiver audioServiceReceiver;

    /**
     * Registered in onStart and unregistered in onStop, like the other two receivers.
     */
    private Audio87930$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Connection used to bind AudioCacheService in onStart and to unbind it in onStop.
     */
    private ServiceConnection cacheServiceConnection = new CacheServiceConnectionAlt(this);

    private Audio87930$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Returned by getSavedMode; it starts out true.
     */
    private static boolean debugFlagEnabled = true;

    /**
     * Read by onPrepareDialog and saved across recreation; onCreate restores it from the saved
     * state.
     */
    boolean showingTrackInfo;

    /**
     * Updates the player position on screen while playing.
     */
    ProgressHelper progressUpdater = new ProgressHelper(new BlinkRunnableAlt(this));
    /**
     * Posted by updatePlaybackControls 1000 ms after the seek bar is set up while the service is
     * playing.
     */
    Runnable progressRunnable = new ProgressUpdateRunnableAlt(this);

    /**
     * Lines the cache entries up with the playlist and the player in the background (cache service
     * connected, playback service connected, player state changed). A running sync is cancelled
     * first.
     */
    void startCacheSync() {
        // The running sync is cancelled with interruption allowed. A fresh PreloadTask is made
        // each time, and its owner is set before execute so the task can reach this activity from
        // the start.
        if (preloadTask != null) {
            preloadTask.cancel(true);
        }
        preloadTask = new PreloadTask();
        preloadTask.owner = this;
        preloadTask.execute();
    }

    // The accessors below are the members the helper classes call.

    /** Nothing to refresh here beyond what updatePlaybackControls already did. */
    static void refreshPlaybackViews() {
    }

    static boolean getSavedMode() {
        return debugFlagEnabled;
    }

    /** The service was paused when this screen bound to it: show it as the receiver does. */
    static void restorePausedState(Audio87930 owner) {
        owner.updatePlayPauseButtons(false);
        owner.startProgressBlink();
    }

    /** Restores the current track saved by savePlaybackState. */
    static void restoreInitialState(Audio87930 owner) {
        // getPreferences(0) opens the same private file that savePlaybackState writes. A missing
        // value reads as -1, and the index is set only when isValidIndex accepts it.
        int index = owner.getPreferences(0).getInt("currentTrack", -1);
        if (owner.playlist != null && owner.playlist.isValidIndex(index)) {
            owner.playlist.setCurrentIndex(index);
        }
    }

    static void syncPlaylistFromService(Audio87930 owner) {
        // Redraws the list from the current playlist, which also restores the saved scroll and may
        // start the pending first play.
        owner.updateListView(owner.getListView());
    }

    static void finishConnecting(Audio87930 owner) {
        // A finished service connection starts the cache sync.
        owner.startCacheSync();
    }

    /** The cache service went away: a running sync has nothing left to work on. */
    static void onCacheDisconnected(Audio87930 owner) {
        if (owner.preloadTask != null) {
            owner.preloadTask.cancel(true);
            owner.preloadTask = null;
        }
    }

    /** The track-info fetch is over. */
    static void clearTrackInfo(Audio87930 owner) {
        owner.trackInfoTask = null;
    }

    /** New track info is shown from its top. */
    static void populateTrackInfo(Audio87930 owner) {
        owner.trackInfoScrollY = 0;
    }

    static void prepareTrackInfo(Audio87930 owner) {
        // Forgets the pending track-info item, so onSaveInstanceState no longer saves it and a
        // recreated screen does not restart the fetch.
        owner.pendingTrackInfoItem = null;
    }
}
