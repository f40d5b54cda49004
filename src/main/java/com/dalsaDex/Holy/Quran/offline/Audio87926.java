/*
 * Runs a playlist screen over a bound AudioService and a bound AudioCacheService. Taps,
 * context-menu items and options-menu items become service intents or direct service calls, and
 * three receivers turn the services' broadcasts back into view updates. The playlist field is the
 * shared state: onCreate builds it from resource arrays or asks the playlist manager to load or
 * expand it, and the manager's receiver replaces it when results arrive. Most playback UI is gated
 * by isPlayingPlaylist(), because the service may hold a different list. Shuffle and repeat modes
 * live in a shared preferences file, while the scroll position and current track live in the
 * activity's own preferences.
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
 * Playlist screen for one fixed set of tracks. It binds to AudioService and registers its three
 * receivers only between onStart and onStop. The playlist comes either straight from resource
 * arrays or through Audio87926_PlaylistManager, which loads, expands and saves it as JSON.
 */
public class Audio87926 extends SherlockListActivity
        implements View.OnClickListener {
    /**
     * Shared by all instances. onCreate asks it whether the action bar's home button acts as up.
     */
    private static HomeUpChecker homeUpChecker = new HomeUpChecker();
    /**
     * Not reassigned anywhere in this class, so access$4600 always returns true.
     */
    private static boolean defaultEnabled = true;
    /**
     * The list this screen shows. It may be null until the manager finishes loading or expanding,
     * and the manager's receiver replaces it on each result.
     */
    Playlist playlist;
    /**
     * Stays -1 until onCreate fills it from ActivityHelper.getThemeStyle. It is then passed to the
     * action bar styling and to ActivityHelper.getAppTitle.
     */
    int themeStyle = -1;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    /**
     * Cached on first lookup by setCurrentTimeText. stopTimeBlink does nothing while it is still
     * null.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    private ImageView albumArtView;
    /**
     * Re-found by every updateSeekBar call and cleared in onStop. The service receiver writes
     * progress into it directly.
     */
    SeekBar seekBar;
    /**
     * Added to adapter positions to get playlist indexes. It is not assigned in this class, so it
     * stays 0 and rows map one to one onto playlist indexes.
     */
    private int listOffset;
    private View trackInfoView;
    private PlayerType playerType;
    PlaylistLoader playlistLoader;
    private Toast toast;
    AudioService audioService;
    private ServiceConnection playlistServiceConnection;
    private Audio87926$AudioServiceReceiver audioServiceReceiver;
    private Audio87926$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87926$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * At most one cache sync runs at a time. startCacheSync cancels the previous task before
     * replacing it, and onStop and access$7400 cancel and clear it.
     */
    private CacheRefreshTask22 playlistTask;
    /**
     * Holds the result of bindService, so onStop unbinds only a cache binding that the system
     * accepted.
     */
    boolean cacheServiceBound;
    /**
     * Read by playTrack to choose between binding and refreshing the seek bar. onStop resets it.
     */
    boolean serviceBound;
    /**
     * Set as soon as bindService is called, so onStart and playTrack do not issue a second bind
     * before the connection arrives. onStop unbinds when either flag is set.
     */
    private boolean serviceBindRequested;
    private ServiceConnection audioServiceConnection;
    /**
     * Stays null until the cache connection delivers the service. The context-menu cache actions
     * fall back to starting AudioCacheService with an intent while it is null.
     */
    AudioCacheService audioCacheService;
    /**
     * Exists only while the options menu keeps the refresh item. Otherwise it is null, and the
     * spinner is shown through refreshInProgress instead.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a spinner request made before the menu existed. onCreateOptionsMenu replays it,
     * and it is saved across recreation as StartProgressWhenActionReady.
     */
    private boolean refreshInProgress;
    /**
     * True for expandable playlists; when it is false, onCreateOptionsMenu removes the refresh
     * item.
     */
    private boolean needRefreshAction;
    /**
     * The constructor sets all five menu flags to true, and this class does not change them. Each
     * flag gates its own context-menu entry and action.
     */
    private boolean ringtoneMenuEnabled;
    private boolean notificationMenuEnabled;
    private boolean alarmMenuEnabled;
    private boolean shareMenuEnabled;
    private boolean shareActionEnabled;
    /**
     * Carries the list view's scroll state from onRestoreInstanceState to onResume, which applies
     * it once and clears it.
     */
    private Parcelable listState;
    /**
     * Decides whether the list comes through the playlist manager rather than straight from the
     * resource arrays. It also drives saving in onStop and reloading in onRestart.
     */
    private boolean playlistIsExpandable;
    /**
     * When true, the next refreshListAdapter call that has both a playlist and a bound service may
     * start track 0.
     */
    boolean needsInitialScroll;
    private boolean retainingConfig;
    boolean hasPendingDialog;
    /**
     * Created with the activity, so the track-info follow-up tasks it posts run on the UI thread.
     */
    private final Handler uiHandler;
    /**
     * Stays -1 until onCreate reads the display's rotation.
     */
    private int lastRotation;
    /**
     * The running track-info fetch. onDestroy cancels it, and access$4400 clears it when the fetch
     * ends.
     */
    TrackInfoLoader infoTask;
    /**
     * The item whose info dialog was requested. It is saved as GettingTrackInfo, so a recreated
     * screen knows a fetch was pending.
     */
    AudioItem pendingTrackItem;
    /**
     * True while the track info dialog shows fetched data. onPrepareDialog fills the views only
     * when it is set.
     */
    boolean showingTrackInfo;
    /**
     * Scroll offset of the info dialog's description. It is read from the live view in
     * onSaveInstanceState and reset to 0 by access$4800.
     */
    int trackInfoScrollY;
    /**
     * The six trackInfo strings feed onPrepareDialog and round-trip through the saved-state bundle
     * under matching keys.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The last text passed to setTrackTitle, kept even when the title view is missing. It is saved
     * as StatusText, and the service receiver compares it with the no-track string.
     */
    String statusText;

    /**
     * Builds the service connections and runnables once per instance. unbindService must receive
     * the same connection object that bindService was given, and onStart and onStop reuse these
     * fields.
     */
    public Audio87926() {
        playerType = PlayerType.STREAM;
        toast = null;
        serviceBound = false;
        serviceBindRequested = false;
        ringtoneMenuEnabled = true;
        notificationMenuEnabled = true;
        alarmMenuEnabled = true;
        shareMenuEnabled = true;
        shareActionEnabled = true;
        hasPendingDialog = false;
        uiHandler = new Handler();
        lastRotation = -1;
        playlistServiceConnection = new PlaybackServiceConnection22(this);
        audioServiceConnection = new CacheServiceConnection23(this);
        // Blinking the current time is the paused-state cue; startTimeBlink and stopTimeBlink
        // drive this helper.
        progressHelper = new ProgressHelper(new BlinkTask22(this));
        seekBarUpdater = new ProgressUpdater22(this);
    }

    /**
     * Builds the share or now-playing line for one item. For example, title "T", artist "A" and
     * year "Y" give "T (A, Y)". The URI is appended after a space when hasShareableUri() is true. An
     * item without a title falls back to its URI alone. A null item, or one with neither title nor
     * URI, gives "".
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = "";
        if (item != null) {
            final String title = item.getTitle();
            if (title != null && title.length() > 0) {
                text = title;
                final String artist = item.getArtist();
                final String album = item.getAlbum();
                final String year = item.getYear();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                // Each present part is added after the first one with a comma. Title "T" with only
                // year "Y" gives "T (Y)", and with album "B" and year "Y" gives "T (B, Y)".
                if ((hasArtist || hasAlbum) || hasYear) {
                    text += " (";
                    if (hasArtist) {
                        text += artist;
                        if (hasAlbum) {
                            text = text + ", " + album;
                        }
                        if (hasYear) {
                            text = text + ", " + year;
                        }
                    } else if (hasAlbum) {
                        text += album;
                        if (hasYear) {
                            text = text + ", " + year;
                        }
                    } else if (hasYear) {
                        text += year;
                    }
                    text += ")";
                }
                // Reached only when the title is non-empty, so text is never empty here and the
                // space is always added.
                if (item.hasShareableUri()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += item.getUri();
                }
            } else {
                // Without a title the URI alone is used, so it is never appended twice.
                final String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    text = item.getUri();
                }
            }
        }
        // Only non-empty text is wrapped in the listening_to format; an empty result stays "".
        return text.length() > 0 ? this.getString(R.string.listening_to, text) : text;
    }

    /**
     * Checks run in order: external storage is mounted, a playlist exists, the index holds an
     * item, the item is not a live stream, and for TYPE_RINGTONE the device has a phone radio. The
     * first failed check shows a toast. Otherwise SetRingtoneService is started with the item, the
     * playlist folder and the type.
     */
    private void setAsRingtone(final int position, final int ringtoneType) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other storage state takes
        // the no-external-storage toast.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item = null;
                if (this.playlist.isValidIndex(position)) {
                    item = this.playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // getRingtoneTypeName throws for a type other than the three
                        // RingtoneManager types, and this is reached with whatever type the caller
                        // passed.
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!this.hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to read Audio87926_playlist.json, passing maxAgeMillis unchanged.
     * The manager's receiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED answers.
     */
    private void loadPlaylist(final long maxAgeMillis) {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.LOAD", null, this, Audio87926_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87926_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards swaps the current playlist into it. It
     * then restores the scroll position stored by savePlaybackPosition. A null list view makes it
     * do nothing.
     */
    void refreshListAdapter(final ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio87926));
            } else {
                final PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(this.playlist);
                }
            }
            final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                // With nothing saved, both values default to 0, which scrolls the list to its
                // first row.
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            if (this.needsInitialScroll && this.playlist != null && this.audioService != null) {
                final boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                // Auto-plays track 0 only if the service is stopped, or paused on a different
                // playlist, so it never interrupts the user's own playback.
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !samePlaylist)) {
                    this.playTrack(0);
                }
                // Cleared only inside this branch, so while the playlist or the service is
                // missing, a later call retries the auto-play check.
                this.needsInitialScroll = false;
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the shuffle-off icon.
     */
    void updatePlaylistModeIndicator(final PlayOrder playOrder) {
        final ImageView imageView = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playOrder) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies the order to both the activity's list and the service's list, stores it, and shows
     * message as a toast when message is non-empty.
     */
    private void setPlaylistMode(final PlayOrder playOrder, final String message) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(playOrder);
            if (playOrder == PlayOrder.SHUFFLE) {
                // Switching to shuffle reshuffles the list every time, even when shuffle was
                // already on.
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);
            // The service list is not reshuffled when hasSameOrder reports that it already follows
            // the activity's list, which was just shuffled above.
            if (playOrder == PlayOrder.SHUFFLE && (this.playlist == null || !servicePlaylist.hasSameOrder(this.playlist))) {
                servicePlaylist.shuffle();
            }
        }
        this.updatePlaylistModeIndicator(playOrder);
        // This file and key are the ones getPlaylistMode reads back. commit writes synchronously
        // before the toast is shown.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playOrder.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    void updateRepeatModeIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    /**
     * Pushes the mode to the service and to the list, redraws the indicator, and stores
     * REPEAT_MODE for getRepeatMode. A non-empty message is shown as a toast.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        this.updateRepeatModeIndicator(repeatMode);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
            // One Toast is created lazily and reused, so each call replaces the text already on
            // screen.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }
    }

    /**
     * Pause is shown only while playing and while the service is playing this screen's list.
     * Otherwise play is shown. The buttons are looked up lazily because onCreate may not have
     * found them.
     */
    void updatePlayPauseButtons(final boolean playing) {
        final boolean showPause = playing && this.isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty, and a file exists at the
     * path the service maps the URI to.
     */
    boolean isCached(final String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Marks the position as current, hands the list to the service, and starts the service's play
     * action with TRACK_INDEX. The item is read through the list adapter, so the adapter must
     * already be set. When the service is not bound yet, it binds with the same intent; otherwise
     * it refreshes the seek bar at once.
     */
    void playTrack(final int position) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(position);
        }
        final AudioItem audioItem = (AudioItem) this.getListAdapter().getItem(position);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", position);
            this.startService(intent);
            // Dropping the cached title view makes the next updateSeekBar rewrite the title from
            // the service's now-playing text.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.serviceBindRequested = true;
                this.bindService(intent, this.playlistServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.updateSeekBar();
            }
        }
    }

    /**
     * Before handing playlist to the service, carries over the service's position when the service
     * holds a matching but different list object. A service list that does not match makes this
     * return early, leaving the service alone. The player state is copied whenever the service has
     * a list.
     */
    void applyPlaylist(final Playlist playlist) {
        if (this.audioService != null && playlist != null) {
            final Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                if (!servicePlaylist.equals(this.playlist)) {
                    if (!servicePlaylist.matches(playlist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's index is kept when its item is still the service's current
                    // item. Otherwise the current item is searched for in the new list, first as
                    // an item and then by URI. For example, service index 4 is no longer current
                    // and the current item sits at 2 in the new list, so index 2 is used.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        final AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // A failed search leaves -1, which is not a valid index, so the new list keeps
                    // its own current index.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                playlist.setPlayerState(this.audioService.getState());
            }
            this.audioService.setPlaylist(playlist);
            this.audioService.refresh();
        }
    }

    private void setTotalTimeText(final String text) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView) this.findViewById(R.id.time_total);
        }
        if (this.timeTotalView != null) {
            this.timeTotalView.setText(text);
        }
    }

    /**
     * Throws IllegalArgumentException for any type other than RINGTONE, NOTIFICATION or ALARM.
     */
    private String getRingtoneTypeName(final int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                return this.getString(R.string.ringtone);
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                return this.getString(R.string.notification_sound);
            }
            case RingtoneManager.TYPE_ALARM: {
                return this.getString(R.string.alarm_sound);
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
    }

    void setCurrentTimeText(final String text) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(text);
        }
    }

    /**
     * statusText is stored even when the view is not found, so it can still be saved and restored.
     */
    final void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * Builds a named playlist with the stored modes, without setting tracks here. It publishes
     * that list through the manager's static current playlist and asks the manager to fill it from
     * the four resource arrays, save it to the JSON file, and broadcast the result. The spinner
     * stays until PLAYLIST_EXPANDED or an expansion error arrives.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87926_PlaylistManager.class);
        final Playlist built = new PlaylistBuilder(this).setName("Audio87926/playlist_515653_530702_87926").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (built != null) {
            Audio87926_PlaylistManager.setCurrentPlaylist(built);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87926_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87926_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87926_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87926_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87926_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        } else {
            // When the build fails, the screen shows whatever list it already holds.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.refreshListAdapter(this.getListView());
        }
    }

    /**
     * The stored preference wins, and a missing key gives OFF. The playlist and service fallbacks
     * apply only when getSharedPreferences returns null, because valueOf never returns null. A
     * stored name that is not a RepeatMode makes valueOf throw.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Follows the same rules as getRepeatMode: the stored value wins, with SEQUENTIAL when the key
     * is absent.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            playOrder = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (this.playlist != null) {
                playOrder = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                playOrder = this.audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * Stores the first visible row and its pixel offset for setSelectionFromTop in
     * refreshListAdapter. For example, row 12 scrolled 30 pixels above the top saves listIndex 12
     * and listTop -30. It also stores the player state and the current index, which access$7200
     * restores.
     */
    private void savePlaybackPosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        int top;
        if (child != null) {
            top = child.getTop();
        } else {
            top = 0;
        }
        final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlayerState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    /**
     * False while unbound or before a playlist exists. Otherwise matches() decides whether the
     * service's list is this screen's list.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * The time view is forced visible after blinking stops, so it is never left hidden.
     */
    void stopTimeBlink() {
        if (this.progressHelper != null && this.timeCurrentView != null) {
            this.progressHelper.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startTimeBlink() {
        if (this.progressHelper != null) {
            this.progressHelper.startBlinking();
        }
    }

    /**
     * A missing TelephonyManager is treated as having phone service. Only PHONE_TYPE_NONE counts
     * as no radio.
     */
    private boolean hasPhoneService() {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Prefers the service's now-playing text, unless it is the no-track string, followed by a
     * shareable URI. Without a service track it describes the playlist's current item. The last
     * fallback is listening_to with the app title, so the shared text is never empty.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
                text = this.getString(R.string.listening_to, nowPlaying);
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.hasShareableUri()) {
                if (text.length() > 0) {
                    text += " ";
                }
                text += currentItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            text = this.buildNowPlayingText(this.playlist.getCurrentItem());
        }
        if (text.length() == 0) {
            text = this.getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }

    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            // An indeterminate progress view replaces the refresh icon until hideRefreshProgress
            // clears it.
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        } else {
            // The menu is not ready yet; start the progress once it is created.
            this.refreshInProgress = true;
        }
    }

    /**
     * Unlike updateSeekBar, this keeps a seek bar that was already found and only zeroes the
     * progress and the time.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setCurrentTimeText("0:00");
    }

    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        // Cleared even without a menu item, so a pending spinner request is dropped as well.
        this.refreshInProgress = false;
    }

    /**
     * The seek bar is always looked up again and is enabled only while the service plays this
     * screen's list. The maximum and progress come from the service's duration and position. A
     * value of -1 for either shows 0:00, and while playing, seekBarUpdater is posted to run one
     * second later.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is written only after the cached view was dropped, for example by
                    // playTrack or onStop.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int position = this.audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        this.setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTimeText("0:00");
                    }
                    final int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        this.setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        this.setTotalTimeText("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.seekBarUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                // The listener is reattached on every call, so each refresh installs a fresh
                // SeekBarListener22.
                this.seekBar.setOnSeekBarChangeListener(new SeekBarListener22(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Publishes this list through the manager's static current playlist before starting the SAVE
     * action. The manager's receiver takes no action on PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.SAVE", null, this, Audio87926_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87926_playlist.json");
        Audio87926_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            // Play hands this list to the service and starts at the playlist's current index, or
            // at 0 when there is no playlist.
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int index = 0;
                    if (this.playlist != null) {
                        index = this.playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // While the service plays another list, previous and next only move this list's
                // cursor and redraw the rows, without starting playback.
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getPrevAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.advance(AdvanceMode.MANUAL);
                    final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * The group id selects the action, and the item id is the row position that
     * onCreateContextMenu gave each entry; listOffset turns that position into a playlist index.
     * Every handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // An item id of -1 carries no row, so it goes straight to the default handling.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        final int index = this.listOffset + itemId;
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 14: {
                this.playTrack(index);
                break;
            }
            case 15: {
                this.playTrack(index);
                break;
            }
            case 16: {
                // Pause and stop act only on the row that is the current track of the list the
                // service is playing. Otherwise nothing happens.
                if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                    this.audioService.refresh();
                    this.audioService.setAutoPlay(false);
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
                break;
            }
            case 17: {
                if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                    this.audioService.refresh();
                    this.audioService.setAutoPlay(false);
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            }
            // Rewind seeks the service to 0 when the row is the current track of the playing list.
            // It also resets the cache's stored progress for the row's URI when the cache service
            // is bound. The rows are redrawn only when one of these happened.
            case 18: {
                if (this.audioService != null && this.playlist != null) {
                    boolean changed;
                    if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        this.audioService.seekTo(0);
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                        }
                        changed = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                        changed = true;
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                        if (baseAdapter != null) {
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            // The three ringtone groups share setAsRingtone and differ only in the RingtoneManager
            // type.
            case 1: {
                if (this.ringtoneMenuEnabled) {
                    this.setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (this.notificationMenuEnabled) {
                    this.setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (this.alarmMenuEnabled) {
                    this.setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            // Shares a single row's text rather than the now-playing track. An empty description
            // falls back to listening_to with the app title.
            case 4: {
                if (!this.shareMenuEnabled) {
                    break;
                }
                Intent shareIntent = null;
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        String text = this.buildNowPlayingText(item);
                        if (text.length() == 0) {
                            text = this.getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
                        }
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra("android.intent.extra.TEXT", text);
                    } else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                break;
            }
            // Track info opens the progress dialog 3, whose onPrepareDialog starts the fetch for
            // pendingTrackItem.
            case 6: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        this.pendingTrackItem = item;
                        this.showDialog(3);
                    }
                }
                break;
            }
            // Both download groups skip live streams and items that cannot be cached. The direct
            // call's last argument matches the AUTOPLAY extra the fallback intent sends: true
            // here, false for group 12.
            case 11: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(index);
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadAudio(item.getUri(), false, true);
                            break;
                        }
                        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", item.getUri());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                        this.startService(intent);
                    }
                }
                break;
            }
            case 12: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(index);
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.downloadAudio(item.getUri(), false, false);
                            break;
                        }
                        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", item.getUri());
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                        this.startService(intent);
                    }
                }
                break;
            }
            // Deletes through the bound cache service, or else through a DELETE intent to
            // AudioCacheService.
            case 19: {
                if (this.playlist != null) {
                    final AudioItem item = this.playlist.getItem(index);
                    if (item != null) {
                        if (this.audioCacheService != null) {
                            this.audioCacheService.deleteItem(item.getUri());
                            break;
                        }
                        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", item.getUri());
                        this.startService(intent);
                    }
                }
                break;
            }
            // Cancelling needs the bound cache service and has no intent fallback.
            case 13: {
                if (this.playlist == null || this.audioCacheService == null) {
                    break;
                }
                final AudioItem item = this.playlist.getItem(index);
                if (item == null) {
                    break;
                }
                this.audioCacheService.cancelDownload(item.getUri());
                break;
            }
        }
        return true;
    }

    /**
     * Inflates the controls, wires the buttons, applies the theme, restores the saved state, and
     * then decides where the playlist comes from.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);
        final ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // The inflated controls keep the id from their own layout.
            viewStub.setInflatedId(View.NO_ID);
            final View controls = viewStub.inflate();
            if (controls == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                final TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // A colour that fails to parse leaves the layout's own text colour.
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException ex) {}
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton prevButton = (ImageButton) this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        final ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        final View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        final View repeatBox = this.findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        if (this.themeStyle == -1) {
            this.themeStyle = ActivityHelper.getThemeStyle(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.setupActionBar(supportActionBar, false, Audio87926.homeUpChecker.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, supportActionBar, this.themeStyle);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        final View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        boolean trackInfoPending;
        // Restores the fields that onSaveInstanceState wrote under the same keys.
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.pendingTrackItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            trackInfoPending = this.showingTrackInfo;
            if (this.pendingTrackItem != null) {
                // A pending track item counts as track info in progress even when no dialog was
                // showing.
                trackInfoPending = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.refreshInProgress = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistIsExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        this.needsInitialScroll = false;
        // When the manager is idle, an expandable list is loaded from the saved JSON and a fixed
        // list is built directly from the resource arrays. While the manager is busy, the screen
        // waits for its broadcast and only restores the spinner.
        if (!Audio87926_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio87926_track_types, R.array.Audio87926_track_files);
            if (this.playlistIsExpandable) {
                this.needRefreshAction = true;
                // A saved playlist up to one day old is reused unless track info is being restored.
                this.loadPlaylist(!this.showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
            } else {
                this.playlist = new PlaylistBuilder(this).setName("Audio87926/playlist_515653_530702_87926").setTracks(this, R.array.Audio87926_track_files, R.array.Audio87926_track_titles, R.array.Audio87926_track_descriptions, R.array.Audio87926_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.refreshListAdapter(listView);
            }
        } else {
            // With a saved bundle, the restored expandability flags are kept; only a fresh start
            // computes them again.
            if (bundle == null) {
                final boolean playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio87926_track_types, R.array.Audio87926_track_files);
                this.playlistIsExpandable = playlistIsExpandable;
                this.needRefreshAction = playlistIsExpandable;
            }
            if (Audio87926_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // The hardware volume keys adjust playback volume on this screen.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        // Records the current rotation in lastRotation.
        final Display defaultDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Entries are added only for rows with a valid playlist index. Each entry's item id is the row
     * position and its group id is the action that onContextItemSelected handles. The ringtone
     * entry also needs a phone radio.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        final int index = menuInfo.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            final AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                contextMenu.setHeaderTitle(item.getTitle());
                contextMenu.add(6, menuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneMenuEnabled && this.hasPhoneService()) {
                contextMenu.add(1, menuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationMenuEnabled) {
                contextMenu.add(2, menuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmMenuEnabled) {
                contextMenu.add(3, menuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareMenuEnabled) {
                contextMenu.add(4, menuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 2 keeps its inflated view in trackInfoView so onPrepareDialog can fill it, and dialog
     * 3 is the progress dialog shown while track info is fetched.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
            case 0: {
                dialog = AboutDialogFactory.createDialog(this);
                break;
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ClickDismissListener22(this)).setOnCancelListener(new CancelDismissListener22(this)).create();
                break;
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener22(this));
                break;
            }
        }
        return dialog;
    }

    /**
     * The share intent is built when the menu is created, from the playback state at that moment.
     * The refresh item is kept only when needRefreshAction is set, and a spinner requested earlier
     * is started on it.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareActionEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshInProgress) {
                this.showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info fetch and drops the service reference and the album art drawables.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingTrackItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    /**
     * A negative playlist index is ignored, but the base class still sees the click.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        final int index = this.listOffset + position;
        if (index >= 0) {
            this.playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Shuffle items leave handled false, so ActivityHelper.handleOptionsItem and then the base
     * class still see them. Repeat items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            default: {
                handled = false;
                break;
            }
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            }
            case R.id.refresh: {
                // The scroll position is stored before expanding, so refreshListAdapter can
                // restore it after the new list arrives.
                this.savePlaybackPosition();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.setPlaylistMode(PlayOrder.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                break;
            }
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
        }
        if (!handled && !ActivityHelper.handleOptionsItem(this, menuItem)) {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Stores the scroll position and current track each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        this.savePlaybackPosition();
        this.retainingConfig = false;
    }

    /**
     * For dialog 2, each section's heading, line and text are shown only when its field is
     * non-empty; an empty title shows track_has_no_title. For dialog 3 this starts the fetch.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(R.string.track_has_no_title));
                    }
                }
                final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                final TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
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
                final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                final TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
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
                final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                final TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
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
                final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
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
                final View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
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
                        // The saved description scroll offset is applied after layout through a
                        // posted runnable.
                        final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollRunnable22(this, scrollView));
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
            // Live streams use LiveStreamTask, assets are read through an asset file descriptor,
            // and any other item is fetched with StreamInfoLoader.
            final AudioItem pendingTrackItem = this.pendingTrackItem;
            if (pendingTrackItem != null) {
                if (pendingTrackItem.getType().isLiveStream()) {
                    this.pendingTrackItem = pendingTrackItem;
                    final MetadataCallback22 liveCallback = new MetadataCallback22(this, pendingTrackItem);
                    final LiveStreamTask liveStreamTask = new LiveStreamTask(liveCallback);
                    this.infoTask = liveStreamTask;
                    liveStreamTask.execute(pendingTrackItem.getUri());
                } else {
                    this.pendingTrackItem = pendingTrackItem;
                    final TrackInfoCallback22 callback = new TrackInfoCallback22(this, pendingTrackItem);
                    if (pendingTrackItem.isAsset()) {
                        final MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
                        this.infoTask = metadataLoadTask;
                        try {
                            final String uri = pendingTrackItem.getUri();
                            final String folder = this.playlist != null ? this.playlist.getFolder() : null;
                            // The asset path is the playlist folder joined with the URI. For
                            // example, folder "a" and URI "b.mp3" give "a/b.mp3", and an empty or
                            // missing folder gives "b.mp3".
                            final String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            metadataLoadTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            this.infoTask = null;
                            this.pendingTrackItem = null;
                            if (this.uiHandler != null) {
                                this.uiHandler.post(new PlaybackStartTask22(this, pendingTrackItem));
                            }
                        }
                    } else {
                        final StreamInfoLoader streamInfoLoader = new StreamInfoLoader(callback);
                        this.infoTask = streamInfoLoader;
                        streamInfoLoader.execute(pendingTrackItem.getUri());
                    }
                }
            } else if (this.uiHandler != null) {
                this.uiHandler.post(new TrackInfoErrorTask22(this));
            }
        }
    }

    /**
     * Checks the shuffle and repeat radio items that match the stored modes each time the menu
     * opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            final SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem shuffleChoice;
                if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    shuffleChoice = shuffleMenu.findItem(R.id.shuffle_mode_off);
                } else {
                    shuffleChoice = shuffleMenu.findItem(R.id.shuffle_mode_on);
                }
                if (shuffleChoice != null) {
                    shuffleChoice.setChecked(true);
                }
            }
        }
        final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            final SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                final RepeatMode repeatMode = this.getRepeatMode();
                int itemId;
                switch (repeatMode) {
                    case OFF: {
                        itemId = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        itemId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        itemId = R.id.repeat_mode_all;
                        break;
                    }
                    default: {
                        itemId = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem repeatChoice = repeatMenu.findItem(itemId);
                if (repeatChoice != null) {
                    repeatChoice.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable lists react to a restart. A status of EXPANDED expands again and SAVED loads
     * with the one-day limit; any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistIsExpandable) {
            ActivityLifecycleHelper.onRestart();
            final PlaylistStatus status = Audio87926_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Held until onResume, which applies the saved scroll state to the list view.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set when the activity is being recreated for a configuration change. onPause sets it
        // false again.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Every key written here is read back in onCreate or onRestoreInstanceState. The info dialog's
     * scroll offset is taken from the live view only while that dialog is showing.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingTrackItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingTrackItem);
        }
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(this.getSupportActionBar(), this.themeStyle);
        // The player type is read again on every start from PodcastPreferences.
        this.playerType = PodcastPreferences.getPlayerType(this);
        // Binds with the START action and PLAYER_TYPE 0. Binding creates the service if needed.
        if (!this.serviceBound && !this.serviceBindRequested) {
            this.serviceBindRequested = true;
            final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.playlistServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound beside it, so the context menu's cache actions and the cache
        // sync reach it directly.
        if (!this.cacheServiceBound) {
            this.cacheServiceBound = this.bindService(new Intent(this, AudioCacheService.class), this.audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is registered only while its field is null, and onStop unregisters it and
        // sets the field back to null, so starts and stops stay paired.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio87926$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new Audio87926$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                this.registerReceiver(this.setRingtoneReceiver, intentFilter);
            }
        }
        if (this.playlistManagerReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistManagerReceiver = new Audio87926$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                this.registerReceiver(this.playlistManagerReceiver, intentFilter);
            }
        }
        // This can run before the service connects, and the seek bar then stays disabled until a
        // later call.
        this.updateSeekBar();
    }

    /**
     * Saves an expandable list unless a save is already running, cancels playlistTask, unbinds both
     * services and unregisters everything, and drops cached views so that onStart looks them up again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistIsExpandable) {
            // A save is skipped while the manager is already saving or expanding.
            if (!Audio87926_PlaylistManager.isSavingOrExpanding(this)) {
                this.savePlaylist();
            }
        }
        if (this.playlistTask != null) {
            this.playlistTask.cancel(true);
            this.playlistTask = null;
        }
        // A bind that was only requested is unbound too, so the pending connection is released.
        if (this.serviceBound || this.serviceBindRequested) {
            this.unbindService(this.playlistServiceConnection);
            this.serviceBound = false;
            this.serviceBindRequested = false;
        }
        if (this.cacheServiceBound) {
            this.unbindService(this.audioServiceConnection);
            this.cacheServiceBound = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // The cached views are dropped so that later lookups find the views again.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Lines the cache entries up with the playlist and the player in the background (cache
     * service connected, playback service connected, player state changed). A running sync is
     * cancelled first.
     */
    void startCacheSync() {
        if (this.playlistTask != null) {
            this.playlistTask.cancel(true);
        }
        this.playlistTask = new CacheRefreshTask22();
        this.playlistTask.activity = this;
        this.playlistTask.execute();
    }

    // The accessors below are the members the helper classes call by their access$ names.

    /** Nothing to refresh here beyond what updateSeekBar already did. */
    static void access$3900() {
    }

    static boolean access$4600() {
        return Audio87926.defaultEnabled;
    }

    /** The service was paused when this screen bound to it: show it as the receiver does. */
    static void access$6400(final Audio87926 activity) {
        activity.updatePlayPauseButtons(false);
        activity.startTimeBlink();
    }

    /** Restores the current track saved by savePlaybackPosition. */
    static void access$7200(final Audio87926 activity) {
        final int index = activity.getPreferences(Context.MODE_PRIVATE).getInt("currentTrack", -1);
        if (activity.playlist != null && activity.playlist.isValidIndex(index)) {
            activity.playlist.setCurrentIndex(index);
        }
    }

    /**
     * Creates or refreshes the list adapter and restores the saved scroll position.
     */
    static void access$7300(final Audio87926 activity) {
        activity.refreshListAdapter(activity.getListView());
    }

    /**
     * Starts a fresh cache sync, cancelling any sync already running.
     */
    static void access$6700(final Audio87926 activity) {
        activity.startCacheSync();
    }

    /** The cache service went away: a running sync has nothing left to work on. */
    static void access$7400(final Audio87926 activity) {
        if (activity.playlistTask != null) {
            activity.playlistTask.cancel(true);
            activity.playlistTask = null;
        }
    }

    /** The track-info fetch is over. */
    static void access$4400(final Audio87926 activity) {
        activity.infoTask = null;
    }

    /** New track info is shown from its top. */
    static void access$4800(final Audio87926 activity) {
        activity.trackInfoScrollY = 0;
    }

    /**
     * Forgets the item whose track info was requested.
     */
    static void access$5100(final Audio87926 activity) {
        activity.pendingTrackItem = null;
    }

    /**
     * Built in the constructor around BlinkTask22; this class uses only its start and stop
     * blinking calls.
     */
    ProgressHelper progressHelper;
    /**
     * Posted by updateSeekBar to run one second later while the service is playing.
     */
    Runnable seekBarUpdater;
}
