/*
 * Player screen that lists a playlist built from the Audio87920 resource arrays and controls
 * playback through the AudioService it binds to, with the AudioCacheService used for downloads and
 * cached progress. onStart binds both services and registers three receivers, and onStop saves,
 * unbinds and unregisters, so service and manager broadcasts reach the screen only while it is
 * started. The playlist is either built straight from the resource arrays or, when expandable,
 * loaded or expanded by the playlist manager service, whose replies reach the playlist receiver.
 * Shuffle and repeat choices are stored in a shared preferences file that getPlaylistMode and
 * getRepeatMode read before anything else. Row context menus start ringtone, share, track info and
 * cache actions.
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

public class Audio87920 extends SherlockListActivity implements View.OnClickListener {
    private static boolean enabledByDefault = true;
    /**
     * Decides in onCreate whether the action bar shows home as up.
     */
    private static HomeUpChecker themeHelper = new HomeUpChecker();
    /**
     * Running cache sync pass. startCacheSync cancels and replaces it, and onStop cancels it.
     */
    private AltCacheStateSyncTask loadTask;
    /**
     * Content view of the track info dialog (id 2). onCreateDialog inflates it, onPrepareDialog
     * fills it, and onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, saved with the instance state and read back in
     * onCreate.
     */
    int trackInfoScrollY;
    /**
     * Track info text shown by dialog 2. onPrepareDialog hides the heading, line and text of any
     * field that is null or empty, and the fields survive recreation through the saved bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being looked up. A non-null value found in the saved bundle means a
     * lookup was in progress, and onCreate then loads the playlist with a max age of 0.
     */
    AudioItem trackInfoItem;
    /**
     * Running info loader, set in onPrepareDialog. onDestroy cancels it.
     */
    TrackInfoLoader infoTask;
    /**
     * True when the resource arrays need the playlist manager to build the list. It decides
     * whether onCreate loads through the manager or builds the list itself, whether onRestart
     * reacts to the manager's status, and whether onStop saves.
     */
    private boolean playlistExpandable;
    /**
     * Checked by refreshList, which may start track 0 and then clears the flag. onCreate resets it
     * to false.
     */
    boolean pendingSelectionRestore;
    private boolean configRetained;
    /**
     * List scroll state taken from the saved bundle; onResume applies it once and then drops it.
     */
    private Parcelable listState;
    /**
     * Refresh action item while the menu offers it. It is null before the menu is created and when
     * the menu drops the item.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the refresh item existed, so onCreateOptionsMenu can
     * start the spinner then. It survives recreation.
     */
    private boolean progressPending;
    /**
     * Whether the options menu keeps its refresh item. onCreate sets it only for an expandable
     * playlist.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to a list position to get the playlist index in the context menu and list click
     * handlers.
     */
    private int listOffset;
    /**
     * The screen's playlist. The playlist receiver replaces it, and the code compares it with the
     * service's playlist through matches.
     */
    Playlist playlist;
    PlaylistLoader pendingPlaylistTask;
    /**
     * updateSeekBar and resetProgress look this up again, and onStop clears it. Every other use
     * checks it for null.
     */
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text passed to setTrackTitle. It is saved and restored with the instance state, and the
     * receivers compare it with the no_track string.
     */
    String statusText;
    /**
     * Service the screen controls. Each use checks it for null, and onDestroy clears it.
     */
    AudioService audioService;
    private Audio87920$AudioServiceReceiver audioServiceReceiver;
    boolean serviceReady;
    /**
     * Cache service while bound; access$7400 clears it. When it is null, the download and delete
     * actions fall back to starting the service with an intent, and the cancel and progress
     * actions are skipped.
     */
    AudioCacheService audioCacheService;
    private Audio87920$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87920$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * -1 until onCreate reads the theme style. It also picks the app title used in share text.
     */
    int themeId = -1;
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * Reused by showToast, so a new message replaces the text of the toast already showing instead
     * of queuing another.
     */
    private Toast toast = null;
    boolean bound = false;
    /**
     * Set when bindService is called for the audio service, so onStart won't bind a second time.
     * onStop unbinds when either this or bound is set, then clears both.
     */
    private boolean bindRequested = false;
    /**
     * Feature switches for the context menu entries. The ringtone entry also needs
     * isPhoneAvailable when the menu is built.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareContextEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean unusedFlag = false;
    /**
     * Created with the activity. onPrepareDialog uses it to post track info follow-ups so they run
     * after the current call returns.
     */
    private final Handler handler = new Handler();
    private int lastRotation = -1;

    /**
     * Connection object used by every bind and unbind of the audio service in this class, so
     * unbindService in onStop matches the binds made in onStart or playTrack.
     */
    private ServiceConnection audioServiceConnection = new PlaybackServiceConnection5(this);

    private ServiceConnection cacheServiceConnection = new CacheServiceConnection8(this);
    /**
     * Blinks the current time label while paused. startProgressBlink starts it and
     * stopProgressBlink stops it.
     */
    ProgressHelper progressHelper = new ProgressHelper(new ProgressBlinkRunnable(this));
    /**
     * updateSeekBar posts this on the seek bar one second ahead while the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdateRunnable4(this);

    /**
     * Builds the share text for one item. With a title it gives e.g. "Title (Artist, Album)",
     * dropping absent parts and their commas, then adds the URI if the item shows it. Without a
     * title it uses the bare URI. A non-empty result is wrapped in the listening_to string; for a
     * null item it is empty.
     */
    private String describeItem(AudioItem audioItem) {
        String shareText = "";
        if (audioItem != null) {
            String title = audioItem.getTitle();
            // Without a title, the URI alone is the text; an item with neither gives an empty
            // string.
            if (title == null || title.length() <= 0) {
                String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0) {
                    shareText = audioItem.getUri();
                }
            } else {
                shareText = title;
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Worked case: title "T", no artist, album "A", year "Y" gives "T (A, Y)". With
                // only a year it gives "T (Y)", and with none of the three there are no brackets.
                if (hasArtist || hasAlbum || hasYear) {
                    shareText = shareText + " (";
                    if (hasArtist) {
                        shareText = shareText + artist;
                        if (hasAlbum)
                            shareText = shareText + ", " + album;
                        if (hasYear)
                            shareText = shareText + ", " + year;
                    } else if (hasAlbum) {
                        shareText = shareText + album;
                        if (hasYear)
                            shareText = shareText + ", " + year;
                    } else if (hasYear) {
                        shareText = shareText + year;
                    }
                    shareText = shareText + ")";
                }
                // The URI follows the title after one space, e.g. "T (A) uri", but only for items
                // whose URI is shareable.
                if (audioItem.hasShareableUri()) {
                    if (shareText.length() > 0)
                        shareText = shareText + " ";
                    shareText = shareText + audioItem.getUri();
                }
            }
        }
        // An empty result stays empty so callers can put in their own fallback text.
        return shareText.length() > 0 ? getString(R.string.listening_to, shareText) : shareText;
    }

    /**
     * index is the playlist index and ringtoneType the ringtone type code: 1 ringtone, 2
     * notification, 4 alarm. Checks run in order and the first failure shows a toast and stops.
     * Only after all pass is the work handed to SetRingtoneService.
     */
    private void startSetRingtone(int index, int ringtoneType) {
        // The storage check runs before the playlist checks. Its message names the sound type, so
        // an unknown type throws from getRingtoneTypeName here.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem selectedItem = null;
        // An out-of-range index leaves selectedItem null, and the toast below reports it.
        if (playlist.isValidIndex(index))
            selectedItem = playlist.getItem(index);
        if (selectedItem == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (selectedItem.getType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the ringtone type needs a phone; notification and alarm sounds still go ahead on a
        // device without one.
        if (!isPhoneAvailable() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        } else {
            // The item, its playlist folder and the type travel in the intent. Any result comes
            // back as the broadcasts that SetRingtoneReceiver's filter lists.
            Intent intent = new Intent(this, SetRingtoneService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", selectedItem);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
            startService(intent);
            return;
        }
    }

    /**
     * Asks the manager to load the saved playlist file, treating it as stale after maxAgeMillis
     * milliseconds. The reply comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent;
        intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.LOAD", null, this, Audio87920_PlaylistManager.class);
        // expandPlaylist and savePlaylist use the same file name, so a load reads what they wrote.
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Points the list at the current playlist, creating the adapter on first use and swapping the
     * playlist into it afterwards. It then restores the scroll position stored by
     * savePlaybackPosition and may start playback once. Without a list view it does nothing.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87920);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }
            // These are the activity's private preferences, written by savePlaybackPosition. With
            // nothing stored, the defaults of 0 and 0 put the list at its top.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (pendingSelectionRestore && playlist != null && audioService != null) {
                boolean samePlaylist = playlist.matches(audioService.getPlaylist());
                // Starts track 0 when the service is stopped, or paused on a different playlist. A
                // playing service, or one paused on this list, is left alone.
                if (audioService.isStopped() || audioService.isPaused() && !samePlaylist)
                    playTrack(0);
                // Cleared whether or not playback started, so this check runs only once per
                // request.
                pendingSelectionRestore = false;
            }
        }
    }

    boolean isCached(String uri) {
        // True only when the cache service is bound, the URI is non-empty and the file the cache
        // maps it to exists on disk.
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run at fixed points.

    /** Run after the seek bar update on connect; updateSeekBar already did all there is to do. */
    static void access$3900() {
    }

    /** The setting handed to the service on connect. */
    static boolean access$4600() {
        return enabledByDefault;
    }

    /**
     * Shows the paused look: the play button is visible and the current time label blinks.
     */
    static void access$6400(Audio87920 player) {
        player.updatePlayPauseButtons(false);
        player.startProgressBlink();
    }

    static void access$7200(Audio87920 player) {
        // Rebinds the list to the current playlist and reapplies the saved scroll position.
        player.refreshList(player.getListView());
    }

    static void access$7300(Audio87920 player) {
        // Builds the list from resources when it is expandable but still empty. playlist must be
        // non-null here, or size() throws.
        if (player.playlistExpandable && player.playlist.size() == 0)
            player.expandPlaylist();
    }

    /** Last step on connect: the indicators show the stored modes and the cache follows the player. */
    static void access$6700(Audio87920 player) {
        player.updateModeIndicators();
        player.startCacheSync();
    }

    static void access$7400(Audio87920 player) {
        // Without this reference, download and delete requests start the cache service by intent,
        // and cancel and reset requests are skipped.
        player.audioCacheService = null;
    }

    /** Empties the track info fields before a new result fills them. */
    void clearLoadProgress() {
        trackInfoTitle = null;
        trackInfoArtist = null;
        trackInfoAlbum = null;
        trackInfoYear = null;
        trackInfoShoutcast = null;
        trackInfoDescription = null;
    }

    /** New track info is shown from its top. */
    void saveDialogState() {
        trackInfoScrollY = 0;
    }

    /** The lookup is over (done or cancelled): nothing is pending any more. */
    void stopBlink() {
        infoTask = null;
        trackInfoItem = null;
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync() {
        // Cancelling first keeps at most one pass running. A cancelled task's later callbacks
        // depend on AltCacheStateSyncTask.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new AltCacheStateSyncTask();
        loadTask.player = this;
        loadTask.execute();
    }

    // Moves the given playlist to the item the service is playing and hands it to the service.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            // A service with no playlist takes the new one as it is, with no index or state
            // copied.
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // When the service holds a playlist equal to the screen's current one, the index
                // is left as it is and only the player state is copied.
                if (!servicePlaylist.equals(playlist)) {
                    // A service on an unrelated playlist keeps it; the method returns without
                    // handing anything over.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's own index is used only if it points at the item the service is
                    // playing. Otherwise the item is looked up in the new list with indexOf and
                    // then by URI, and with no current item the index is -1.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = newPlaylist.indexOf(currentItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, or one out of range, leaves the new list's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Copying the state lets the new list report playing or paused the same way the
                // service does.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon. A missing indicator view is skipped.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (playOrder) {
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
            }
        }
    }

    /**
     * Applies the play order to the screen's playlist and to the service's playlist, then updates
     * the icon, stores the order for getPlaylistMode and shows message when it is non-empty. It
     * works with no playlist or no service, changing only what exists.
     */
    private void setShuffleMode(PlayOrder playOrder, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }
        Playlist servicePlaylist;
        if (audioService != null)
            servicePlaylist = audioService.getPlaylist();
        else
            servicePlaylist = null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            // The service's list is reshuffled unless hasSameOrder reports that it already matches
            // the screen's freshly shuffled list. With no screen list it is always reshuffled.
            if (playOrder == PlayOrder.SHUFFLE) {
                boolean reshuffle;
                if (playlist != null)
                    reshuffle = !servicePlaylist.hasSameOrder(playlist);
                else
                    reshuffle = true;
                if (reshuffle)
                    servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(playOrder);
        // This preferences file is shared across the app, unlike getPreferences(MODE_PRIVATE),
        // which is private to this activity. getPlaylistMode reads the value back from here.
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null)
            switch (repeatMode) {
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
            }
    }

    /**
     * Same sequence as setShuffleMode for the repeat mode: the service, the screen's playlist, the
     * icon, the stored REPEAT_MODE and an optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null)
            audioService.setRepeatMode(repeatMode);
        if (playlist != null)
            playlist.setRepeatMode(repeatMode);
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0)
            showToast(message);
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause ends up visible. Pause shows only when playing is true and the
     * service is on this playlist; the button views are looked up lazily and cached.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean showPause = false;
        if (playing && isPlayingThisPlaylist())
            showPause = true;
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (showPause)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
                return;
            } else {
                pauseButton.setVisibility(View.GONE);
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Starts the track at index. It marks the track current, hands the playlist to the service and
     * sends the play action with TRACK_INDEX. Nothing is sent when the service is null or the
     * adapter has no item at that position.
     */
    void playTrack(int index) {
        if (playlist != null)
            playlist.setCurrentIndex(index);
        // Reads through the adapter, so index must be a valid position in the adapter's playlist.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
            startService(intent);
            // updateSeekBar sets the title from the service only when this view is null, so
            // clearing it makes the next seek bar update show the new track's title.
            trackTitleView = null;
            // With no connection yet, the play intent itself is used for binding, and
            // bindRequested stops onStart from binding a second time.
            if (!bound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Already bound, so the bar, times and buttons are synced now.
                updateSeekBar();
            }
        }
    }

    private void setTotalTime(String time) {
        if (timeTotalView == null)
            timeTotalView = (TextView) findViewById(R.id.time_total);
        if (timeTotalView != null)
            timeTotalView.setText(time);
    }

    /**
     * Turns a RingtoneManager type into its display name; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);

            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);

            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);

            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
        }
    }

    void setCurrentTime(String time) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null)
            timeCurrentView.setText(time);
    }

    /**
     * Looks the seek bar up again in case onStop cleared it, then shows zero progress and 0:00.
     */
    void resetProgress() {
        if (seekBar == null)
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        setCurrentTime("0:00");
    }

    /**
     * Does nothing until setCurrentTime has looked up the time label. Once it has, the label is
     * made visible after the blinking stops.
     */
    void stopProgressBlink() {
        if (progressHelper != null && timeCurrentView != null) {
            progressHelper.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startProgressBlink() {
        if (progressHelper != null)
            progressHelper.startBlinking();
    }

    /**
     * The icons follow the stored modes, not the playlist's own fields.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * The text goes into statusText even when the view can't be found, so it still reaches the
     * saved state.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    /**
     * Builds a named playlist carrying the stored modes and publishes it as the manager's current
     * playlist. It then asks the manager to fill the list from the four resource arrays and save
     * it to the shared file. The playlist receiver handles the reply.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87920_PlaylistManager.class);
        Playlist newPlaylist = (new PlaylistBuilder(this)).setName("Audio87920/playlist_515653_530702_87920").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (newPlaylist != null) {
            Audio87920_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87920_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87920_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87920_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87920_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            // The spinner shows now, or once onCreateOptionsMenu finds the refresh item.
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // If the builder gives nothing, the list is redrawn with whatever playlist it already
            // had.
            refreshList(getListView());
        }
    }

    /**
     * The stored value wins. Its default is OFF and valueOf never returns null, so the playlist
     * and service fallbacks run only when getSharedPreferences returns null. An unknown stored
     * name throws.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        if (repeatMode == null)
            if (playlist != null)
                repeatMode = playlist.getRepeatMode();
            else if (audioService != null)
                repeatMode = audioService.getRepeatMode();
            else
                repeatMode = RepeatMode.OFF;
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
            playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        if (playOrder == null)
            if (playlist != null)
                playOrder = playlist.getPlayOrder();
            else if (audioService != null)
                playOrder = audioService.getPlayOrder();
            else
                playOrder = PlayOrder.SEQUENTIAL;
        return playOrder;
    }

    /**
     * Stores the first visible row and its pixel offset for refreshList, plus the playlist's
     * player state and current index.
     */
    private void savePlaybackPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View firstRow = getListView().getChildAt(0);
        int listTop;
        // When no row is laid out there is no first child, so the offset is 0.
        if (firstRow == null)
            listTop = 0;
        else
            listTop = firstRow.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True whenever the service holds a playlist that matches this one, whether it is playing,
     * paused or stopped. It is false when the service or the playlist is null.
     */
    final boolean isPlayingThisPlaylist() {
        boolean active = false;
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            active = playlist.matches(servicePlaylist);
        } else {
            active = false;
        }
        return active;
    }

    /**
     * Treats the device as having a phone unless the telephony service reports PHONE_TYPE_NONE.
     * With no telephony service at all, it assumes a phone.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean available;
        if (telephonyManager == null)
            available = true;
        else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
            available = true;
        else
            available = false;
        return available;
    }

    /**
     * With a track loaded, the share text is the service's now-playing text plus a shareable URI.
     * Without one, it describes the playlist's current item. When both give nothing, it falls back
     * to listening_to with the app title.
     */
    private Intent createShareIntent() {
        String shareText = "";
        if (audioService == null || !audioService.hasTrack()) {
            if (playlist != null && playlist.getCurrentIndex() != -1)
                shareText = describeItem(playlist.getCurrentItem());
        } else {
            String nowPlaying = audioService.getNowPlayingText();
            // The no_track placeholder is never shared as if it were a title.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
                shareText = getString(R.string.listening_to, nowPlaying);
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null && currentItem.hasShareableUri()) {
                if (shareText.length() > 0)
                    shareText = shareText + " ";
                shareText = shareText + currentItem.getUri();
            }
        }
        if (shareText.length() == 0)
            shareText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeId));
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * Swaps the refresh item for the indeterminate progress layout, or records the request until
     * onCreateOptionsMenu finds the item.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Restores the refresh icon and drops any request still waiting.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        progressPending = false;
    }

    /**
     * Syncs the seek bar, the times, the title and the buttons with the service when it holds this
     * playlist; otherwise it only disables the bar. While the service plays, it schedules
     * progressRunnable one second later.
     */
    final void updateSeekBar() {
        // Looked up on every call, since onStop clears the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean active = false;
            if (audioService != null && isPlayingThisPlaylist())
                active = true;
            if (active) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    int duration = audioService.getDuration();
                    // The maximum and the progress use the service's units, so the values from
                    // POSITION_CHANGED map straight onto the bar.
                    seekBar.setMax(duration);
                    if (trackTitleView == null)
                        setTrackTitle(audioService.getNowPlayingText());
                    int position = audioService.getPosition();
                    // A position of -1 from the service means none is known, and 0:00 is shown. A
                    // duration of -1 is handled the same way below.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        String positionText = TimeFormatter.format(position);
                        setCurrentTime(positionText);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int totalDuration = audioService.getDuration();
                    if (totalDuration != -1) {
                        String totalText = TimeFormatter.format(totalDuration);
                        setTotalTime(totalText);
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressRunnable, 1000L);
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on each call, replacing the previous one.
                AltSeekBarListener seekBarListener = new AltSeekBarListener(this);
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The SAVE request carries only the file name, so the playlist is first published as the
     * manager's current one.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.SAVE", null, this, Audio87920_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
        Audio87920_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Routes clicks from the transport buttons and the mode boxes. Play hands this playlist to the
     * service before sending the play action, so pressing play here takes over from any other
     * list. Pause and stop go to the service as they are.
     */
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int trackIndex;
                    // Plays the playlist's current index, or 0 when there is no playlist.
                    if (playlist != null)
                        trackIndex = playlist.getCurrentIndex();
                    else
                        trackIndex = 0;
                    playIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", trackIndex);
                    playIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
            } else if (viewId == R.id.prev) {
                // When the service is on this list, the service moves. Otherwise only the list's
                // current item moves and the rows redraw, with nothing played.
                if (isPlayingThisPlaylist()) {
                    Intent prevIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(prevIntent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(nextIntent);
                } else if (playlist != null) {
                    playlist.advance(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                // Shuffle toggles between the two orders, with a toast naming the new state.
                PlayOrder playOrder = getPlaylistMode();
                if (playOrder == PlayOrder.SEQUENTIAL)
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                else
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            } else if (viewId == R.id.indicator_repeat_box) {
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;

                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * The item id is the row's list position and the group id picks the action.
     * onCreateContextMenu adds groups 1, 2, 3, 4 and 6; any group not listed here goes to super.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        if (itemId != -1) {
            // Adds listOffset to turn a list position into a playlist index, the same mapping
            // onCreateContextMenu and onListItemClick use.
            int index = itemId + listOffset;
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (ringtoneEnabled)
                        startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;

                case 2:
                    if (notificationEnabled)
                        startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;

                case 3:
                    if (alarmEnabled)
                        startSetRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;

                case 4:
                    if (shareContextEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem selectedItem = playlist.getItem(index);
                            if (selectedItem != null) {
                                String shareText = describeItem(selectedItem);
                                // An item with no describable text is shared with the app title
                                // instead.
                                if (shareText.length() == 0)
                                    shareText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeId));
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            trackInfoItem = selectedItem;
                            // Remembers the item and opens the progress dialog; onPrepareDialog
                            // then starts the lookup for it.
                            showDialog(3);
                        }
                    }
                    break;

                case 11:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        // Only cacheable items that aren't live streams are downloaded. The bound
                        // service is called directly; otherwise a DOWNLOAD intent starts it. Group
                        // 11 passes true where group 12 passes false, both in the direct call and
                        // in the AUTOPLAY extra.
                        if (selectedItem != null && selectedItem.isCacheable()) {
                            boolean liveStream = selectedItem.getType().isLiveStream();
                            if (!liveStream)
                                if (audioCacheService != null) {
                                    audioCacheService.downloadAudio(selectedItem.getUri(), false, true);
                                } else {
                                    Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
                                    downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                    startService(downloadIntent);
                                }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null && selectedItem.isCacheable()) {
                            boolean liveStream = selectedItem.getType().isLiveStream();
                            if (!liveStream)
                                if (audioCacheService != null) {
                                    audioCacheService.downloadAudio(selectedItem.getUri(), false, false);
                                } else {
                                    Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
                                    downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                    startService(downloadIntent);
                                }
                        }
                    }
                    break;

                case 13:
                    // Cancelling needs the bound cache service; without it the request is ignored.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null)
                            audioCacheService.cancelDownload(selectedItem.getUri());
                    }
                    break;

                case 14:
                    // Groups 14 and 15 both start the selected row.
                    playTrack(index);
                    break;

                case 15:
                    playTrack(index);
                    break;

                case 16:
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        // Pause acts only on the row the service is currently on in this playlist;
                        // any other row is ignored.
                        boolean isCurrent = playlist.matches(servicePlaylist) && playlist.isCurrentIndex(index);
                        if (isCurrent) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(pauseIntent);
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        boolean isCurrent = playlist.matches(servicePlaylist) && playlist.isCurrentIndex(index);
                        if (isCurrent) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(stopIntent);
                        }
                    }
                    break;

                case 18:
                    if (audioService != null && playlist != null) {
                        Playlist servicePlaylist = audioService.getPlaylist();
                        boolean isCurrent = playlist.matches(servicePlaylist) && playlist.isCurrentIndex(index);
                        boolean changed;
                        // The current row is sought back to the start and, if the cache is bound,
                        // its stored progress is reset. For a row that isn't current, only the
                        // stored progress is reset, and only with the cache bound.
                        if (isCurrent) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            changed = true;
                            if (audioCacheService != null) {
                                String uri = playlist.getUriAt(index);
                                audioCacheService.setItemProgress(uri, 0);
                                changed = true;
                            }
                        } else if (audioCacheService != null) {
                            String uri = playlist.getUriAt(index);
                            audioCacheService.setItemProgress(uri, 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        // Rows redraw only when some progress was reset.
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 19:
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(index);
                        if (selectedItem != null)
                            if (audioCacheService != null) {
                                // Deletes through the bound cache, or starts the cache service
                                // with a DELETE intent when it isn't bound.
                                audioCacheService.deleteItem(selectedItem.getUri());
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
                                startService(intent);
                            }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            // Every group handled above counts as handled, even when its checks did nothing.
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Inflates the controls, wires the click listeners, applies the theme and restores the saved
     * track info state. It then gets the playlist in one of three ways: through the manager when
     * expandable, straight from the resource arrays otherwise, or by leaving a manager job that is
     * already running to reply.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            // The inflated controls keep the id from their own layout rather than taking a new one.
            controlsStub.setInflatedId(View.NO_ID);
            View controls = controlsStub.inflate();
            // If inflation gives no view, the stub is hidden.
            if (controls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // A parse failure leaves the title's default colour.
                    try {
                        trackTitle.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
            prevButton.setOnClickListener(this);
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null)
            nextButton.setOnClickListener(this);
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null)
            shuffleBox.setOnClickListener(this);
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null)
            repeatBox.setOnClickListener(this);
        // Read only once; -1 means it hasn't been set yet.
        if (themeId == -1)
            themeId = ActivityHelper.getThemeStyle(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean homeAsUp = themeHelper.shouldUseHomeAsUp(this, "classic");
            ActivityHelper.setupActionBar(actionBar, false, homeAsUp);
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        // Only the list view gets a context menu, so onCreateContextMenu always sees adapter menu
        // info.
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
            frosting.setBackgroundColor(0x7f333333);
        boolean trackInfoPending = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = trackInfoItem != null;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            // Restoring this flag lets a spinner that was showing before recreation come back when
            // the menu is built.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        pendingSelectionRestore = false;
        // When the manager is already loading or expanding, no new request is sent and the
        // playlist receiver handles that job's reply.
        if (!Audio87920_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87920_track_types, R.array.Audio87920_track_files);
            long maxAgeMillis;
            // The max age is 0 whenever track info was showing or pending, and a fixed non-zero
            // age otherwise.
            if (showingTrackInfo || trackInfoPending)
                maxAgeMillis = 0L;
            else
                maxAgeMillis = 0x5265c00L;
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(maxAgeMillis);
            } else {
                // A playlist that isn't expandable is built here in one pass from the four
                // resource arrays, with the stored modes, and shown at once.
                PlaylistBuilder builder = (new PlaylistBuilder(this)).setName("Audio87920/playlist_515653_530702_87920");
                int filesResId = R.array.Audio87920_track_files;
                int titlesResId = R.array.Audio87920_track_titles;
                int descriptionsResId = R.array.Audio87920_track_descriptions;
                int typesResId = R.array.Audio87920_track_types;
                PlaylistBuilder tracksBuilder = builder.setTracks(this, filesResId, titlesResId, descriptionsResId, typesResId).setExpandMode(ExpandMode.AUTOMATIC);
                PlayOrder playOrder = getPlaylistMode();
                PlaylistBuilder orderedBuilder = tracksBuilder.setPlayOrder(playOrder);
                RepeatMode repeatMode = getRepeatMode();
                playlist = orderedBuilder.setRepeatMode(repeatMode).setOwner(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // A fresh start works out expandability again; after recreation the saved values
            // stand.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio87920_track_types, R.array.Audio87920_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The spinner shows only while the manager is expanding, not while it loads.
            if (Audio87920_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            lastRotation = display.getRotation();
    }

    /**
     * Offers actions for a valid row, each with the row's list position as its item id so
     * onContextItemSelected can find the index again. Track info is offered only when the row has
     * an item, and the ringtone entry also needs a phone.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = adapterInfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem selectedItem = playlist.getItem(index);
            if (selectedItem != null) {
                menu.setHeaderTitle(selectedItem.getTitle());
                menu.add(6, adapterInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && isPhoneAvailable())
                menu.add(1, adapterInfo.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                menu.add(2, adapterInfo.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, adapterInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareContextEnabled)
                menu.add(4, adapterInfo.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Id 0 is the about dialog, 2 the track info view and 3 the indeterminate progress shown
     * during a lookup. The track info view is kept in trackInfoView for onPrepareDialog and
     * onSaveInstanceState.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            default:
                dialog = super.onCreateDialog(id);
                break;

            case 0:
                dialog = AboutDialogFactory.createDialog(this);
                break;

            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = (new AlertDialog.Builder(this))
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new AltPlayerDialogClickListener(this))
                        .setOnCancelListener(new AltPlayerDialogCancelListener(this))
                        .create();
                break;

            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new AltLoadCancelListener(this));
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built now, so its text reflects the state when the menu
                    // is created.
                    shareProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item stays for an expandable playlist, and a spinner requested earlier
        // starts here.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending)
                showRefreshProgress();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running info lookup and drops the references to the service, the pending item and
     * the album art drawables.
     */
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int index = position + listOffset;
        // Negative indexes are ignored, but the click still reaches super.
        if (index >= 0)
            playTrack(index);
        super.onListItemClick(listView, view, position, id);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // A non-zero result means handled. Items left at 0, including the shuffle items and repeat
        // items with no playlist, still fall through to ActivityHelper and then super.
        int result;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                result = 1;
                break;

            case R.id.refresh:
                // The scroll position is saved first, so refreshList can restore it once the list
                // has been rebuilt.
                savePlaybackPosition();
                expandPlaylist();
                result = 1;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                result = 1;
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                result = 0;
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                result = 0;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = 1;
                    break;
                }
                result = 0;
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = 1;
                    break;
                }
                result = 0;
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = 1;
                    break;
                }
                result = 0;
                break;

            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = 1;
                break;

            default:
                result = 0;
                break;
        }
        return result != 0 || ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Each time the screen leaves the foreground, it stores the list position and the playback
     * state for refreshList.
     */
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        savePlaybackPosition();
        configRetained = false;
    }

    /**
     * For dialog 3, starts a lookup for trackInfoItem: live streams, asset files and other URIs
     * each get their own loader, which is stored in infoTask so onDestroy can cancel it. For
     * dialog 2, fills the views from the track info fields.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id != 2) {
            if (id == 3) {
                if (trackInfoItem != null) {
                    AudioItem item = trackInfoItem;
                    boolean liveStream = item.getType().isLiveStream();
                    if (liveStream) {
                        MetadataLoadedCallback2 metadataCallback = new MetadataLoadedCallback2(this, item);
                        LiveStreamTask liveStreamTask = new LiveStreamTask(metadataCallback);
                        infoTask = liveStreamTask;
                        String uris[] = new String[1];
                        uris[0] = item.getUri();
                        liveStreamTask.execute(uris);
                    } else {
                        TrackInfoCallback4 trackInfoCallback = new TrackInfoCallback4(this, item);
                        if (item.isAsset()) {
                            MetadataLoadTask metadataLoadTask = new MetadataLoadTask(trackInfoCallback);
                            infoTask = metadataLoadTask;
                            try {
                                String uri = item.getUri();
                                String folder = playlist != null ? playlist.getFolder() : null;
                                String assetPath;
                                // Assets sit under the playlist folder when there is one, e.g.
                                // folder "audio" and URI "a.mp3" open "audio/a.mp3".
                                if (folder != null && !"".equals(folder))
                                    assetPath = folder + "/" + uri;
                                else
                                    assetPath = uri;
                                AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
                                AssetFileDescriptor descriptors[] = new AssetFileDescriptor[1];
                                descriptors[0] = descriptor;
                                metadataLoadTask.execute(descriptors);

                            } catch (IOException e) {
                                // When the asset can't be opened, the lookup is dropped and
                                // TrackInfoApplyRunnable is posted with the item instead.
                                e.printStackTrace();
                                infoTask = null;
                                trackInfoItem = null;
                                if (handler != null)
                                    handler.post(new TrackInfoApplyRunnable(this, item));
                            }
                        } else {
                            StreamInfoLoader streamInfoLoader = new StreamInfoLoader(trackInfoCallback);
                            infoTask = streamInfoLoader;
                            String uris[] = new String[1];
                            uris[0] = item.getUri();
                            streamInfoLoader.execute(uris);
                        }
                    }
                } else if (handler != null) {
                    // With no item to look up, the error runnable is posted.
                    handler.post(new AltTrackInfoErrorRunnable(this));
                }
            }
        } else {
            // Each optional field shows its heading, line and text only when it is non-empty;
            // otherwise all three are hidden. The title always shows, using track_has_no_title
            // when it is empty.
            if (showingTrackInfo && trackInfoView != null) {
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (titleText != null)
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        titleText.setText(trackInfoTitle);
                    else
                        titleText.setText(getString(R.string.track_has_no_title));
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (artistText != null)
                        artistText.setVisibility(View.GONE);
                }
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (albumText != null)
                        albumText.setVisibility(View.GONE);
                }
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (yearText != null)
                        yearText.setVisibility(View.GONE);
                }
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.VISIBLE);
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.GONE);
                    if (shoutcastText != null)
                        shoutcastText.setVisibility(View.GONE);
                }
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.VISIBLE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.VISIBLE);
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null)
                            scrollView.post(new AltScrollToPositionRunnable(this, scrollView));
                    }
                } else {
                    if (descriptionHeading != null)
                        descriptionHeading.setVisibility(View.GONE);
                    if (descriptionLine != null)
                        descriptionLine.setVisibility(View.GONE);
                    if (descriptionText != null)
                        descriptionText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Checks the submenu entries that match the stored modes. An unknown repeat mode checks OFF.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        RepeatMode repeatMode;
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        int shuffleId;
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                PlayOrder playOrder = getPlaylistMode();
                if (playOrder == PlayOrder.SEQUENTIAL)
                    shuffleId = R.id.shuffle_mode_off;
                else
                    shuffleId = R.id.shuffle_mode_on;
                MenuItem shuffleChoice = shuffleMenu.findItem(shuffleId);
                if (shuffleChoice != null)
                    shuffleChoice.setChecked(true);
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                repeatMode = getRepeatMode();
                int repeatId;
                switch (repeatMode) {
                    case OFF:
                        repeatId = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        repeatId = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        repeatId = R.id.repeat_mode_all;
                        break;

                    default:
                        repeatId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem repeatChoice = repeatMenu.findItem(repeatId);
                if (repeatChoice != null)
                    repeatChoice.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For an expandable playlist, reacts to the manager's last saved status: EXPANDED rebuilds
     * from resources and SAVED reloads the file with a non-zero max age. Any other status does
     * nothing.
     */
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            PlaylistStatus status = null;
            ActivityLifecycleHelper.onRestart();
            status = Audio87920_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (status == PlaylistStatus.SAVED)
                loadPlaylist(0x5265c00L);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        configRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state, the pending lookup item, the track info fields and their scroll, and
     * the flags that onCreate reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is taken only while the info dialog is showing; otherwise the earlier
        // value isn't written.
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
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service once per start unless a bind is already requested, binds the cache
     * service on every start, and registers each receiver not already registered. It then syncs
     * the seek bar.
     */
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getPlayerType(this);
        if (!bound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        if (audioServiceReceiver == null) {
            IntentFilter serviceFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            serviceFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            serviceFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            serviceFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            serviceFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            serviceFilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Audio87920$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, serviceFilter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Audio87920$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, ringtoneFilter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter playlistFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Audio87920$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, playlistFilter);
        }
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
     * the cache sync, unbinds both services and unregisters the receivers. The cached views are
     * dropped so the next start looks them up again.
     */
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio87920_PlaylistManager.isSavingOrExpanding(this))
            savePlaylist();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (bound || bindRequested) {
            unbindService(audioServiceConnection);
            bound = false;
            bindRequested = false;
        }
        unbindService(cacheServiceConnection);
        serviceReady = false;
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
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    protected void onUserLeaveHint() {
    }
}
