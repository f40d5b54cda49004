/*
 * Runs a list screen for one fixed set of tracks: it shows the playlist, sends playback requests
 * to the bound AudioService, and offers per-track ringtone, share, info and cache actions. The
 * playlist is built straight from resource arrays or, when expandable, obtained through
 * Audio87923_PlaylistManager, whose broadcasts come back through
 * Audio87923$PlaylistManagerReceiver. onStart binds the player and cache services and registers
 * three receivers; onStop saves, unbinds and unregisters. Repeat and shuffle choices persist in
 * shared preferences and override a loaded playlist's own. Dialog 3 shows while a track info
 * lookup runs, and dialog 2 displays the trackInfo fields.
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

public class Audio87923 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Only assigned by its initializer; read through access$4600.
     */
    private static boolean staticFlag = true;
    /**
     * Asked in onCreate, with the style name classic, whether the action bar shows home as up.
     */
    private static HomeUpChecker styleHelper = new HomeUpChecker();
    /**
     * -1 means not yet resolved. onCreate asks ActivityHelper once, and the value then picks the
     * action bar theme and the app title used in share text.
     */
    int themeStyle = -1;
    /**
     * Used for every bind and unbind of the player service, so onStop unbinds the same connection
     * that onStart or playTrack bound.
     */
    private ServiceConnection playerConnection;
    /**
     * Null while the player service is not connected. Callers check it, or call isPlaylistPlaying,
     * before use, and onDestroy clears it.
     */
    AudioService audioService;
    /**
     * Each receiver is created and registered in onStart only while its field is null, and is
     * unregistered and nulled in onStop, so none is registered twice.
     */
    private Audio87923$AudioServiceReceiver serviceReceiver;
    private Audio87923$SetRingtoneReceiver ringtoneReceiver;
    private Audio87923$PlaylistManagerReceiver playlistReceiver;
    private View trackInfoView;
    /**
     * Holds at most one cache sync pass: startCacheSync cancels the previous one, and onStop
     * cancels and drops it.
     */
    private PlaylistLoadTask playlistLoadTask;
    /**
     * Bound on every onStart and unbound on every onStop.
     */
    private ServiceConnection cacheConnection;
    private PlayerType playerType;
    /**
     * Scroll offset of the track info dialog, taken from its scroll view in onSaveInstanceState
     * and restored in onCreate.
     */
    int trackInfoScrollY;
    /**
     * Texts for the track info dialog. onPrepareDialog shows a row only for non-empty text, and
     * all six survive recreation through the saved state bundle.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Null when the cache service is not connected; the context actions then send intents to
     * AudioCacheService instead of calling it.
     */
    AudioCacheService cacheService;
    /**
     * One reusable toast, so quick repeated mode toggles replace the shown text instead of
     * queueing several toasts.
     */
    private Toast toast;
    /**
     * serviceConnected and serviceBinding decide whether onStart and playTrack bind the player
     * service and whether onStop unbinds it.
     */
    boolean serviceConnected;
    boolean serviceBound;
    private boolean serviceBinding;
    /**
     * These five flags start true in the constructor and are not changed in this class. They gate
     * the ringtone, notification, alarm and share context entries and the share menu action.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    /**
     * Saved and restored with the instance state; when set, onCreate loads the playlist with a
     * maximum age of 0.
     */
    boolean showingTrackInfo;
    /**
     * The item whose info lookup is pending. Preparing dialog 3 starts the lookup from it, and it
     * is saved as a parcelable across recreation.
     */
    AudioItem pendingInfoItem;
    /**
     * The running info lookup, cancelled in onDestroy.
     */
    TrackInfoLoader infoTask;
    /**
     * True when the resource track list has to be expanded through the playlist manager instead of
     * being built directly.
     */
    private boolean playlistExpandable;
    private boolean retainingConfig;
    /**
     * Wraps a PlaylistListener; startBlinking and stopBlinking drive the paused-state effect on
     * the time display.
     */
    ProgressHelper playerStateListener;
    /**
     * The refresh action item, kept so the spinner can be put on it. It is null before the menu
     * exists or when the menu has no refresh item.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the menu existed; onCreateOptionsMenu applies it.
     */
    private boolean progressActionWanted;
    /**
     * Keeps the refresh item in the menu; set for expandable playlists.
     */
    private boolean needRefreshAction;
    /**
     * Added to list positions to get playlist indexes. It is never assigned here, so positions and
     * indexes are equal.
     */
    private int listOffset;
    /**
     * Replaced wholesale when the playlist manager reports a loaded or expanded playlist.
     */
    Playlist playlist;
    PlaylistLoader playlistTask;
    /**
     * When set, the next updateListAdapter with a playlist and a connected service may start track
     * 0, and then it is cleared.
     */
    boolean refreshPending;
    /**
     * Looked up lazily and nulled in onStop, so each start finds the view again.
     */
    SeekBar seekBar;
    boolean seekInitialized;
    TextView timeCurrentView;
    private TextView timeTotalView;
    /**
     * Nulled by playTrack and onStop, so the title view is looked up and filled again.
     */
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Mirrors the title text even when the view is missing. It is compared with the no-track
     * string and saved in the instance state.
     */
    String statusText;
    /**
     * Posts the info error and not-found runnables from onPrepareDialog.
     */
    private final Handler handler;
    /**
     * Posted on the seek bar 1000 ms after updateSeekBar while the service is playing.
     */
    Runnable progressUpdater;
    boolean rotation;
    /**
     * -1 until onCreate records the display rotation.
     */
    private int initialRotation;
    /**
     * List scroll state held from onRestoreInstanceState until onResume applies it.
     */
    private Parcelable listState;

    /**
     * The connection, listener and runnable objects are created once per activity and each is
     * given this activity, so they act on its fields.
     */
    public Audio87923() {
        playerType = PlayerType.STREAM;
        toast = null;
        serviceConnected = false;
        serviceBinding = false;
        ringtoneEnabled = true;
        notificationEnabled = true;
        alarmEnabled = true;
        shareEnabled = true;
        shareMenuEnabled = true;
        seekInitialized = false;
        handler = new Handler();
        initialRotation = -1;
        playerConnection = new PlayerServiceConnection4(this);
        cacheConnection = new CacheServiceConnection10(this);
        playerStateListener = new ProgressHelper(new PlaylistListener(this));
        progressUpdater = new ProgressRunnable3(this);
    }

    /**
     * Builds a share line for one item. With a title, the line is the title plus, in parentheses,
     * whichever of artist, album and year are present, joined by commas, followed by the URI when
     * it is shareable. For title T, no artist, album B and year Y this gives T (B, Y). Without a
     * title it is the bare URI. A non-empty result is wrapped in the listening_to string; an empty
     * one is returned unchanged so callers can substitute the app title.
     */
    private String describeItem(AudioItem item) {
        // A null item, or one with neither title nor URI, gives an empty string.
        String trackInfo = "";
        if (item != null) {
            String trackTitle = item.getTitle();
            if (trackTitle != null && trackTitle.length() > 0) {
                String trackArtist = item.getArtist();
                String trackAlbum = item.getAlbum();
                String trackYear = item.getYear();
                boolean hasArtist = trackArtist != null && trackArtist.length() > 0;
                boolean hasAlbum = trackAlbum != null && trackAlbum.length() > 0;
                boolean hasYear = trackYear != null && trackYear.length() > 0;
                if (!hasArtist && !hasAlbum && !hasYear) {
                    trackInfo = trackTitle;
                } else {
                    trackInfo = trackTitle + " (";
                    if (hasArtist) {
                        trackInfo = trackInfo + trackArtist;
                        if (hasAlbum) {
                            trackInfo = trackInfo + ", " + trackAlbum;
                        }
                        if (hasYear) {
                            trackInfo = trackInfo + ", " + trackYear;
                        }
                    } else if (hasAlbum) {
                        trackInfo = trackInfo + trackAlbum;
                        if (hasYear) {
                            trackInfo = trackInfo + ", " + trackYear;
                        }
                    } else if (hasYear) {
                        trackInfo = trackInfo + trackYear;
                    }

                    trackInfo = trackInfo + ")";
                }

                if (item.hasShareableUri()) {
                    if (trackInfo.length() > 0) {
                        trackInfo = trackInfo + " ";
                    }

                    trackInfo = trackInfo + item.getUri();
                }
            } else {
                // Without a title the URI is used even when it is not shareable.
                String trackUri = item.getUri();
                if (trackUri != null && trackUri.length() > 0) {
                    trackInfo = item.getUri();
                }
            }
        }

        return trackInfo.length() > 0 ? this.getString(R.string.listening_to, trackInfo) : trackInfo;
    }

    /**
     * Labels for the RingtoneManager types TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM. Any
     * other value throws IllegalArgumentException.
     */
    private String ringtoneTypeName(int ringtoneType) {
        String name = "";
        switch(ringtoneType) {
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

    /**
     * Checks, in order, for mounted external storage, a playlist, a valid index, a non-live item
     * and, for ringtones only, a phone radio; the first failure shows a toast. On success,
     * SetRingtoneService gets the item, the playlist folder and the type, and its result
     * broadcasts go to Audio87923$SetRingtoneReceiver.
     */
    private void setRingtone(int index, int ringtoneType) {
        String media = Environment.getExternalStorageState();
        // The value matches Environment.MEDIA_MOUNTED, so read-only or absent storage is refused.
        if ("mounted".equals(media)) {
            AudioItem item = null;
            if (this.playlist != null) {
                if (this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                }

                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!this.isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                } else {
                    // Covers both an out-of-range index and a null item at a valid index.
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the playlist manager to load Audio87923_playlist.json and passes maxReloadAge as
     * MAX_AGE_MILLISECS. The PLAYLIST_LOADED or PLAYLIST_NOT_LOADED result is handled by
     * Audio87923$PlaylistManagerReceiver.
     */
    private void loadPlaylist(long maxReloadAge) {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.LOAD", null, this, Audio87923_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87923_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxReloadAge);
        this.startService(intent);
    }

    /**
     * Points the list at the current playlist, creating the adapter on first use, restores the
     * scroll position that savePosition stored, and handles a pending refresh. A null list view
     * does nothing.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87923));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            // listIndex and listTop default to 0, so with nothing saved the list starts at its
            // first row.
            SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(listIndex, top);
            }

            if (this.refreshPending && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                // && binds tighter than ||. Playback starts at track 0 when the service is
                // stopped, or when it is paused on a different playlist; a paused copy of this
                // playlist is left alone.
                if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                    this.playTrack(0);
                }

                // Cleared whether or not playback started, so a refresh request acts only once.
                this.refreshPending = false;
            }
        }

    }

    /**
     * Modes without a case show the off icon; nothing happens if the indicator view is absent.
     */
    private void updateShuffleIcon(PlayOrder mode) {
        ImageView icon = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (icon != null) {
            switch(mode) {
                case SEQUENTIAL:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }

    }

    /**
     * Sets the play order on the activity's playlist and on the service's playlist, shuffling each
     * for SHUFFLE. It then updates the icon, stores the choice under PLAYLIST_MODE and shows the
     * message if there is one.
     */
    private void setShuffleMode(PlayOrder mode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

        Playlist audioPlaylist = null;
        if (this.audioService != null) {
            audioPlaylist = this.audioService.getPlaylist();
        }

        if (audioPlaylist != null) {
            audioPlaylist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // When the service's playlist already has the activity's order, it is not shuffled
                // again, so both keep the same order. With no activity playlist, it is always
                // shuffled.
                boolean differentPlaylist = this.playlist != null?!audioPlaylist.hasSameOrder(this.playlist):true;
                if (differentPlaylist) {
                    audioPlaylist.shuffle();
                }
            }
        }

        this.updateShuffleIcon(mode);
        SharedPreferences preferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit stores the value before returning, so getPlaylistMode sees it right away.
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }

    }

    private void updateRepeatIcon(RepeatMode mode) {
        ImageView icon = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (icon != null) {
            switch(mode) {
                case OFF:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }

    }

    /**
     * Follows the same path for repeat mode: service, activity playlist, icon, REPEAT_MODE
     * preference and optional toast. Unlike shuffle, nothing is reordered.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }

        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }

        this.updateRepeatIcon(mode);
        SharedPreferences preferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }

    }

    /**
     * Ignores null or empty messages. Otherwise it reuses the one toast, so the latest message
     * replaces the previous one.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }

    }

    void updatePlayPauseButtons(boolean isPlaying) {
        // Pause is shown only when playback is active and the service is playing this activity's
        // playlist; otherwise Play is shown.
        boolean showPause = isPlaying && this.isPlaylistPlaying();
        // Buttons are found once and cached; onCreate may already have set them.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }

    }

    // True when a cached copy of the given track exists on disk.
    boolean isCached(String uri) {
        // False when the cache service is not bound, the URI is null or empty, or no file exists
        // at the path the cache service gives for it.
        return this.cacheService != null && uri != null && uri.length() > 0 && new File(this.cacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run at fixed points.

    /** Run after the seek bar update on connect; updateSeekBar already did all there is to do. */
    static void access$3900() {
    }

    /** The setting handed to the service on connect. */
    static boolean access$4600() {
        return staticFlag;
    }

    /**
     * Shows the play button and starts the paused-state effect, the same look a Paused broadcast
     * gives.
     */
    static void access$6400(Audio87923 activity) {
        activity.updatePlayPauseButtons(false);
        activity.pauseTimeDisplay();
    }

    /**
     * Refreshes the list against the current playlist, which also handles a pending refresh.
     */
    static void access$7200(Audio87923 activity) {
        activity.updateListAdapter(activity.getListView());
    }

    /**
     * Expands only an expandable playlist that is still empty. The playlist must already be set,
     * because size is called on it.
     */
    static void access$7300(Audio87923 activity) {
        if (activity.playlistExpandable && activity.playlist.size() == 0) {
            activity.expandPlaylist();
        }
    }

    /** Last step on connect: the indicators show the stored modes and the cache follows the player. */
    static void access$6700(Audio87923 activity) {
        activity.updateModeIcons();
        activity.startCacheSync();
    }

    /**
     * After this, the context actions fall back to intents for AudioCacheService, and isCached
     * returns false.
     */
    static void access$7400(Audio87923 activity) {
        activity.cacheService = null;
    }

    /** Empties the track info fields before a new result fills them. */
    static void access$4400(Audio87923 activity) {
        activity.trackInfoTitle = null;
        activity.trackInfoArtist = null;
        activity.trackInfoAlbum = null;
        activity.trackInfoYear = null;
        activity.trackInfoShoutcast = null;
        activity.trackInfoDescription = null;
    }

    /** New track info is shown from its top. */
    static void access$4800(Audio87923 activity) {
        activity.trackInfoScrollY = 0;
    }

    /** The lookup is over (done or cancelled): nothing is pending any more. */
    static void access$5100(Audio87923 activity) {
        activity.infoTask = null;
        activity.pendingInfoItem = null;
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync() {
        if (this.playlistLoadTask != null) {
            this.playlistLoadTask.cancel(true);
        }
        // A fresh task is made each time; the previous one was cancelled above.
        this.playlistLoadTask = new PlaylistLoadTask();
        this.playlistLoadTask.activity = this;
        this.playlistLoadTask.execute();
    }

    /**
     * Makes index the current track, hands this playlist to the service and asks it to play that
     * index. The item comes from the list adapter, so the adapter must already be set; with no
     * item or no service, nothing is sent. When the service is not connected yet, the same play
     * intent is also used to bind it.
     */
    void playTrack(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        AudioItem item = (AudioItem)this.getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Dropping the cached title view makes the next updateSeekBar set the title from the
            // service, since it only does so while this field is null.
            this.trackTitleView = null;
            if (!this.serviceConnected) {
                this.serviceBinding = true;
                // serviceBinding stops onStart from binding a second time while this bind is
                // pending.
                this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.updateSeekBar();
            }
        }

    }

    // Hands a freshly loaded playlist to the service, keeping the track it is currently on.
    void applyLoadedPlaylist(Playlist loaded) {
        // Nothing happens without a service or a loaded playlist. If the service's playlist
        // differs from this activity's and does not match the loaded one, it is left untouched. If
        // it has none, or one equal to this activity's, the loaded list is handed over without
        // index changes. Otherwise the service's index is kept when it still names the service's
        // current item; if not, the item is looked up in the loaded list, first by item and then
        // by URI. For example, index -1 with the playing item at 6 in the loaded list makes 6
        // current.
        if (this.audioService != null && loaded != null) {
            Playlist current = this.audioService.getPlaylist();
            if (current != null) {
                Playlist.checkState();
                if (!current.equals(this.playlist)) {
                    if (!current.matches(loaded)) {
                        return;
                    }

                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            index = loaded.indexOf(item);
                            if (index == -1) {
                                index = loaded.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }

                    if (loaded.isValidIndex(index)) {
                        loaded.setCurrentIndex(index);
                    }
                }

                // The loaded list takes the service's current player state.
                loaded.setPlayerState(this.audioService.getState());
            }

            this.audioService.setPlaylist(loaded);
            this.audioService.refresh();
        }
    }

    private void setTotalTimeText(String timeStr) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
        }

        if (this.timeTotalView != null) {
            this.timeTotalView.setText(timeStr);
        }

    }

    void setCurrentTimeText(String timeStr) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
        }

        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(timeStr);
        }

    }

    final void setTrackTitle(String title) {
        // statusText is set before the view lookup, so the text survives even when the view is
        // missing.
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }

        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }

    }

    /**
     * Builds an empty, named playlist carrying the stored modes and this class as owner, and puts
     * it in the manager's static slot. It then sends EXPAND with the track resource arrays and
     * SAVE_AFTER_EXPANDING, and shows the spinner until PLAYLIST_EXPANDED or an ERROR_EXPANDING
     * error hides it. If building fails, a toast is shown and the list keeps the current playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87923_PlaylistManager.class);
        PlaylistBuilder builder = new PlaylistBuilder(this);
        Playlist built = builder.setName("Audio87923/playlist_515653_530702_87923").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (built != null) {
            Audio87923_PlaylistManager.setPlaylist(built);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87923_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87923_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87923_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87923_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87923_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showProgressAction();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateListAdapter(this.getListView());
        }

    }

    /**
     * The REPEAT_MODE preference wins, defaulting to OFF. Because getString then returns a value,
     * the playlist, the service and the OFF fallback are consulted only when the preferences
     * object is null. A stored name that is not a RepeatMode makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode result = null;
        SharedPreferences preferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            result = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if (result == null) {
            if (this.playlist != null) {
                result = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                result = this.audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }

        return result;
    }

    /**
     * Uses the same lookup for PLAYLIST_MODE, defaulting to SEQUENTIAL.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder result = null;
        SharedPreferences preferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            result = PlayOrder.valueOf(preferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (result == null) {
            if (this.playlist != null) {
                result = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                result = this.audioService.getPlayOrder();
            } else {
                result = PlayOrder.SEQUENTIAL;
            }
        }

        return result;
    }

    /**
     * Saves the first visible row and its top offset for setSelectionFromTop. For example, row 12
     * scrolled 30 px up stores listIndex 12 and listTop -30. getPreferences is private to this
     * activity.
     */
    private void savePosition() {
        int index = this.getListView().getFirstVisiblePosition();
        View firstChild = this.getListView().getChildAt(0);
        int top = firstChild == null?0:firstChild.getTop();
        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                // Player state and current index are stored only when a playlist exists.
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }

    }

    /**
     * Uses matches, not identity. The result is true when the service's playlist matches this
     * activity's and false when either is missing.
     */
    final boolean isPlaylistPlaying() {
        return this.audioService != null && this.playlist != null?this.playlist.matches(this.audioService.getPlaylist()):false;
    }

    // Makes the current time visible again and stops the paused-state effect.
    void resumeTimeDisplay() {
        // Does nothing until the current time view has been looked up.
        if (this.playerStateListener != null && this.timeCurrentView != null) {
            this.playerStateListener.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPhoneIdle() {
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // The check is false only on devices reporting no phone radio, where setting a ringtone is
        // refused and its menu entry hidden.
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds the share text in priority order. First comes the service's now-playing text, unless
     * it is empty or the no-track string, plus the current item's shareable URI. Next is
     * describeItem for this playlist's current item, and last the listening_to string with the app
     * title. The service branch is taken whenever the service has a track, whichever playlist it
     * plays.
     */
    private Intent createShareIntent() {
        String msg = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            String shareTitle = this.audioService.getNowPlayingText();
            if (shareTitle != null && shareTitle.length() > 0 && !shareTitle.equals(this.getString(R.string.no_track))) {
                msg = this.getString(R.string.listening_to, shareTitle);
            }

            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.hasShareableUri()) {
                if (msg.length() > 0) {
                    msg = msg + " ";
                }

                msg = msg + item.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            AudioItem item = this.playlist.getCurrentItem();
            msg = this.describeItem(item);
        }

        if (msg.length() == 0) {
            msg = this.getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", msg);
        return intent;
    }

    /**
     * Before the menu exists there is no item to put the spinner on, so the request is remembered
     * and onCreateOptionsMenu repeats it.
     */
    private void showProgressAction() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressActionWanted = false;
        } else {
            this.progressActionWanted = true;
        }

    }

    // Clears the seek bar and the current time.
    void resetProgress() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }

        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }

        this.setCurrentTimeText("0:00");
    }

    /**
     * Clearing the flag stops a later menu creation from showing a stale spinner.
     */
    final void hideProgressAction() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }

        this.progressActionWanted = false;
    }

    /**
     * Looks the seek bar up again on every call and enables it only while the service plays this
     * activity's playlist. In that case the maximum is the duration, and progress and both time
     * texts follow the service; an unknown position or duration (-1) shows 0:00. While playing, a
     * progress update is posted after 1000 ms, and a new SeekListener and the play/pause buttons
     * are set. Otherwise the bar is disabled and left as it is.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlaylistPlaying()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int currentPos = this.audioService.getPosition();
                    if (currentPos != -1) {
                        this.seekBar.setProgress(currentPos);
                        this.setCurrentTimeText(TimeFormatter.format(currentPos));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTimeText("0:00");
                    }

                    int totalTime = this.audioService.getDuration();
                    if (totalTime != -1) {
                        this.setTotalTimeText(TimeFormatter.format(totalTime));
                    } else {
                        this.setTotalTimeText("0:00");
                    }

                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }

                this.seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }

    }

    /**
     * The playlist goes into the manager's static slot before SAVE is sent, the same hand-over
     * that expandPlaylist uses.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.SAVE", null, this, Audio87923_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87923_playlist.json");
        Audio87923_PlaylistManager.setPlaylist(this.playlist);
        this.startService(intent);
    }

    // Starts the paused-state effect on the time display.
    void pauseTimeDisplay() {
        if (this.playerStateListener != null) {
            this.playerStateListener.startBlinking();
        }
    }

    /**
     * Both icons come from the stored preferences, not from the playlist.
     */
    void updateModeIcons() {
        this.updateShuffleIcon(this.getPlaylistMode());
        this.updateRepeatIcon(this.getRepeatMode());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // The helper runs before super, which finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control bar. Play hands this playlist to the service and plays its current
     * index, or 0 without a playlist; pause and stop go straight to the service. Previous and next
     * go to the service only when it plays this playlist; otherwise they move this playlist's
     * current index locally and redraw the list. The shuffle box toggles between SHUFFLE and
     * SEQUENTIAL, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS, OFF.
     */
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    Intent audioIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int index = this.playlist != null?this.playlist.getCurrentIndex():0;
                    audioIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
                    // Player type 0 matches what onStart sends when binding.
                    audioIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    this.startService(audioIntent);
                }
            } else if (v.getId() == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (v.getId() == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (v.getId() == R.id.prev) {
                if (this.isPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getPrevAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.next) {
                if (this.isPlaylistPlaying()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.advance(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.indicator_shuffle_box) {
                PlayOrder shuffle = this.getPlaylistMode();
                if (shuffle == PlayOrder.SEQUENTIAL) {
                    this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (v.getId() == R.id.indicator_repeat_box) {
                RepeatMode repeat = this.getRepeatMode();
                switch(repeat) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                }
            }
        }

    }

    /**
     * The menu item id carries the list position and the group id carries the action; listOffset
     * is added to turn the position into a playlist index. An id of -1 and groups without a case
     * go to super. Every other group returns true, even if it did nothing.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result;
        int index = item.getItemId();
        if (index != -1) {
            result = true;
            index += this.listOffset;
            switch(item.getGroupId()) {
                // Groups 1 to 3 map to the three RingtoneManager types and do nothing while their
                // flag is off.
                case 1:
                    if (this.ringtoneEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (this.notificationEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (this.alarmEnabled) {
                        this.setRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Share sends this item's describeItem text through ACTION_SEND as plain text, or
                // the app title line when that text is empty.
                case 4:
                    if (this.shareEnabled) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem sharedItem = this.playlist.getItem(index);
                            if (sharedItem != null) {
                                String msg = this.describeItem(sharedItem);
                                if (msg.length() == 0) {
                                    msg = this.getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
                                }

                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", msg);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (this.playlist != null) {
                        AudioItem infoItem = this.playlist.getItem(index);
                        if (infoItem != null) {
                            // Must be set before showDialog(3), because preparing that dialog
                            // reads pendingInfoItem to start the lookup.
                            this.pendingInfoItem = infoItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                default:
                    result = super.onContextItemSelected(item);
                    break;
                // Groups 11 and 12 differ only in the auto-play flag. Only cacheable, non-live
                // items are downloaded, either directly through a bound cache service or through a
                // DOWNLOAD intent that starts it.
                case 11:
                    if (this.playlist != null) {
                        AudioItem downloadItem = this.playlist.getItem(index);
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(downloadItem.getUri(), false, true);
                            } else {
                                Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", downloadItem.getUri());
                                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                this.startService(downloadIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem downloadItem = this.playlist.getItem(index);
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(downloadItem.getUri(), false, false);
                            } else {
                                Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", downloadItem.getUri());
                                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                this.startService(downloadIntent);
                            }
                        }
                    }
                    break;
                // Cancelling needs a bound cache service; without one the request is dropped.
                case 13:
                    if (this.playlist != null && this.cacheService != null) {
                        AudioItem cancelItem = this.playlist.getItem(index);
                        if (cancelItem != null) {
                            this.cacheService.cancelDownload(cancelItem.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both play the row.
                case 14:
                    this.playTrack(index);
                    break;
                case 15:
                    this.playTrack(index);
                    break;
                // Groups 16 and 17 pause or stop only when the row is the current track of the
                // playlist the service is playing; other rows are ignored.
                case 16:
                    if (this.audioService != null && this.playlist != null) {
                        boolean isCurrent = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        if (isCurrent) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null) {
                        boolean isCurrent = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        if (isCurrent) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    break;
                // On the playing row, both the player position and the stored progress go back to
                // 0. On any other row only the stored progress is reset, which needs the cache
                // service. The list is redrawn only if something changed.
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed = false;
                        boolean isCurrent = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        if (isCurrent) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                            }

                            changed = true;
                        } else if (this.cacheService != null) {
                            this.cacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                            changed = true;
                        }

                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Deletes the item's cached copy through the bound service or through a DELETE
                // intent.
                case 19:
                    if (this.playlist != null) {
                        AudioItem deleteItem = this.playlist.getItem(index);
                        if (deleteItem != null) {
                            if (this.cacheService != null) {
                                this.cacheService.deleteItem(deleteItem.getUri());
                            } else {
                                Intent deleteIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", deleteItem.getUri());
                                this.startService(deleteIntent);
                            }
                        }
                    }
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Builds the screen and then gets the playlist. If the manager is not already loading, an
     * expandable list is loaded from file with a maximum age of 86400000 ms (24 hours), or 0 when
     * track info was restored; any other list is built directly from the resource arrays. While
     * the manager is loading, the activity waits for its broadcast and shows the spinner if it is
     * expanding.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);
        ViewStub controlsStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            // The inflated layout keeps its own id.
            controlsStub.setInflatedId(View.NO_ID);
            // If inflation yields nothing, the stub is hidden.
            View controls = controlsStub.inflate();
            if (controls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView)controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException ignored) {
                        // keep the default text color
                    }
                }
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = this.findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }

        if (this.themeStyle == -1) {
            this.themeStyle = ActivityHelper.getThemeStyle(this);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, styleHelper.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, this.themeStyle);
        }

        ListView listView = this.getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        this.registerForContextMenu(listView);
        View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        boolean restoringInfo = false;
        // Restores the dialog and title state saved by onSaveInstanceState; a pending lookup alone
        // counts as restoring track info.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.pendingInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            if (this.pendingInfoItem != null) {
                restoringInfo = true;
            } else {
                restoringInfo = this.showingTrackInfo;
            }

            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.progressActionWanted = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // A pending refresh never carries over a recreation.
        this.refreshPending = false;
        if (!Audio87923_PlaylistManager.isLoading(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87923_track_types, R.array.Audio87923_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                long maxAge = 86400000L;
                // Both branches choose 0, and restoringInfo already includes showingTrackInfo, so
                // any restored track info state means a maximum age of 0.
                if (this.showingTrackInfo) {
                    maxAge = 0L;
                } else if (restoringInfo) {
                    maxAge = 0L;
                }

                this.loadPlaylist(maxAge);
            } else {
                PlaylistBuilder builder = new PlaylistBuilder(this);
                this.playlist = builder.setName("Audio87923/playlist_515653_530702_87923").setTracks(this, R.array.Audio87923_track_files, R.array.Audio87923_track_titles, R.array.Audio87923_track_descriptions, R.array.Audio87923_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.updateListAdapter(listView);
            }
        } else {
            // With saved state, the restored flags are kept; otherwise they are recomputed from
            // the resource arrays.
            if (savedInstanceState == null) {
                this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87923_track_types, R.array.Audio87923_track_files);
            }

            if (Audio87923_PlaylistManager.isExpanding(this)) {
                this.showProgressAction();
            }
        }

        // The volume keys control playback volume on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            this.initialRotation = display.getRotation();
        }

    }

    /**
     * Adds entries only for a row with a valid playlist index. Each entry's id is the list
     * position, which onContextItemSelected turns back into an index, and its group is the action:
     * 6 info (only for a non-null item), 1 ringtone (also needs a phone radio), 2 notification, 3
     * alarm, 4 share.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (this.ringtoneEnabled && this.isPhoneIdle()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (this.notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (this.alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (this.shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }

    }

    /**
     * The framework creates each managed dialog once per id and calls onPrepareDialog on each
     * showing. Id 0 is the about dialog. Id 2 is the track info view, whose root is kept in
     * trackInfoView for onPrepareDialog and onSaveInstanceState. Id 3 is an indeterminate progress
     * dialog shown during a lookup, and 1 and other ids go to super.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 0:
                dialog = AboutDialogFactory.createDialog(this);
                break;
            case 1:
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                this.trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new InfoOkListener(this)).setOnCancelListener(new InfoCancelListener(this)).create();
                break;
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
                dialog = progressDialog;
        }

        return dialog;
    }

    /**
     * The share intent is built once here, from the track playing when the menu is created. The
     * refresh item is kept only when needRefreshAction is set, and a spinner requested earlier is
     * shown on it now.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(this.createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressActionWanted) {
                this.showProgressAction();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running info lookup, drops the service reference and clears the album art
     * drawables.
     */
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }

        this.pendingInfoItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }

    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = this.listOffset + position;
        // Negative indexes are ignored.
        if (index >= 0) {
            this.playTrack(index);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Stop, refresh, share and goto_current_track are always handled here, and the repeat items
     * only with a playlist. The shuffle items change the mode but leave recognizedItem false, so
     * ActivityHelper and then super still get them. goto_current_track always reports that there
     * is no current track.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean recognizedItem = false;
        switch(item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }

                recognizedItem = true;
                break;
            case R.id.refresh:
                // The scroll position is stored first, so the list returns to it after expanding.
                this.savePosition();
                this.expandPlaylist();
                recognizedItem = true;
                break;
            case R.id.share:
                this.startActivity(this.createShareIntent());
                recognizedItem = true;
                break;
            case R.id.shuffle_mode_on:
                this.setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    recognizedItem = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    recognizedItem = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    recognizedItem = true;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                recognizedItem = true;
        }

        if (!recognizedItem) {
            recognizedItem = ActivityHelper.handleOptionsItem(this, item);
        }

        if (!recognizedItem) {
            recognizedItem = super.onOptionsItemSelected(item);
        }

        return recognizedItem;
    }

    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Stored on every pause so updateListAdapter can restore it.
        this.savePosition();
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, fills the info view from the trackInfo fields while showingTrackInfo is set.
     * For dialog 3, starts the lookup for pendingInfoItem and keeps the task in infoTask; a
     * missing item posts InfoNotFoundRunnable instead.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Each field follows one rule: non-empty text shows its heading, divider and value,
            // and empty text hides all three.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // A missing title still shows its row, with the track_has_no_title text.
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }

                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }

                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }

                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView infoScroll = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (infoScroll != null) {
                            // Posted so it runs after the new text has been laid out.
                            infoScroll.post(new ScrollToTopRunnable2(this, infoScroll));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem info = this.pendingInfoItem;
            if (info != null) {
                // Live streams use LiveStreamTask on the URI, assets use MetadataLoadTask on an
                // asset file descriptor, and anything else uses StreamInfoLoader on the URI.
                if (info.getType().isLiveStream()) {
                    this.pendingInfoItem = info;
                    PlaylistCallback metaLoader = new PlaylistCallback(this, info);
                    LiveStreamTask liveTask = new LiveStreamTask(metaLoader);
                    this.infoTask = liveTask;
                    liveTask.execute(info.getUri());
                } else {
                    this.pendingInfoItem = info;
                    InfoCallback infoCallback = new InfoCallback(this, info);
                    if (info.isAsset()) {
                        MetadataLoadTask metadataTask = new MetadataLoadTask(infoCallback);
                        this.infoTask = metadataTask;

                        try {
                            String path = info.getUri();
                            String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // Asset paths are relative to the playlist folder when one is set:
                            // folder f and URI a.mp3 open f/a.mp3.
                            if (folder != null && !"".equals(folder)) {
                                path = folder + "/" + path;
                            }

                            AssetFileDescriptor descriptor = this.getAssets().openFd(path);
                            metadataTask.execute(new AssetFileDescriptor[]{descriptor});
                        } catch (IOException ex) {
                            // A missing asset clears the pending lookup and reports the error
                            // through the handler, which runs after this preparation returns.
                            ex.printStackTrace();
                            this.infoTask = null;
                            this.pendingInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new InfoErrorRunnable(this, info));
                            }
                        }
                    } else {
                        StreamInfoLoader streamTask = new StreamInfoLoader(infoCallback);
                        this.infoTask = streamTask;
                        streamTask.execute(info.getUri());
                    }
                }
            } else if (this.handler != null) {
                this.handler.post(new InfoNotFoundRunnable(this));
            }
        }

    }

    /**
     * Ticks the submenu entries that match the stored modes each time the menu is shown; a repeat
     * mode without a case ticks off.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleSubMenu = shuffleItem.getSubMenu();
            if (shuffleSubMenu != null) {
                MenuItem shuffleModeItem = shuffleSubMenu.findItem(this.getPlaylistMode() == PlayOrder.SEQUENTIAL?R.id.shuffle_mode_off:R.id.shuffle_mode_on);
                if (shuffleModeItem != null) {
                    shuffleModeItem.setChecked(true);
                }
            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu repeatSubMenu = repeatModeItem.getSubMenu();
            if (repeatSubMenu != null) {
                RepeatMode repeatMode = this.getRepeatMode();
                int itemId = 0;
                switch(repeatMode) {
                    case OFF:
                        itemId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = R.id.repeat_mode_off;
                }

                MenuItem repeatChoice = repeatSubMenu.findItem(itemId);
                if (repeatChoice != null) {
                    repeatChoice.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are re-synced. Status EXPANDED triggers a new expansion, SAVED
        // triggers a load accepting files up to 86400000 ms old, and other statuses do nothing.
        if (this.playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio87923_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }

    }

    protected void onRestoreInstanceState(Bundle state) {
        // Kept in a field because the list is restored in onResume.
        super.onRestoreInstanceState(state);
        this.listState = state.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            ListView listview = this.getListView();
            // Cleared after use, so later resumes do not jump back to the old position.
            listview.onRestoreInstanceState(this.listState);
            this.listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the mark.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll state and everything onCreate reads back. The dialog scroll offset is
     * refreshed from the live scroll view and written only while the info dialog is showing.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.pendingInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingInfoItem);
        }

        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressActionWanted);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the player service unless it is connected or a bind is pending, binds the cache
     * service, registers the three receivers and brings the seek bar up to date.
     */
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBar actionBar = this.getSupportActionBar();
        ActivityHelper.updateActionBar(actionBar, this.themeStyle);
        this.playerType = PodcastPreferences.getPlayerType(this);
        // serviceBinding is set before bindService, so playTrack and a later onStart do not bind
        // again before the connection arrives.
        if (!this.serviceConnected && !this.serviceBinding) {
            this.serviceBinding = true;
            Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.playerConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start, paired with the unbind in onStop.
        this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);

        if (this.serviceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.serviceReceiver = new Audio87923$AudioServiceReceiver(this);
            if (this.serviceReceiver != null) {
                this.registerReceiver(this.serviceReceiver, filter);
            }
        }

        if (this.ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio87923$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, filter);
            }
        }

        if (this.playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio87923$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, filter);
            }
        }

        // With no service yet, updateSeekBar leaves the bar disabled.
        this.updateSeekBar();
    }

    /**
     * Undoes onStart. It saves an expandable playlist unless the manager is already saving,
     * cancels the cache sync, unbinds both services, unregisters the receivers and forgets cached
     * views.
     */
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio87923_PlaylistManager.isSaving(this)) {
            this.savePlaylist();
        }

        if (this.playlistLoadTask != null) {
            this.playlistLoadTask.cancel(true);
            this.playlistLoadTask = null;
        }

        // Unbinding happens once the connection is established or while a bind is pending.
        if (this.serviceConnected || this.serviceBinding) {
            this.unbindService(this.playerConnection);
            this.serviceConnected = false;
            this.serviceBinding = false;
        }
        this.unbindService(this.cacheConnection);
        this.serviceBound = false;

        if (this.serviceReceiver != null) {
            this.unregisterReceiver(this.serviceReceiver);
            this.serviceReceiver = null;
        }

        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }

        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }

        // Cached views are dropped so the next start looks them up again.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideProgressAction();
        ActivityLifecycleHelper.onStop(this);
    }

    protected void onUserLeaveHint() {
    }

}
