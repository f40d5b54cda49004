/*
 * Playlist screen that lists a set of tracks from string-array resources and drives the bound
 * AudioService through start-service intents for play, pause, stop, previous and next. The
 * playlist is either built straight from the resources or, when expandable, comes from
 * Audio87917_PlaylistManager, which loads or expands it in a service and answers with broadcasts
 * that PlaylistManagerReceiver applies. onStart binds the playback and cache services and
 * registers three receivers; onStop saves, unbinds, unregisters and drops cached views. Shuffle
 * and repeat modes live in shared preferences and are copied onto both this screen's playlist and
 * the service's.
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
 * Lists the tracks of a playlist and plays them through {@link AudioService}. The user can select which track to
 * play, pause playback, move to the previous or next track, and switch the shuffle and repeat modes.
 */
public class Audio87917 extends SherlockListActivity implements View.OnClickListener {
	// Context menu groups
	private static final int CONTEXT_GROUP_RINGTONE = 1;
	private static final int CONTEXT_GROUP_NOTIFICATION = 2;
	private static final int CONTEXT_GROUP_ALARM = 3;
	private static final int CONTEXT_GROUP_SHARE = 4;
	private static final int CONTEXT_GROUP_TRACK_INFO = 6;
	/**
	 * onCreateContextMenu adds only the track-info, ringtone, notification, alarm and share
	 * groups; onContextItemSelected also handles the cache, play, pause, stop and remove groups
	 * for items that carry those ids.
	 */
	private static final int CONTEXT_GROUP_CACHE_ALL = 11;
	private static final int CONTEXT_GROUP_CACHE_ONE = 12;
	private static final int CONTEXT_GROUP_CACHE_STOP = 13;
	private static final int CONTEXT_GROUP_PLAY = 14;
	private static final int CONTEXT_GROUP_PLAY_PART = 15;
	private static final int CONTEXT_GROUP_PAUSE = 16;
	private static final int CONTEXT_GROUP_STOP = 17;
	private static final int CONTEXT_GROUP_REMOVE = 18;
	private static final int CONTEXT_GROUP_REMOVE_ALL = 19;

	// Dialog ids
	private static final int DIALOG_ABOUT = 0;
	/**
	 * DIALOG_GET_TRACK_INFO is the progress dialog whose onPrepareDialog starts the info load;
	 * DIALOG_TRACK_INFO holds the view that onPrepareDialog fills with the loaded fields.
	 */
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GET_TRACK_INFO = 3;

	/**
	 * Static, so it is shared by every instance of the screen; syncPlaybackPosition returns it.
	 */
	private static boolean autoPlayEnabled = true;

	/**
	 * Consulted in onCreate to decide whether the action bar shows home as up.
	 */
	private static HomeUpChecker homeUpChecker = new HomeUpChecker();

	private Audio87917$PlaylistManagerReceiver playlistManagerReceiver;
	private CacheStatusRefreshSecondaryTask statusRefreshTask;
	private View trackInfoView;
	/**
	 * Track-info texts and the dialog's scroll offset are all saved in onSaveInstanceState and
	 * read back in onCreate, so a recreated screen can refill the info dialog.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Saved under GettingTrackInfo; its presence after recreation tells onCreate that an info load
	 * was under way, and the asset-open failure path sets it back to null.
	 */
	AudioItem pendingTrackInfoItem;
	/**
	 * onDestroy cancels it and resetTrackInfo clears it.
	 */
	TrackInfoLoader trackInfoLoadTask;
	/**
	 * Decides whether onRestart reloads or re-expands and whether onStop saves; kept across
	 * recreation as PlaylistIsExpandable.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, the next refreshList with a bound service starts track 0 if the service is
	 * stopped, or paused on another playlist; onCreate sets it to false.
	 */
	boolean pendingPlaylistSync;
	/**
	 * Set by onRetainNonConfigurationInstance and set back to false by onPause.
	 */
	private boolean configurationChanging;
	/**
	 * List state from onRestoreInstanceState, applied once by onResume and then cleared.
	 */
	private Parcelable listState;
	/**
	 * The refresh item, present only while the menu keeps it; null means progress requests must be
	 * parked in refreshProgressPending.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshProgressPending;
	/**
	 * Whether the options menu keeps its refresh item; set for expandable playlists and kept
	 * across recreation.
	 */
	private boolean needRefreshAction;
	/**
	 * onPrepareDialog fills the info view only while this is true; it is saved as
	 * ShowingTrackInfo.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to each list row position to get a playlist index; example: offset 2 and row 3 give
	 * index 5.
	 */
	private int playlistOffset;

	/**
	 * This screen's playlist; PlaylistManagerReceiver replaces it after a load or expansion, so
	 * for an expandable playlist it stays null until the manager answers.
	 */
	Playlist playlist;
	PlaylistLoader playlistLoader;

	/**
	 * -1 means the theme has not been read yet; onCreate fills it once per instance.
	 */
	int themeMode = -1;

	/**
	 * Display rotation recorded in onCreate; -1 when no display was returned.
	 */
	private int displayRotationValue = -1;

	/**
	 * Overwritten from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;

	// UI parts of the media controller
	SeekBar seekBar;
	/**
	 * Found lazily by setCurrentTime; the receivers check it for null before changing its
	 * visibility.
	 */
	TextView currentTimeView;
	/**
	 * Found lazily and kept; unlike the title view and seek bar, onStop does not clear it.
	 */
	private TextView totalTimeView;
	/**
	 * Set to null by playTrack and onStop, which makes the next setTrackTitle look it up again and
	 * lets updateSeekBar fetch the title from the service.
	 */
	private TextView trackTitleView;

	private ImageView backgroundView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text given to setTrackTitle, kept even without a title view; compared with no_track by
	 * the receivers and saved as StatusText.
	 */
	String statusText;

	/**
	 * One Toast made on first use and reused by showToast, so each new message replaces the text
	 * of the previous one.
	 */
	private Toast statusToast = null;

	/**
	 * Bound playback service; most controls do nothing while it is null, and onDestroy sets it
	 * back to null.
	 */
	AudioService audioService;
	/**
	 * onStart binds only when both flags are false, and onStop unbinds when either is true.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;
	private ServiceConnection playerConnection = new PlaybackServiceConnection4(this);
	private Audio87917$AudioServiceReceiver audioServiceReceiver;

	private Audio87917$SetRingtoneReceiver setRingtoneReceiver;
	boolean audioCacheBound;
	/**
	 * When null, the context-menu cache and delete actions fall back to intents sent to
	 * AudioCacheService.
	 */
	AudioCacheService audioCacheService;
	private ServiceConnection playlistConnection = new CacheServiceConnection6(this);

	// Desired options menu items
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareProviderEnabled = true;

	boolean trackInfoLoading = false;

	/**
	 * Makes the elapsed time blink while paused; the receivers call startBlinking on Paused and
	 * stopBlinking on the other states.
	 */
	ProgressHelper seekUpdater = new ProgressHelper(new BlinkRunnable5(this));
    /**
     * Posted on the seek bar by updateSeekBar one second after it sees the service playing.
     */
    Runnable progressUpdater = new ProgressUpdateRunnable3(this);

    /**
     * Created with the activity, on the thread running it; onPrepareDialog posts the track-info
     * fallback runnables through it.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Builds the "listening to" text for a track. Example: title "T", artist "A", no album, year
     * "Y" gives "T (A, Y)". When audioItem.hasShareableUri() is true, a space and audioItem.getUri() follow. With no
     * title, audioItem.getUri() is used on its own. A null item gives an empty label,
     * which is returned as is.
     */
    private String trackLabel(AudioItem audioItem) {
        String label = "";

        if (audioItem != null) {
            label = audioItem.getTitle();

            // No title: the URI stands alone as the label, or the label stays empty when the URI
            // is null or empty; the shareable-URI suffix is only added in the titled branch.
            if (label == null || label.length() <= 0) {
                label = audioItem.getUri();

                if (label != null && label.length() > 0) {
                    label = audioItem.getUri();
                } else {
                    label = "";
                }
            } else {
                // Have a title
                String artistName = audioItem.getArtist();
                String albumName = audioItem.getAlbum();
                String yearName = audioItem.getYear();
                boolean haveArtist = false;
                boolean haveAlbum = false;
                boolean haveYear = false;

                if (artistName != null && artistName.length() > 0) {
                    haveArtist = true;
                }

                if (albumName != null && albumName.length() > 0) {
                    haveAlbum = true;
                }

                if (yearName != null && yearName.length() > 0) {
                    haveYear = true;
                }

                // Example: no artist, album "B", year "Y" gives "T (B, Y)"; with none of the three
                // the label stays the bare title.
                if (haveArtist || haveAlbum || haveYear) {
                    StringBuilder builder = new StringBuilder();

                    builder.append(label);
                    builder.append(" (");

                    if (haveArtist) {
                        builder.append(artistName);

                        if (haveAlbum) {
                            builder.append(", ");
                            builder.append(albumName);
                        }

                        if (haveYear) {
                            builder.append(", ");
                            builder.append(yearName);
                        }
                    } else if (haveAlbum) {
                        builder.append(albumName);

                        if (haveYear) {
                            builder.append(", ");
                            builder.append(yearName);
                        }
                    } else if (haveYear) {
                        builder.append(yearName);
                    }

                    builder.append(")");
                    label = builder.toString();
                }

                // A bare title "T" with a shareable URI u becomes "T u".
                if (audioItem.hasShareableUri()) {
                    if (label.length() > 0) {
                        label += " ";
                    }

                    label += audioItem.getUri();
                }
            }
        }

        // A non-empty label is wrapped in the listening_to format; an empty one, as for a null
        // item, is returned as is.
        return label.length() > 0 ? getString(R.string.listening_to, label) : label;
    }

    /**
     * Checks run in this order: external storage mounted, playlist present, playlist.isValidIndex(position),
     * then item present. Each failure shows its own toast and nothing is started. type must be one
     * of the three RingtoneManager types, or ringtoneTypeName throws.
     */
    private void setRingtone(int position, int type) {
        // The ringtone service needs external storage
        String storageState = Environment.getExternalStorageState();

        // The storage check comes first, so without mounted storage no playlist or item lookup is
        // done and the toast names the requested sound type.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                AudioItem audioItem = null;

                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }

                if (audioItem != null) {
                    // Live streams are refused before the telephony check, whatever the type.
                    if (audioItem.getType().isLiveStream()) {
                        // Live stream - can't set ringtone
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only the ringtone type needs a phone radio; notification and alarm
                        // sounds can be set on devices without one.
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // Start the service to set the ringtone
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            // The item, the playlist's folder and the type travel as extras; the
                            // service's outcome comes back as the broadcasts SetRingtoneReceiver
                            // listens for.
                            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    // Toast that says no audio item at that position
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                // Toast that says no playlist
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks Audio87917_PlaylistManager to load the saved JSON playlist, passing maxAge as
     * MAX_AGE_MILLISECS; the outcome comes back as PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which
     * makes PlaylistManagerReceiver call expandPlaylist.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.action.LOAD", null,
                this, Audio87917_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87917_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Binds the list to the current playlist, restores the scroll position stored by
     * savePlaylistState and runs any pending play request; a null listView skips all three,
     * including the pending sync.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            // The adapter is created once; later calls hand the new playlist to the same adapter.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87917));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore the saved scroll position
            SharedPreferences settings = getPreferences(0);

            if (settings != null) {
                // These keys are written by savePlaylistState; both default to 0, which puts the
                // first row at the top.
                int firstVisibleItem = settings.getInt("listIndex", 0);
                int topPosition = settings.getInt("listTop", 0);
                getListView().setSelectionFromTop(firstVisibleItem, topPosition);
            }

            if (pendingPlaylistSync && playlist != null && audioService != null) {
                boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());

                // Example: service paused on another playlist starts track 0 here; paused on this
                // playlist does nothing, and a stopped service starts track 0 either way.
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrack(0);
                }

                // Cleared only when a service and playlist were present; otherwise the request
                // waits for a later refreshList, such as restorePlaylistView.
                pendingPlaylistSync = false;
            }
        }
    }

    /**
     * Only SHUFFLE shows the shuffle-on drawable; SEQUENTIAL and any other order show shuffle-off,
     * and a null order would throw in the switch.
     */
    void updateShuffleIndicator(PlayOrder playlistMode) {
        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);

        if (shuffleIndicator != null) {
            switch (playlistMode) {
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
     * Applies the order to this screen's playlist and to the service's playlist, redraws the
     * indicator, stores the order under PLAYLIST_MODE and toasts a non-empty confirmation.
     */
    private void setPlaylistMode(PlayOrder playlistMode, String confirmation) {
        // Set the new playlist mode on the current playlist, if any
        if (playlist != null) {
            playlist.setPlayOrder(playlistMode);

            if (playlistMode == PlayOrder.SHUFFLE) {
                // Rebuild the shuffled playlist
                playlist.shuffle();
            }
        }

        // Set the new playlist mode on the playlist that may be playing, if any
        Playlist servicePlaylist = null;

        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }

        if (servicePlaylist != null) {
            // Update the playlist mode
            servicePlaylist.setPlayOrder(playlistMode);

            if (playlistMode == PlayOrder.SHUFFLE) {
                // Rebuild the shuffled playlist
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        // Store it in settings
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so getPlaylistMode read right after returns the new
                // order.
                editor.commit();
            }
        }

        // Toast the confirmation
        if (confirmation != null && confirmation.length() > 0) {
            showToast(confirmation);
        }
    }

    /**
     * OFF, ONE_TRACK and ALL_TRACKS each have a drawable; anything else shows repeat-off.
     */
    void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (repeatIndicator != null) {
            switch (repeatMode) {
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
     * Unlike the play order, the repeat mode goes to the service itself and then to this playlist;
     * it is stored under REPEAT_MODE, which getRepeatMode reads back.
     */
    private void setRepeatMode(RepeatMode repeatMode, String confirmation) {
        // Set the new repeat mode on the foreground service, if any
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        // Set the new repeat mode on the current playlist, if any
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        // Store it in settings
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        // Toast the confirmation
        if (confirmation != null && confirmation.length() > 0) {
            showToast(confirmation);
        }
    }

    /**
     * Null or empty messages show nothing.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (statusToast != null) {
                statusToast.setText(message);
                statusToast.show();
            }
        }
    }

    /**
     * With both buttons found, exactly one is visible: pause only when buttonsEnabled is true and
     * this screen's playlist is the service's. Example: true while another playlist plays still
     * shows play.
     */
    void updatePlayPauseButtons(boolean buttonsEnabled) {
        boolean currentPlaylist = false;

        // The play/pause buttons relate to the current playlist only
        if (buttonsEnabled && isPlayingPlaylist()) {
            currentPlaylist = true;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (currentPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (currentPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Whether the cache service holds a local file for the given track URI
    boolean isTrackCached(String uri) {
        // The checks short-circuit, so audioCacheService.getFilePath(uri) is never called without a service
        // or with a null or empty uri.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run on this screen.

    /** Nothing to bring in line beyond what updateSeekBar has already shown. */
    static void refreshStatus() {
    }

    /** The flag handed to the service with the playlist (AudioService.setPlaybackPosition). */
    static boolean syncPlaybackPosition() {
        return autoPlayEnabled;
    }

    /** A service found paused on this screen's playlist blinks the time, as the Paused broadcast does. */
    static void resumeIfPaused(Audio87917 activity) {
        if (activity.isPlayingPlaylist() && activity.seekUpdater != null) {
            activity.seekUpdater.startBlinking();
        }
    }

    /** Runs the list sync refreshList left pending while no service was bound. */
    static void restorePlaylistView(Audio87917 activity) {
        activity.refreshList(activity.getListView());
    }

    /** Shows the playlist's current track in the list. */
    static void restorePlaylistPosition(Audio87917 activity) {
        // An index below playlistOffset would give a negative row, so nothing is selected;
        // example: index 5 with offset 0 selects row 5.
        if (activity.playlist != null && activity.playlist.getCurrentIndex() >= activity.playlistOffset) {
            activity.getListView().setSelection(activity.playlist.getCurrentIndex() - activity.playlistOffset);
        }
    }

    /** The bind asked for in onStart or playTrack has connected. */
    static void finishServiceBind(Audio87917 activity) {
        activity.serviceBindRequested = false;
        activity.startCacheSync();
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync() {
        // Any earlier pass is cancelled first, so at most one pass is tracked per screen.
        if (statusRefreshTask != null) {
            statusRefreshTask.cancel(true);
        }
        statusRefreshTask = new CacheStatusRefreshSecondaryTask();
        // The task reaches the screen through this field, so it is set before execute.
        statusRefreshTask.activity = this;
        statusRefreshTask.execute();
    }

    /** Without the cache service the screen falls back to the AudioCache intents. */
    static void clearServiceState(Audio87917 activity) {
        if (activity.statusRefreshTask != null) {
            activity.statusRefreshTask.cancel(true);
        }
        activity.audioCacheService = null;
    }

    /** The track-info load is over: its task is no longer running. */
    static void resetTrackInfo(Audio87917 activity) {
        activity.trackInfoLoadTask = null;
    }

    /** New track info is shown from the top of the dialog. */
    static void prepareTrackInfoDialog(Audio87917 activity) {
        activity.trackInfoScrollY = 0;
    }

    /** The item whose info was asked for is done with. */
    static void refreshTrackInfoView(Audio87917 activity) {
        activity.pendingTrackInfoItem = null;
    }

    /**
     * Marks the index as current on the playlist, hands the playlist to the service and sends it
     * the play action with TRACK_INDEX; it binds first when not yet bound, otherwise refreshes the
     * seek bar right away.
     */
    void playTrack(int arrayOffset) {
        if (playlist != null) {
            playlist.setCurrentIndex(arrayOffset);
        }

        // The item comes from the adapter, so a null adapter throws here; with no service nothing
        // is started, though the playlist's current index has already moved.
        AudioItem item = (AudioItem) getListAdapter().getItem(arrayOffset);

        if (item != null && audioService != null) {
            // Play it if the service is already running and bound, otherwise bind to it, and once it's bound,
            // it will play the item marked as active in the playlist
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            // The service receives the index through the intent as well as through
            // playlist.setCurrentIndex(arrayOffset) above.
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", arrayOffset);
            startService(intent);

            // Forget the cached title view
            trackTitleView = null;

            // While unbound, the same play intent is used to bind, and the seek bar waits for the
            // connection.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Update the seekbar, etc.
                updateSeekBar();
            }
        }
    }

    // Applies the newly loaded playlist to the playback service, keeping the current track selected
    void syncServicePlaylist(Playlist newPlaylist) {
        // Hands a newly loaded playlist to the service while keeping the track the service is
        // playing selected in it.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {
                Playlist.checkState();

                // When servicePlaylist.equals(playlist) holds, no index is remapped; only the
                // player state is copied below.
                if (!servicePlaylist.equals((Object) playlist)) {
                    // A service playing an unrelated playlist keeps it: the method returns before
                    // setPlaylist, so neither the service nor the new playlist is changed.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        // New playlist is not the same as the playlist the audio service is playing
                        return;
                    }

                    int currentTrack = servicePlaylist.getCurrentIndex();

                    // The service's index is trusted only when it points at the item the service
                    // is actually playing; otherwise that item is looked up in the new playlist,
                    // first as an item and then by URI. Example: index 4 but the playing item sits
                    // at 2 in the new list gives 2.
                    if (currentTrack == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
                        AudioItem audioItem = audioService.getCurrentItem();

                        if (audioItem != null) {
                            currentTrack = newPlaylist.indexOf(audioItem);

                            if (currentTrack == -1) {
                                currentTrack = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            currentTrack = -1;
                        }
                    }

                    // -1 or an out-of-range index leaves the new playlist's current index as it
                    // was.
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentIndex(currentTrack);
                    }
                }

                // Set the play state of the playlist we're now using
                newPlaylist.setPlayerState(audioService.getState());
            }

            // Set the playlist we're now using on the playback service, but don't restart it
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    private void setTotalTime(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException, so callers pass only these.
     */
    private String ringtoneTypeName(int type) {
        String name;

        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    final void setTrackTitle(String text) {
        // statusText changes even without a title view, so the receivers' no_track comparisons and
        // the saved state see the latest text.
        statusText = text;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Builds a named playlist without tracks, with the stored order and repeat modes, makes it
     * current in Audio87917_PlaylistManager and asks the manager to fill it from the four track
     * arrays; PLAYLIST_EXPANDED or an ERROR with ERROR_EXPANDING later hides the progress.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio87917_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Audio87917/playlist_515653_530702_87917").setExpandMode(ExpandMode.AUTOMATIC)
                .setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();

        // build() returning null leads to a toast and a redraw from whatever playlist is already
        // held.
        if (newPlaylist != null) {
            Audio87917_PlaylistManager.setCurrentPlaylist(newPlaylist);

            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio87917_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio87917_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio87917_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio87917_track_types);

            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87917_playlist.json");
            // The manager is asked to save the result to the same JSON file that loadPlaylist and
            // savePlaylist use.
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);

            // Start the progress animation
            showRefreshProgress();
        } else {
            // Toast an error
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            // Make sure the list is populated with the contents of the current playlist
            refreshList(getListView());
        }
    }

    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            // Because OFF is the default of getString, a missing key gives OFF, so the fallbacks
            // below run only when settings is null; a stored name that is not a RepeatMode makes
            // valueOf throw.
            repeatMode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        // If we didn't get a value from settings, get the current playlist repeat mode, otherwise get the
        // service repeat mode, otherwise default to off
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
        SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            // Same lookup as getRepeatMode with SEQUENTIAL as the default, so a missing
            // PLAYLIST_MODE key gives SEQUENTIAL rather than the playlist's order.
            playlistMode = PlayOrder.valueOf(settings.getString(
                    "PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            } else {
                // Default to sequential if we don't have a playlist
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

	/**
	 * Stores the first visible row and its pixel top for refreshList, and the playlist's player
	 * state and current index when there is a playlist.
	 */
	private void savePlaylistState() {
		// Remember the scroll position
		int width = getListView().getFirstVisiblePosition();
		View childView = getListView().getChildAt(0);
		// With no child views, as in an empty list, the top offset is 0.
		int topPosition = (childView == null) ? 0 : childView.getTop();

		SharedPreferences settings = getPreferences(0);

		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				editor.putInt("listIndex", width);
				editor.putInt("listTop", topPosition);

				// Remember playlist state if we have a playlist
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				// commit is synchronous, so the values are stored before onPause or the refresh
				// action goes on.
				editor.commit();
			}
		}
	}

	/**
	 * Needs both a bound service and a local playlist for which Playlist.matches holds against the
	 * service's; the receivers, seek bar and transport buttons are gated on it.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null &&
				playlist.matches(audioService.getPlaylist());
	}

	/**
	 * A phone radio is assumed unless TelephonyManager reports PHONE_TYPE_NONE; a missing
	 * TelephonyManager also counts as having one.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		boolean hasTelephony = true;

		if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			hasTelephony = false;
		}

		return hasTelephony;
	}

    /**
     * Text comes from the service when audioService.hasTrack() is true, otherwise from the playlist's
     * current track (j() not -1), and finally from the theme name. The no_track placeholder is
     * never shared as a title.
     */
    private Intent buildShareIntent() {
        String what = "";

        if (audioService != null && audioService.hasTrack()) {
			String trackName = audioService.getNowPlayingText();

			// Example: now-playing text "T" gives listening_to with "T"; if the text equals
			// no_track, what stays empty and only a shareable URI, if any, is used.
			if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
				what = getString(R.string.listening_to, trackName);
			}

            AudioItem audioItem = audioService.getCurrentItem();

            // The URI is appended even with no text before it, then without a leading space.
            if (audioItem != null && audioItem.hasShareableUri()) {
				if (what.length() > 0) {
					what += " ";
				}

				what += audioItem.getUri();
			}
        } else {
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                what = trackLabel(playlist.getCurrentItem());
            }
        }

        if (what.length() == 0) {
            // Default to current theme name
            what = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeMode));
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, what);

        return intent;
    }

	/**
	 * Before the options menu exists the request is parked in refreshProgressPending, and
	 * onCreateOptionsMenu replays it.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		} else {
			// Start the progress when we have a menu
			refreshProgressPending = true;
		}
	}

	/**
	 * Also drops any parked request, so a menu built later does not show progress.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		refreshProgressPending = false;
	}

    /**
     * Looks the seek bar up on every call, enables it only for this screen's playlist, and copies
     * the service's duration and position into the bar and the two time texts; a -1 from the
     * service shows as 0:00.
     */
    final void updateSeekBar() {
		int position;
		int duration;

        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

                // Set the state according to the playback state
                if (audioService.hasTrack()) {
                    // Set the length of the selected track
                    seekBar.setMax(audioService.getDuration());

                    // Get the current selection title if we don't have it
                    if (trackTitleView == null) {
                        // The title is fetched only when the view has not been looked up yet, as
                        // after playTrack or onStop.
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    position = audioService.getPosition();

                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    duration = audioService.getDuration();

                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    // If we're playing, start updating the progress
                    if (audioService.isPlaying()) {
                        // progressUpdater is posted after 1000 ms, only when audioService.isPlaying() is
                        // true.
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    // Reset the seek bar to 0 as a placeholder until we have service info
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekProgressSecondaryListener(this));
                // A service that is not playing leaves the play button showing.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // For no service or another playlist the bar is disabled but keeps its last
                // values.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The intent carries only the file name; the playlist itself goes to the manager through its
     * current playlist.
     */
    final void savePlaylist() {
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.action.SAVE", null,
				this, Audio87917_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87917_playlist.json");
		Audio87917_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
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
	 * Routes the transport buttons and the two indicator boxes; transport actions reach the
	 * service as start-service intents built from its own action strings, and do nothing while it
	 * is unbound.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					// Restart the service, at the track that already has the current selection
					audioService.setPlaylist(playlist);
					// The index is playlist.getCurrentIndex(), or 0 with no playlist. The service action string
					// comes from audioService.getPlayAction().
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// Previous and next go to the service only when it plays this playlist; otherwise
				// they move the local selection and redraw the list without starting playback.
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();

					// Notify the list view that the selection has changed so it can redraw
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Toast that says no playlist
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.advance(AdvanceMode.MANUAL);

					// Notify the list view that the selection has changed so it can redraw
					BaseAdapter adapter = (BaseAdapter) getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// Toast that says no playlist
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
                // The toggle reads the stored order, so any order other than SEQUENTIAL turns
                // shuffle off.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
			} else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();

                // Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for
                // the new mode.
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

                    default:
                        break;
                }
			}
        }
	}

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;

        // The item id holds the list row, and adding playlistOffset gives the playlist index used
        // by every group; an id of -1 goes straight to the superclass.
        if (item.getItemId() == -1) {
            result = super.onContextItemSelected(item);
        } else {
            result = true;

            int position = item.getItemId() + playlistOffset;
            AudioItem audioItem;

            switch (item.getGroupId()) {
                case CONTEXT_GROUP_ALARM:
                    if (alarmMenuEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }

                    break;

                case CONTEXT_GROUP_CACHE_ALL:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);

                        // Caching is skipped unless audioItem.isCacheable() is true and audioItem.getType().isLiveStream() is
                        // false. Without a bound cache service, the same request goes out as a
                        // DOWNLOAD intent, with AUTOPLAY true for this group.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }

                    break;

                case CONTEXT_GROUP_CACHE_ONE:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);

                        // Same as the group above except the last downloadAudio flag and AUTOPLAY
                        // are false.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }

                    break;

                case CONTEXT_GROUP_CACHE_STOP:
                    // Cancelling needs the bound cache service; there is no intent fallback, so
                    // without it this choice does nothing.
                    if (playlist != null && audioCacheService != null) {
                        audioItem = playlist.getItem(position);

                        if (audioItem != null) {
                            // Ask the service to stop all caching associated with this URI
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }

                    break;

                case CONTEXT_GROUP_NOTIFICATION:
                    if (notificationMenuEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }

                    break;

                case CONTEXT_GROUP_PAUSE:
                    // Acts only if this activity's playlist is the service's and
                    // playlist.isCurrentIndex(position) is true, so the other rows cannot pause playback.
                    if (audioService != null && playlist != null && isPlayingPlaylist() && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }

                    break;

                case CONTEXT_GROUP_STOP:
                    // Same guard as pause: only the current track of this screen's playing
                    // playlist can be stopped from its row.
                    if (audioService != null && playlist != null && isPlayingPlaylist() && playlist.isCurrentIndex(position)) {
                        audioService.refresh();
                        audioService.setAutoPlay(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }

                    break;

                case CONTEXT_GROUP_PLAY:
                    // Both play groups call playTrack with the same index.
                    playTrack(position);
                    break;

                case CONTEXT_GROUP_PLAY_PART:
                    playTrack(position);
                    break;

                case CONTEXT_GROUP_RINGTONE:
                    if (ringtoneMenuEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }

                    break;

                case CONTEXT_GROUP_REMOVE:
                    // Resets the track's cached progress to 0; for the track now playing from this
                    // playlist the service also seeks to 0. Without a cache service only that
                    // playing track is affected, through the seek.
                    if (audioService != null && playlist != null) {
                        boolean needsAdapterRefresh = false;

                        // Check if we're removing the currently playing track
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            needsAdapterRefresh = true;

                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);

                            if (audioCacheService != null) {
                                audioCacheService.setItemProgress(playlist.getUriAt(position), 0);
                            }
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemProgress(playlist.getUriAt(position), 0);
                            needsAdapterRefresh = true;
                        }

                        if (needsAdapterRefresh) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;

                case CONTEXT_GROUP_REMOVE_ALL:
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);

                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                // Ask the service to remove everything we've cached associated with this URI
                                audioCacheService.deleteItem(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }

                    break;

                case CONTEXT_GROUP_SHARE:
                    if (shareMenuEnabled) {
                        Intent intent = null;

                        if (playlist != null) {
                            audioItem = playlist.getItem(position);

                            if (audioItem != null) {
                                String what = trackLabel(audioItem);

                                // trackLabel returns empty only for an item with neither title nor
                                // URI.
                                if (what.length() == 0) {
                                    // Default to current theme name
                                    what = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeMode));
                                }

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, what);
                            } else {
                                // Toast that says no audio item at that position
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Toast that says no playlist
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    break;

                case CONTEXT_GROUP_TRACK_INFO:
                    // Get an audio item
                    if (playlist != null) {
                        audioItem = playlist.getItem(position);

                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();

                            pendingTrackInfoItem = audioItem;
                            // onPrepareDialog for this dialog reads pendingTrackInfoItem and
                            // starts the matching loader.
                            showDialog(DIALOG_GET_TRACK_INFO);
                        }
                    }

                    break;

                default:
                    // Unknown groups go to the superclass; the result is whatever it returns.
                    result = super.onContextItemSelected(item);
                    break;
            }
        }

        return result;
    }

    /**
     * Inflates the control strip, wires buttons, applies the theme, restores track-info and title
     * state from a saved bundle, then either starts a manager load or builds the playlist straight
     * from resources; binding and receivers wait for onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);

        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated layout keeps its own root id.
            musicControls.setInflatedId(-1);

			View inflatedMusicControls = musicControls.inflate();

			if (inflatedMusicControls == null) {
				musicControls.setVisibility(View.GONE);
			} else {
                TextView titleView = (TextView) inflatedMusicControls.findViewById(R.id.track_title);

                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // Just keep the color that's already set
                    }
                }
            }
        }

        // Get UI elements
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

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);

        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);

        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);

        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);

        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        // Set up to track the theme
        if (themeMode == -1) {
            themeMode = ActivityHelper.getThemeStyle((Context) this);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, themeMode);
        }

        ListView lv = getListView();

        // Long presses on rows then go through onCreateContextMenu.
        registerForContextMenu(lv);

        // Background color of the frosting View, if the layout has one
        View frostingView = findViewById(R.id.background_frosting);

        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo = false;

        // If activity is recreated: restore the saved state
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");

            // A saved pending item means an info load was under way; it also changes the max age
            // passed to loadPlaylist below.
            if (pendingTrackInfoItem != null) {
                gettingTrackInfo = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restore the status text
            statusText = savedInstanceState.getString("StatusText");

            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // If we're showing a refresh menu item, restore its situation
            refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Set to false on every create, so refreshList's auto-play step stays idle until something
        // sets it.
        pendingPlaylistSync = false;

        // If we do not have an offline playlist, build one from the string array resources
        if (!Audio87917_PlaylistManager.isLoadingOrExpanding(this)) {
            // Runs only while the manager is neither loading nor expanding; otherwise its
            // broadcast will deliver the playlist.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87917_track_types, R.array.Audio87917_track_files);

            if (playlistExpandable) {
                // The option to refresh the track list is needed
                needRefreshAction = true;
                // 86400000 ms is 24 hours; while an info dialog is shown or loading, 0 is passed
                // instead.
                loadPlaylist((!showingTrackInfo && !gettingTrackInfo) ? 86400000L : 0L);
            } else {
                // Without expansion the playlist is built from the four arrays at once and shown,
                // with no manager round trip.
                playlist = new PlaylistBuilder(this)
                        .setName("Audio87917/playlist_515653_530702_87917")
                        .setTracks(this, R.array.Audio87917_track_files, R.array.Audio87917_track_titles,
                                R.array.Audio87917_track_descriptions, R.array.Audio87917_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
                refreshList(lv);
            }
        } else {
            // An offline playlist exists
            if (savedInstanceState == null) {
                // Only a fresh start computes expandability here; after recreation the restored
                // flags are kept.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio87917_track_types,
                        R.array.Audio87917_track_files);
            }

            // Progress is shown again when the manager is still expanding, as after recreation.
            if (Audio87917_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Make volume buttons control the music volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Apply the theme background
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        ActivityHelper2.init(this);

        // Remember the display rotation
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (display != null) {
            // getRotation returns one of the Surface rotation constants.
            displayRotationValue = display.getRotation();
        }
    }

    /**
     * Entries are added only for a valid playlist index, each with the raw row position as its id,
     * which onContextItemSelected turns back into an index by adding playlistOffset.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Add the array offset of the first visible element in the list view
        int position = info.position + playlistOffset;

        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem audioItem = playlist.getItem(position);

            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.getTitle());
                // Track info needs an item; with a null item the header uses the generic title but
                // the other entries are still added, and ringtone also needs a phone radio.
                menu.add(CONTEXT_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneMenuEnabled && hasTelephony()) {
                menu.add(CONTEXT_GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationMenuEnabled) {
                menu.add(CONTEXT_GROUP_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmMenuEnabled) {
                menu.add(CONTEXT_GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareMenuEnabled) {
                menu.add(CONTEXT_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;

        switch (id) {
            case DIALOG_ABOUT:
                dialog = AboutDialogFactory.createDialog(this);
                break;

            case DIALOG_GET_TRACK_INFO:
                // Create a ProgressDialog with a cancel option while the track info loads
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskOnDismissListener(this));
                break;

            case DIALOG_TRACK_INFO:
                // Inflate the track info layout and set up to respond to the dialog OK button
                LayoutInflater inflater = LayoutInflater.from(this);
                // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its
                // fields and scroll view.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                builder = new AlertDialog.Builder(this);

                dialog = builder
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DismissFlagClickListener(this))
                        .setOnCancelListener(new DismissFlagCancelListener(this)).create();

                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();

        // Inflate the items shown on the Action Bar
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);

        // Here if enabling share provider option for menu
        if (shareProviderEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);

            if (shareItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();

                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // Built once when the menu is created, so the provider shares the track
                    // current at that moment; the share menu action builds a fresh one.
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Inflate the default options
        menuInflater.inflate(R.menu.default_options_menu, menu);

        // The refresh item is kept for show and hideRefreshProgress, and a request parked before
        // the menu existed is replayed now.
        if (needRefreshAction) {
            // We need a refresh menu item for track refresh
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshProgressPending) {
                showRefreshProgress();
            }
        } else {
            // Remove the Refresh menu item
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any info load and drops the service reference; unbinding has already happened in
     * onStop.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);

        super.onDestroy();

        final AudioService service = audioService;

        if (trackInfoLoadTask != null) {
            trackInfoLoadTask.cancel(true);
            trackInfoLoadTask = null;
        }

        pendingTrackInfoItem = null;
        audioService = null;

        // Clean up the background drawable
        if (backgroundView != null) {
            // Both drawables are cleared so the image view no longer holds them.
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View itemView, int position, long id) {
        // Add the array offset of the first visible element in the list view
        int arrayOffset = position + playlistOffset;

        // Example: row 2 with offset 0 plays index 2; a negative result plays nothing but still
        // reaches the superclass.
        if (arrayOffset >= 0) {
            playTrack(arrayOffset);
        }

        super.onListItemClick(listView, itemView, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.stop:
                handled = true;

                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(intent);
                }

                break;

            case R.id.refresh:
                handled = true;

                // The scroll position is stored first so refreshList can restore it when the
                // expanded playlist arrives.
                savePlaylistState();
                expandPlaylist();
                break;

            case R.id.share:
                handled = true;

                startActivity(buildShareIntent());
                break;

            // The shuffle items leave handled false, so they also go on to ActivityHelper and the
            // superclass.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);

                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);

                break;

            case R.id.repeat_mode_off:
                // Repeat items count as handled only with a playlist; without one the mode stays
                // and the item falls through.
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.OFF, null);
                }

                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                }

                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    handled = true;
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                }

                break;

            case R.id.goto_current_track:
                handled = true;

                if (playlist != null) {
                    AudioService service = audioService;
                }

                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }

        if (!handled) {
            // ActivityHelper gets unhandled items first; the superclass sees them only when it
            // returns false.
            handled = ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }

        return handled;
     }

    /**
     * Stores scroll and playlist state on every pause and sets configurationChanging to false.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);

        super.onPause();

        // Remember the scroll position across this activity
        savePlaylistState();
        configurationChanging = false;
    }

    /**
     * For TRACK_INFO, fills the inflated view from the trackInfo fields; for GET_TRACK_INFO,
     * starts the loader that suits the pending item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String titleText;
        String artistText;
        String albumText;
        String yearText;
        String shoutcastText;
        String descriptionText;

        super.onPrepareDialog(id, dialog);

        if (id == DIALOG_TRACK_INFO) {
            // Nothing is filled unless showingTrackInfo is set and onCreateDialog has inflated the
            // view.
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);

                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText = trackInfoTitle;
                        textView.setText(titleText);

                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

                // Artist, album, year, stream and description follow one pattern: heading, line
                // and text all visible with the value, or all gone when it is null or empty.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    artistText = trackInfoArtist;

                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(artistText);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    albumText = trackInfoAlbum;

                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(albumText);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    yearText = trackInfoYear;

                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(yearText);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    shoutcastText = trackInfoShoutcast;

                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(shoutcastText);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    descriptionText = trackInfoDescription;

                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }

                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(descriptionText);
                        textView.setVisibility(View.VISIBLE);

                        // Restore the scroll position
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null) {
                            // Posted so it runs after the view is laid out; it is queued only when
                            // a description is shown.
                            scrollView.post(new ScrollToOffsetSecondaryRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }

                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GET_TRACK_INFO) {
            AudioItem audioItem = pendingTrackInfoItem;

            if (audioItem != null) {
                // Live streams get metadata from their URI; other items load either as a bundled
                // asset or by URI.
                if (audioItem.getType().isLiveStream()) {
                    // Start loading the live stream track info
                    pendingTrackInfoItem = audioItem;

                    MetadataLoadedCallback trackInfoCallback = new MetadataLoadedCallback(this, audioItem);
                    LiveStreamTask liveStreamTask = new LiveStreamTask(trackInfoCallback);
                    trackInfoLoadTask = liveStreamTask;
                    liveStreamTask.execute(audioItem.getUri());
                } else {
                    // Load the file metadata
                    pendingTrackInfoItem = audioItem;
                    TrackInfoLoadedCallback trackInfoCallback = new TrackInfoLoadedCallback(this, audioItem);
                    if (audioItem.isAsset()) {
                        // Load the metadata of a bundled asset
                        MetadataLoadTask metadataLoadTask = new MetadataLoadTask(trackInfoCallback);
                        trackInfoLoadTask = metadataLoadTask;

                        try {
                            String audioItemURLString = audioItem.getUri();
                            // Example: folder "a" and URI "b.mp3" open asset "a/b.mp3"; a null or
                            // empty folder uses the URI alone.
                            String playlistFolder = (playlist != null) ? playlist.getFolder() : null;
                            String fullPathMediaURL;

                            if(playlistFolder == null || "".equals(playlistFolder)) {
                                fullPathMediaURL = audioItemURLString;
                            } else {
                                fullPathMediaURL = playlistFolder + "/" + audioItemURLString;
                            }

                            metadataLoadTask.execute(getAssets().openFd(fullPathMediaURL));
                        } catch (IOException e) {
                            // When the asset cannot be opened the load state is cleared and
                            // ShowTrackInfoRunnable2 is posted with the item.
                            e.printStackTrace();

                            trackInfoLoadTask = null;
                            pendingTrackInfoItem = null;

                            if (mainHandler != null) {
                                mainHandler.post(new ShowTrackInfoRunnable2(this, audioItem));
                            }
                        }
                    } else {
                        StreamInfoLoader streamInfoLoader = new StreamInfoLoader(trackInfoCallback);
                        trackInfoLoadTask = streamInfoLoader;
                        streamInfoLoader.execute(audioItem.getUri());
                    }
                }
            } else {
                // No pending item: UnableToGetTrackInfoRunnable is posted instead of starting a
                // load.
                if (mainHandler != null) {
                    mainHandler.post(new UnableToGetTrackInfoRunnable(this));
                }
            }
        }
    }

    /**
     * Checks the radio items from the stored modes each time the menu is shown; any order other
     * than SEQUENTIAL checks shuffle-on, and an unlisted repeat mode checks off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check the radio button for the shuffle mode
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);

        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();

            if (subMenu != null) {
                PlayOrder playlistMode = getPlaylistMode();
                MenuItem shuffleItem = null;

                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    shuffleItem = subMenu.findItem(R.id.shuffle_mode_off);
                } else {
                    shuffleItem = subMenu.findItem(R.id.shuffle_mode_on);
                }

                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }
        }

        // Check the radio button for the repeat mode
        menuItem = menu.findItem(R.id.repeat_mode);

        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();

            if (subMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                MenuItem repeatItem = null;

                switch (repeatMode) {
                    case OFF:
                        repeatItem = subMenu.findItem(R.id.repeat_mode_off);
                        break;

                    case ONE_TRACK:
                        repeatItem = subMenu.findItem(R.id.repeat_mode_single);
                        break;

                    case ALL_TRACKS:
                        repeatItem = subMenu.findItem(R.id.repeat_mode_all);
                        break;

                    default:
                        repeatItem = subMenu.findItem(R.id.repeat_mode_off);
                        break;
                }

                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists are refreshed on return: EXPANDED starts a new expansion,
        // SAVED a load accepting a file up to 24 hours old, and other statuses do nothing.
        if (playlistExpandable) {
            // Check if we need to expand or reload the playlist
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus playlistStatus = Audio87917_PlaylistManager.loadStatus(this);

            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only the list state is taken here; onCreate already read the rest of the same bundle.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once and cleared, so later resumes keep the current scroll.
        if (listState != null) {
            // Restore the scroll position
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // No object of its own is retained; only the flag is set before the superclass result is
        // returned.
        configurationChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
	public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

		// Remember the scroll position across this activity
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", listState);

		// Remember the pending track info item
		if (pendingTrackInfoItem != null) {
			// Stored only while a load is pending; onCreate treats its presence as an info load in
			// progress.
			bundle.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}

        // Remember the showing track info
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);

		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);

            if (view != null) {
				// Read live from the dialog's scroll view, so the stored offset reflects the
				// dialog only while it is shown.
				trackInfoScrollY = view.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

        // Save the track info text
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);

		// If we're showing a refresh menu item, save its situation
		bundle.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);

		// Remember the status text
		bundle.putString("StatusText", statusText);
	}

    /**
     * Binds the playback service once, guarded by the two flags, binds the cache service on every
     * start, registers each missing receiver and fills the seek bar.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Apply the theme background
        ActivityLifecycleHelper.onStart(this);

        ActivityHelper.updateActionBar(getSupportActionBar(), themeMode);

        playerType = PodcastPreferences.getPlayerType(this);

        // Bind to the playback service if we're not bound and haven't asked to be
        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }
        // This bind has no guard; onStop unbinds it on every stop to match.
        bindService(new Intent(this, AudioCacheService.class), playlistConnection, Context.BIND_AUTO_CREATE);

        // Set up the playback service receiver
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio87917$AudioServiceReceiver(this);

            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Set up the receiver for ringtone set messages
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio87917$SetRingtoneReceiver(this);

            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        // Set up the playlist manager receiver
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87917.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio87917$PlaylistManagerReceiver(this);

            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Start updating the UI
        updateSeekBar();
    }

    /**
     * Saves an expandable playlist, cancels the cache pass, unbinds both services, unregisters the
     * receivers and drops cached views so the next start looks them up again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Saved only for expandable playlists, and only when Audio87917_PlaylistManager.isSavingOrExpanding(this) is
        // false.
        if (playlistExpandable && !Audio87917_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (statusRefreshTask != null) {
            statusRefreshTask.cancel(true);
            statusRefreshTask = null;
        }

        // Disconnect from the playback service
        if (serviceBound || serviceBindRequested) {
            // Also covers a bind that was requested but has not connected yet.
            unbindService(playerConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        unbindService(playlistConnection);
        audioCacheBound = false;

        // Stop listening for media playback changes
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // Stop listening for ringtone set messages
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Stop listening for playlist manager messages
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Both are looked up again after the next start; the receivers and updateSeekBar handle
        // null in between.
        trackTitleView = null;
        seekBar = null;

        // Hides the progress and drops any parked request.
        hideRefreshProgress();

        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
