/*
 * Shows one fixed playlist as a list with play, pause, previous, next, seek, shuffle and repeat
 * controls, and drives playback through a bound AudioService. onCreate either builds the playlist
 * from resource arrays or asks the playlist manager service to load or expand it. The answer
 * arrives as a broadcast that PlaylistManagerReceiver turns into the playlist field and hands to
 * the service. User actions become start-service intents to AudioService, AudioCacheService or
 * SetRingtoneService, and the player's broadcasts return through AudioServiceReceiver to update
 * the views. onStart binds both services and registers the receivers, onStop undoes all of it, and
 * shuffle and repeat modes live in shared preferences.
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

public class Audio87918 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared by all instances. The static block sets it, and onCreate asks it whether the action
     * bar's home button acts as up.
     */
    private static HomeUpChecker homeUpChecker;

    /**
     * Set to true in the static block and not changed in this class; access$4600 returns it.
     */
    private static boolean defaultFlag;

    /**
     * At most one cache pass runs at a time. startCacheSync cancels the old task before starting a
     * new one, and onStop and access$7400 also cancel it.
     */
    private CacheUpdateTask cacheUpdateTask;

    private Audio87918$PlaylistManagerReceiver playlistReceiver;

    /**
     * Whether the track arrays allow expansion. It decides whether onRestart reloads, whether
     * onStop saves and whether the refresh action is offered. It survives recreation through the
     * saved bundle.
     */
    private boolean playlistExpandable;
    /**
     * When true, the next bindListAdapter call that finds both a playlist and a service may start
     * track 0 and then clears the flag. A call without either leaves it set. onCreate starts it at
     * false.
     */
    boolean needsInitialLoad;
    /**
     * Whether onCreateOptionsMenu keeps the refresh item. It is set for expandable playlists and
     * saved in the bundle.
     */
    private boolean needsRefreshAction;
    /**
     * The refresh item, or null before the menu exists or when refresh is removed.
     * refreshInProgress remembers a progress request made while it is null, and
     * onCreateOptionsMenu replays that request.
     */
    private MenuItem refreshMenuItem;
    private boolean refreshInProgress;
    /**
     * The list's scroll state. onSaveInstanceState takes it, onRestoreInstanceState hands it back,
     * and onResume applies it once.
     */
    private Parcelable listState;
    /**
     * Added to a list position to get a playlist index, and subtracted going back. It keeps its
     * default 0, so list row 5 is playlist index 5.
     */
    private int listOffset;

    /**
     * The running track-info load for dialog 3. onDestroy cancels it, and access$4400 clears it
     * when a load ends.
     */
    TrackInfoLoader infoLoader;
    /**
     * Scroll offset and fields of the track-info dialog. They are written to the bundle and read
     * back in onCreate, so dialog 2 can be filled again after recreation. onPrepareDialog hides
     * any field that is null or empty.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * True while the track-info dialog is meant to be showing. It also makes onCreate load the
     * saved playlist with a maximum age of 0.
     */
    boolean showingTrackInfo;
    /**
     * The item whose info is being fetched for dialog 3. It is parcelled into the bundle, so a
     * recreated screen still knows a fetch was under way.
     */
    AudioItem pendingInfoItem;
    /**
     * The last text passed to setTrackTitle, kept even when the view is missing. The receivers
     * compare it with the no_track string, and it is restored after recreation.
     */
    String statusText;

    private boolean retainingConfig;

    private Audio87918$SetRingtoneReceiver ringtoneReceiver;

    /**
     * Inflated once in onCreateDialog(2), then reused by onPrepareDialog to fill the info dialog
     * and by onSaveInstanceState to read its scroll offset.
     */
    private View trackInfoView;

    boolean pendingFlag;

    /**
     * The playlist this screen shows and controls. The playlist manager receiver replaces it after
     * a load or expansion, and isPlayingPlaylist compares it with the service's playlist through
     * matches.
     */
    Playlist playlist;
    private Audio87918$AudioServiceReceiver audioServiceReceiver;
    PlaylistLoader playlistLoader;
    /**
     * Null until a bound AudioService is supplied and again after onDestroy, so callers test it
     * before sending commands.
     */
    AudioService audioService;
    /**
     * Both views are found lazily. onStop sets seekBar to null, and updateSeekBar and the receiver
     * look it up again.
     */
    TextView currentTimeView;
    SeekBar seekBar;
    /**
     * -1 until onCreate resolves it through ActivityHelper; the action bar and the share fallback
     * text use the resolved style.
     */
    int themeStyle;
    private PlayerType playerType;
    /**
     * Cached title view. playTrack and onStop set it to null, and updateSeekBar takes null as the
     * cue to re-read the now-playing text from the service.
     */
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private Toast toast;

    /**
     * bindRequested is true from a bindService call until access$6700 runs. Together with
     * serviceBound it keeps onStart from binding again, and onStop unbinds when either one is set.
     */
    boolean serviceBound;
    private boolean bindRequested;
    /**
     * Feature switches, all true from the constructor. They decide which context menu groups are
     * offered and acted on, and whether the share action stays in the options menu.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareEnabled;
    private boolean showShareAction;

    boolean exiting;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the activity.
     * onPrepareDialog uses it to report info failures after dialog preparation returns.
     */
    private final Handler handler;
    /**
     * -1 until onCreate reads the display rotation.
     */
    private int lastRotation;

    /**
     * Connection objects created in the constructor. Each bindService and unbindService call for
     * the player and the cache passes the matching one.
     */
    private ServiceConnection audioConnection;

    private ServiceConnection cacheConnection;

    /**
     * The bound cache service, or null; access$7400 sets it to null. Context menu actions call it
     * directly when it is present and fall back to AudioCache intents when it is not.
     */
    AudioCacheService audioCacheService;
    /**
     * Blinks the current time while playback is paused. The Paused broadcast starts it, and
     * Playing, Stopped and Preparing stop it.
     */
    ProgressHelper progressHelper;
    /**
     * Posted on the seek bar one second after updateSeekBar, whenever the service is playing.
     */
    Runnable progressRunnable;

    private TextView totalTimeView;

    /**
     * Builds the share/“listening to” text for one item, e.g. title "T", artist "A", no album,
     * year "Y" gives "T (A, Y)". With no title the URI alone is used. A null item gives empty
     * text. A non-empty result goes through the listening_to format string.
     */
    private String describeItem(final AudioItem audioItem) {
        String txt = "";
        if (audioItem != null) {
            txt = audioItem.getTitle();
            if ((txt != null) && (txt.length() > 0)) {
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String year = audioItem.getYear();
                boolean hasArtist = false;
                if ((artist != null) && (artist.length() > 0)) {
                    hasArtist = true;
                }
                boolean hasAlbum = false;
                if ((album != null) && (album.length() > 0)) {
                    hasAlbum = true;
                }
                boolean hasYear = false;
                if ((year != null) && (year.length() > 0)) {
                    hasYear = true;
                }
                // Separators depend on which parts exist. Artist, album and year give "T (A, B,
                // Y)", album and year give "T (B, Y)", and year alone gives "T (Y)".
                if (hasArtist || hasAlbum || hasYear) {
                    txt = txt + " (";
                    if (hasArtist) {
                        txt = txt + artist;
                        if (hasAlbum) {
                            txt = txt + ", " + album;
                        }
                        if (hasYear) {
                            txt = txt + ", " + year;
                        }
                    } else if (hasAlbum) {
                        txt = txt + album;
                        if (hasYear) {
                            txt = txt + ", " + year;
                        }
                    } else if (hasYear) {
                        txt = txt + year;
                    }
                    txt = txt + ")";
                }
                // A shareable URI is appended after the text, as in "T (A) uri". Items without a
                // title take the else branch, which uses the URI whether or not it is shareable.
                if (audioItem.hasShareableUri()) {
                    if (txt.length() > 0) {
                        txt = txt + " ";
                    }
                    txt = txt + audioItem.getUri();
                }
            } else {
                final String uri = audioItem.getUri();
                if ((uri != null) && (uri.length() > 0)) {
                    txt = audioItem.getUri();
                } else {
                    txt = "";
                }
            }
        }
        // An empty result stays empty, so callers can substitute their app-title fallback.
        return txt.length() > 0 ? this.getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, txt) : txt;
    }

    /**
     * Sends one playlist item to SetRingtoneService as a ringtone, notification or alarm sound,
     * together with the playlist folder and the type. The result comes back as a broadcast to the
     * ringtone receiver. Each failed check shows a toast instead: external storage not mounted, no
     * playlist, an index outside the playlist, a live stream, or a ringtone request while
     * isPhoneIdle is false. soundType must be one of the three RingtoneManager types, because
     * getSoundTypeName throws on any other value when a message is built.
     */
    private void setAsSound(final int index, final int soundType) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_no_external_storage, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.playlist != null) {
            AudioItem item = null;
            // An invalid index leaves item null, which reports the could-not-get-selected-item
            // message instead of throwing.
            if (this.playlist.isValidIndex(index)) {
                item = this.playlist.getItem(index);
            }
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    Toast.makeText(this, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_live_stream, this.getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                }
                else if (!this.isPhoneIdle() && soundType == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                }
                else {
                    final Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", soundType);
                    this.startService(intent);
                }
            }
            else {
                Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON copy of this playlist. maxAgeMillis goes
     * along as the limit on how old that copy may be; callers pass 86400000, which is 24 hours, or
     * 0. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the second one leads to
     * expandPlaylist.
     */
    private void loadPlaylist(final long maxAgeMillis) {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.LOAD", null, this, Audio87918_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87918_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Shows the current playlist in the list. An existing adapter has its playlist swapped so the
     * ListView keeps that adapter; otherwise a new PlaylistAdapter is created. The scroll position
     * saved by saveListPosition is then restored, and a pending needsInitialLoad may start
     * playback.
     */
    void bindListAdapter(final ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() != null) {
                final PlaylistAdapter listAdapter = (PlaylistAdapter)this.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(this.playlist);
                }
            }
            else {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, com.dalsaDex.Holy.Quran.offline.R.layout.audio_list_row_audio87918));
            }
            // listIndex and listTop come from saveListPosition; with nothing stored, the list
            // starts at the top.
            final SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                this.getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            // Autoplay runs only with a playlist and a bound service. A stopped service starts
            // track 0, and so does a service paused on another playlist. A service paused on this
            // playlist, or playing anything, starts nothing. The flag is cleared in every one of
            // these cases, so it fires at most once.
            if (this.needsInitialLoad && this.playlist != null && this.audioService != null) {
                final boolean playingThisPlaylist = this.playlist.matches(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !playingThisPlaylist)) {
                    this.playTrack(0);
                }
                this.needsInitialLoad = false;
            }
        }
    }

    /**
     * Redraws the shuffle icon: any play order other than SHUFFLE shows the off icon, and a
     * missing indicator view is left alone.
     */
    void updateShuffleIndicator(final PlayOrder playOrder) {
        final ImageView imageView = (ImageView)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playOrder) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies a play order to the screen's playlist and the service's playlist, shows it, and
     * stores it under PLAYLIST_MODE, where getShuffleMode reads it back. Choosing SHUFFLE
     * reshuffles the screen's list every time. The service's list is reshuffled only when
     * hasSameOrder reports that its order differs from the screen's list, or when there is no
     * screen playlist. commit writes the preference before returning. A null or empty message
     * shows no toast, which is how the options menu calls it.
     */
    private void setShuffleMode(final PlayOrder shuffle, final String message) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(shuffle);
            if (shuffle == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(shuffle);
            if (shuffle == PlayOrder.SHUFFLE) {
                boolean sameOrder = false;
                if (this.playlist != null) {
                    sameOrder = servicePlaylist.hasSameOrder(this.playlist);
                }
                else {
                    sameOrder = false;
                }
                if (!sameOrder) {
                    servicePlaylist.shuffle();
                }
            }
        }
        this.updateShuffleIndicator(shuffle);
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // The enum name is stored, and getShuffleMode turns it back with valueOf.
                edit.putString("PLAYLIST_MODE", shuffle.name());
                edit.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
    }

    /**
     * Redraws the repeat icon. OFF, ONE_TRACK and ALL_TRACKS each have their own drawable, and
     * anything else shows the off icon.
     */
    void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat);
        if (imageView != null) {
            switch (repeatMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    /**
     * Applies a repeat mode to the service and to the screen's playlist, each only when present.
     * It then redraws the indicator and stores the mode under REPEAT_MODE for getRepeatMode. A
     * null or empty message shows no toast.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        this.updateRepeatIndicator(repeatMode);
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

    /**
     * One Toast object is created on first use and then given new text and shown again, so
     * repeated calls reuse it. Empty text shows nothing.
     */
    private void showToast(final String text) {
        if (text != null && text.length() > 0) {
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
     * Exactly one of play/pause is visible. Pause shows only when
     * playing is true and the service is on this playlist, so another screen's playback still
     * shows play here.
     */
    void updatePlayPauseButtons(final boolean playing) {
        final boolean showPause = playing && this.isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /** Whether the cache service holds a local file for the given URI. */
    final boolean isCached(final String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run on this screen, under the names
    // they call.

    /** Nothing to bring in line beyond what updateSeekBar has already shown. */
    static void access$3900() {
    }

    /** The flag handed to the service with the playlist (AudioService.setPlaybackPosition). */
    static boolean access$4600() {
        return defaultFlag;
    }

    /** A service found paused on this screen's playlist blinks the time, as the Paused broadcast does. */
    static void access$6400(final Audio87918 audio) {
        if (audio.isPlayingPlaylist() && audio.progressHelper != null) {
            audio.progressHelper.startBlinking();
        }
    }

    /** Runs the list sync bindListAdapter left pending while no service was bound. */
    static void access$7200(final Audio87918 audio) {
        audio.bindListAdapter(audio.getListView());
    }

    /** Shows the playlist's current track in the list. */
    static void access$7300(final Audio87918 audio) {
        // The list row is the index minus listOffset. An index below the offset, such as -1 when
        // nothing is current, is skipped instead of selecting a negative row.
        if (audio.playlist != null && audio.playlist.getCurrentIndex() >= audio.listOffset) {
            audio.getListView().setSelection(audio.playlist.getCurrentIndex() - audio.listOffset);
        }
    }

    /** The bind asked for in onStart or playTrack has connected. */
    static void access$6700(final Audio87918 audio) {
        audio.bindRequested = false;
        audio.startCacheSync();
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync() {
        // The old pass is cancelled before the new one starts. The new task receives this activity
        // through its player field before execute.
        if (this.cacheUpdateTask != null) {
            this.cacheUpdateTask.cancel(true);
        }
        this.cacheUpdateTask = new CacheUpdateTask();
        this.cacheUpdateTask.player = this;
        this.cacheUpdateTask.execute();
    }

    /** Without the cache service the screen falls back to the AudioCache intents. */
    static void access$7400(final Audio87918 audio) {
        if (audio.cacheUpdateTask != null) {
            audio.cacheUpdateTask.cancel(true);
        }
        audio.audioCacheService = null;
    }

    /** The track-info load is over: its task is no longer running. */
    static void access$4400(final Audio87918 audio) {
        audio.infoLoader = null;
    }

    /** New track info is shown from the top of the dialog. */
    static void access$4800(final Audio87918 audio) {
        audio.trackInfoScrollY = 0;
    }

    /** The item whose info was asked for is done with. */
    static void access$5100(final Audio87918 audio) {
        audio.pendingInfoItem = null;
    }

    /**
     * Starts the given playlist index on the service. The index is first set on the screen's
     * playlist. The playlist then goes to the service, which gets refresh, autoplay off and a play
     * intent carrying TRACK_INDEX. trackTitleView is dropped so the next updateSeekBar re-reads
     * the title. Without a service nothing is sent. An unbound screen binds with the same play
     * intent, while a bound one refreshes the seek bar at once.
     */
    private void playTrack(final int currentTrackIndex) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(currentTrackIndex);
        }
        // Playback needs both an adapter row at this index and a bound service.
        if ((AudioItem)this.getListAdapter().getItem(currentTrackIndex) != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setAutoPlay(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", currentTrackIndex);
            this.startService(intent);
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                this.updateSeekBar();
            }
        }
    }

    /**
     * Finds the total-time view lazily and sets its text; a missing view is ignored.
     */
    private void setTotalTime(final String text) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }
    }

    /**
     * Gives the label used in setAsSound's toasts. Only the three RingtoneManager types have one,
     * and any other value throws IllegalArgumentException.
     */
    private String getSoundTypeName(final int type) {
        final String name;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                name = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                name = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                name = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.alarm_sound);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
        return name;
    }

    /**
     * Uses the same lazy lookup as setTotalTime; the service receiver also calls it with formatted
     * positions.
     */
    void setCurrentTime(final String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }
    }

    /**
     * statusText is stored before the view lookup, so the title survives in saved state and in the
     * receivers' no_track comparisons even when the view is missing.
     */
    final void setTrackTitle(final String statusText) {
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }

    /**
     * Rebuilds the playlist from the track resource arrays through the playlist manager. A
     * playlist built without tracks, carrying the same name, the current modes and this class as
     * owner, is published as the manager's current playlist before the EXPAND intent starts. The
     * intent carries the four array ids, the JSON file name and a request to save afterwards. The
     * refresh progress then shows until a PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast hides it.
     * If the builder returns null, a toast appears and the list is bound to the playlist the
     * screen already has.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio87918_PlaylistManager.class);
        final Playlist newPlaylist = new PlaylistBuilder(this).setName("Audio87918/playlist_515653_530702_87918").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (newPlaylist != null) {
            Audio87918_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87918_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87918_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87918_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87918_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87918_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showRefreshProgress();
        }
        else {
            Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindListAdapter(this.getListView());
        }
    }

    /**
     * Reads the mode stored by setRepeatMode, defaulting to OFF when none was stored. A stored
     * name that is not a RepeatMode constant makes valueOf throw. valueOf never returns null, so
     * the fallback chain (playlist, then service, then OFF) runs only when getSharedPreferences
     * returns null.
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
            }
            else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Works like getRepeatMode, using the PLAYLIST_MODE key and defaulting to SEQUENTIAL.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playOrder = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            playOrder = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playOrder == null) {
            if (this.playlist != null) {
                playOrder = this.playlist.getPlayOrder();
            }
            else if (this.audioService != null) {
                playOrder = this.audioService.getPlayOrder();
            }
            else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }
        return playOrder;
    }

    /**
     * Stores the first visible row and that row's pixel offset from the top, so bindListAdapter
     * can restore the exact scroll with setSelectionFromTop. An empty list gives a top of 0. The
     * playlist's player state and current index are stored too. These values go to the activity's
     * own preferences from getPreferences, not to the named file that holds the shuffle and repeat
     * modes.
     */
    private void saveListPosition() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View firstChild = this.getListView().getChildAt(0);
        final int top = (firstChild == null) ? 0 : firstChild.getTop();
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
     * The test is matches rather than equals. A service list that is unequal but matching, which
     * the playlist manager receiver also handles, therefore still counts as this screen's
     * playback.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * Returns true when there is no TelephonyManager or the phone type is not PHONE_TYPE_NONE.
     * It does not inspect call state.
     */
    private boolean isPhoneIdle() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds a plain-text SEND intent. With a service that has a track, the text is the
     * listening_to line for the now-playing text (skipped when that text is no_track), followed by
     * the current item's shareable URI. Otherwise, when the screen's playlist has a current index,
     * describeItem's text for that item is used. When both give nothing, a listening_to line with
     * the app title is used. For example, a service with no_track text and a shareable item shares
     * only the URI.
     */
    private Intent createShareIntent() {
        String txt = "";
        if (this.audioService != null && this.audioService.hasTrack()) {
            final String nowPlaying = this.audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0) {
                final String noTrack = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.no_track);
                if (!nowPlaying.equals(noTrack)) {
                    txt = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, nowPlaying);
                }
            }
            final AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.hasShareableUri()) {
                if (txt.length() > 0) {
                    txt += " ";
                }
                txt += currentItem.getUri();
            }
        }
        else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            txt = this.describeItem(this.playlist.getCurrentItem());
        }
        if (txt.length() == 0) {
            txt = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", txt);
        return intent;
    }

    /**
     * Shows an indeterminate progress view in the refresh item. When the menu is not built yet,
     * refreshInProgress records the request, and onCreateOptionsMenu calls this again once
     * refreshMenuItem exists.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(com.dalsaDex.Holy.Quran.offline.R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        }
        else {
            this.refreshInProgress = true;
        }
    }

    /**
     * Clears the progress view and any request still waiting for the menu.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }

    /**
     * Brings the seek bar, times, title and buttons in line with the service. The bar is looked up
     * on every call and is enabled only while the service plays this screen's playlist; otherwise
     * it is just disabled. With a track, the maximum is the service duration, a position of -1
     * shows 0:00, and a duration of -1 shows 0:00 as the total. A playing service schedules
     * progressRunnable one second later. A new seek listener is attached on every call.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.hasTrack()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // A null title view means the title may be stale, for example after playTrack,
                    // so the now-playing text is fetched again.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int position = this.audioService.getPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        this.setCurrentTime(TimeFormatter.format(position));
                    }
                    else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }
                    final int duration = this.audioService.getDuration();
                    if (duration != -1) {
                        this.setTotalTime(TimeFormatter.format(duration));
                    }
                    else {
                        this.setTotalTime("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                }
                else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
                // The buttons follow the service's playing flag, and updatePlayPauseButtons also
                // requires this playlist.
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            }
            else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Saves this screen's playlist to the JSON file through the playlist manager. The list is
     * published with setCurrentPlaylist before the SAVE intent starts. The receiver ignores the
     * resulting PLAYLIST_SAVED broadcast.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.SAVE", null, this, Audio87918_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87918_playlist.json");
        Audio87918_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The helper sees the back press before the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the control bar. Play hands the screen's playlist to the service and starts its
     * current index, or 0 with no playlist; a current index of -1 is passed on as it is. Pause and
     * stop go straight to the service. Previous and next go to the service only while it plays
     * this playlist; otherwise they move the screen playlist's cursor and redraw the rows, so a
     * later play starts there. Shuffle flips between SEQUENTIAL and SHUFFLE, and repeat cycles
     * OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == com.dalsaDex.Holy.Quran.offline.R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refresh();
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int trackIndex = 0;
                    if (this.playlist != null) {
                        trackIndex = this.playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.prev) {
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getPrevAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.previous();
                    final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.next) {
                if (this.isPlayingPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.advance(AdvanceMode.MANUAL);
                    final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle_box) {
                if (this.getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.audio_shuffle_is_on));
                }
                else {
                    this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.audio_shuffle_is_off));
                }
            }
            else if (id == com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(com.dalsaDex.Holy.Quran.offline.R.string.repeat_is_off));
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
     * Runs a context menu choice. The item id is the list position the menu was built for, turned
     * into a playlist index with listOffset, and the group id picks the action. Groups 1 to 4 are
     * the sound and share entries built by onCreateContextMenu, each still gated by its feature
     * flag. Group 6 opens the info progress dialog, and groups 11 to 19 are download, cancel,
     * play, pause, stop, reset and delete actions. Each known group reports handled even when it
     * did nothing; an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final boolean handled;
        final int itemId = menuItem.getItemId();
        // An id of -1 skips the index math and goes straight to the superclass.
        if (itemId != -1) {
            final int index = this.listOffset + itemId;
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        this.setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case 4: {
                    if (this.shareEnabled) {
                        // Sharing one item reuses describeItem, falling back to the app-title line
                        // when the item yields no text.
                        Intent intent;
                        if (this.playlist != null) {
                            final AudioItem sharedItem = this.playlist.getItem(index);
                            if (sharedItem != null) {
                                String txt = this.describeItem(sharedItem);
                                if (txt.length() == 0) {
                                    txt = this.getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeStyle));
                                }
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", txt);
                            }
                            else {
                                Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        }
                        else {
                            Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                }
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem infoItem = this.playlist.getItem(index);
                        if (infoItem != null) {
                            this.pendingInfoItem = infoItem;
                            // The item is stored first because onPrepareDialog(3) starts the info
                            // load for pendingInfoItem.
                            this.showDialog(3);
                        }
                    }
                    break;
                }
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem downloadItem = this.playlist.getItem(index);
                        // Only cacheable items that are not live streams are downloaded. With the
                        // cache service bound, the call is direct, and its last argument matches
                        // the AUTOPLAY extra of the intent path. Otherwise a DOWNLOAD intent
                        // starts the service. Group 12 does the same without autoplay.
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadAudio(downloadItem.getUri(), false, true);
                                break;
                            }
                            final Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", downloadItem.getUri());
                            downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                            this.startService(downloadIntent);
                        }
                    }
                    break;
                }
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem downloadItem = this.playlist.getItem(index);
                        if (downloadItem != null && downloadItem.isCacheable() && !downloadItem.getType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.downloadAudio(downloadItem.getUri(), false, false);
                                break;
                            }
                            final Intent downloadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", downloadItem.getUri());
                            downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                            this.startService(downloadIntent);
                        }
                    }
                    break;
                }
                case 13: {
                    // Cancelling needs the bound cache service; this group has no intent fallback.
                    if (this.playlist != null && this.audioCacheService != null) {
                        final AudioItem cancelItem = this.playlist.getItem(index);
                        if (cancelItem != null) {
                            this.audioCacheService.cancelDownload(cancelItem.getUri());
                        }
                    }
                    break;
                }
                case 14: {
                    // Groups 14 and 15 both play the item at the index.
                    this.playTrack(index);
                    break;
                }
                case 15: {
                    this.playTrack(index);
                    break;
                }
                case 16: {
                    // Pause acts only on the exact track the service is playing from this
                    // playlist; any other row does nothing. Group 17 applies the same rule to
                    // stop.
                    boolean isCurrent;
                    if (this.audioService != null && this.playlist != null) {
                        isCurrent = (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index));
                    }
                    else {
                        isCurrent = false;
                    }
                    if (isCurrent) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    boolean isCurrent;
                    if (this.audioService != null && this.playlist != null) {
                        isCurrent = (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index));
                    }
                    else {
                        isCurrent = false;
                    }
                    if (isCurrent) {
                        this.audioService.refresh();
                        this.audioService.setAutoPlay(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                }
                case 18: {
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        // Reset rewinds the service to 0 when the row is its current track, and
                        // also sets the cached progress to 0. For other rows only the cached
                        // progress is reset, which needs the cache service. Rows are redrawn only
                        // when something changed.
                        if (this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index)) {
                            this.audioService.refresh();
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                            }
                            changed = true;
                        }
                        else if (this.audioCacheService != null) {
                            this.audioCacheService.setItemProgress(this.playlist.getUriAt(index), 0);
                            changed = true;
                        }
                        else {
                            changed = false;
                        }
                        if (changed) {
                            final BaseAdapter baseAdapter = (BaseAdapter)this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    if (this.playlist != null) {
                        // Delete calls the bound cache service directly, or sends a DELETE intent
                        // with the item URI when the service is not bound.
                        final AudioItem deleteItem = this.playlist.getItem(index);
                        if (deleteItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteItem(deleteItem.getUri());
                                break;
                            }
                            final Intent deleteIntent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", deleteItem.getUri());
                            this.startService(deleteIntent);
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            handled = true;
        }
        else {
            handled = super.onContextItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Builds the screen, inflates the controls, wires the listeners and starts getting the
     * playlist. The saved bundle restores the info-dialog state, the title, the refresh flags and
     * expandability. If the playlist manager is not already loading or expanding, an expandable
     * playlist is loaded from its saved copy, and a fixed one is built from the resource arrays
     * and bound at once. While the manager is busy, the screen waits for its broadcast and only
     * shows the refresh progress for an expansion.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(com.dalsaDex.Holy.Quran.offline.R.layout.audio_list);
        final ViewStub viewStub = (ViewStub)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(com.dalsaDex.Holy.Quran.offline.R.layout.music_controls);
            // The inflated controls keep their own root id instead of taking the stub's.
            viewStub.setInflatedId(View.NO_ID);
            final View controls = viewStub.inflate();
            if (controls == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                final TextView titleView = (TextView)controls.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.track_title);
                if (titleView != null) {
                    try {
                        // A colour the parser rejects is ignored, and the title keeps the layout's
                        // colour.
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException ex) {}
                }
            }
        }
        // Listeners are attached only to the controls the inflated layout contains.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton prevButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        final ImageButton nextButton = (ImageButton)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        final View shuffleBox = this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        final View repeatBox = this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        // The constructor sets -1, so the theme is looked up on first creation.
        if (this.themeStyle == -1) {
            this.themeStyle = ActivityHelper.getThemeStyle(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.setupActionBar(supportActionBar, false, Audio87918.homeUpChecker.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, supportActionBar, this.themeStyle);
        }
        final ListView listView = this.getListView();
        this.registerForContextMenu(listView);
        final View frosting = this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        // This local flag is also true when an info fetch was pending at save time, even if the
        // dialog flag itself was false.
        boolean showingTrackInfo = false;
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.pendingInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            showingTrackInfo = this.showingTrackInfo;
            if (this.pendingInfoItem != null) {
                showingTrackInfo = true;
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
            // A refresh progress that was requested before saving is replayed when the menu is
            // built.
            this.refreshInProgress = bundle.getBoolean("StartProgressWhenActionReady");
            this.needsRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.needsInitialLoad = false;
        // A load or expansion already in flight is not started again; its broadcast reaches the
        // receiver registered in onStart.
        if (!Audio87918_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87918_track_types, R.array.Audio87918_track_files);
            if (this.playlistExpandable) {
                this.needsRefreshAction = true;
                long maxAge;
                // A normal start accepts a saved copy up to 86400000 ms (24 hours) old. When the
                // info dialog was open or pending, 0 is passed instead.
                if (!this.showingTrackInfo && !showingTrackInfo) {
                    maxAge = 86400000L;
                }
                else {
                    maxAge = 0L;
                }
                this.loadPlaylist(maxAge);
            }
            else {
                // A playlist that cannot expand is built directly from the four resource arrays
                // with the stored modes and shown right away.
                this.playlist = new PlaylistBuilder(this).setName("Audio87918/playlist_515653_530702_87918").setTracks(this, R.array.Audio87918_track_files, R.array.Audio87918_track_titles, R.array.Audio87918_track_descriptions, R.array.Audio87918_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.bindListAdapter(listView);
            }
        }
        else {
            // Without a bundle the flags are derived from the resources; with one, the restored
            // values are kept.
            if (bundle == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio87918_track_types, R.array.Audio87918_track_files);
                this.needsRefreshAction = this.playlistExpandable;
            }
            if (Audio87918_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout)this.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.contentLayout));
        ActivityHelper2.init(this);
        // The rotation at creation time is kept in lastRotation.
        final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Builds the long-press menu for a row. Each item uses the row's list position as its id,
     * which onContextItemSelected turns back into an index. Rows outside the playlist get no
     * items. The info entry appears only for a real item, the ringtone entry also needs
     * isPhoneIdle, and each sound or share entry needs its feature flag.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);
        // Only the list view is registered for context menus in onCreate, so menuInfo is the
        // adapter kind.
        final int index = ((AdapterView.AdapterContextMenuInfo)menuInfo).position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            final AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                contextMenu.setHeaderTitle(item.getTitle());
                contextMenu.add(6, ((AdapterView.AdapterContextMenuInfo)menuInfo).position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_track_info);
            }
            else {
                contextMenu.setHeaderTitle(com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_title);
            }
            if (this.ringtoneEnabled && this.isPhoneIdle()) {
                contextMenu.add(1, ((AdapterView.AdapterContextMenuInfo)menuInfo).position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                contextMenu.add(2, ((AdapterView.AdapterContextMenuInfo)menuInfo).position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                contextMenu.add(3, ((AdapterView.AdapterContextMenuInfo)menuInfo).position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                contextMenu.add(4, ((AdapterView.AdapterContextMenuInfo)menuInfo).position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Creates dialogs by id: 0 is the about box, 2 the track-info view, and 3 an indeterminate
     * progress shown while info loads. The info view is kept in trackInfoView, so onPrepareDialog
     * can fill it each time it is shown.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case 0: {
                return AboutDialogFactory.createDialog(this);
            }
            case 2: {
                this.trackInfoView = LayoutInflater.from(this).inflate(com.dalsaDex.Holy.Quran.offline.R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(com.dalsaDex.Holy.Quran.offline.R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ClearFlagClickListener(this)).setOnCancelListener(new CancelFlagListener2(this)).create();
            }
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(com.dalsaDex.Holy.Quran.offline.R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener2(this));
                return progressDialog;
            }
            default: {
                return super.onCreateDialog(id);
            }
        }
    }

    /**
     * The share provider gets an intent built now, so its text reflects playback at the moment the
     * menu is created. The refresh item is kept only when needsRefreshAction is set, and a
     * progress request made before the menu existed is replayed. Otherwise refreshMenuItem is
     * cleared, so later progress calls only record the flag.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(com.dalsaDex.Holy.Quran.offline.R.menu.audio_list_options_menu, menu);
        if (this.showShareAction) {
            final MenuItem item = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.share);
            if (item != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(this.createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(com.dalsaDex.Holy.Quran.offline.R.id.share);
        }
        supportMenuInflater.inflate(com.dalsaDex.Holy.Quran.offline.R.menu.default_options_menu, menu);
        if (this.needsRefreshAction) {
            this.refreshMenuItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.refresh);
            if (this.refreshInProgress) {
                this.showRefreshProgress();
            }
        }
        else {
            this.refreshMenuItem = null;
            menu.removeItem(com.dalsaDex.Holy.Quran.offline.R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels an info load that is still running and drops the service reference and the pending
     * item. The album art view loses both drawables before its reference is released.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (this.infoLoader != null) {
            this.infoLoader.cancel(true);
            this.infoLoader = null;
        }
        this.pendingInfoItem = null;
        this.audioService = null;
        if (this.albumArtView != null) {
            this.albumArtView.setImageDrawable(null);
            this.albumArtView.setBackgroundDrawable(null);
            this.albumArtView = null;
        }
    }

    /**
     * Tapping a row plays it; a negative index is ignored.
     */
    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        final int index = position + this.listOffset;
        if (index >= 0) {
            this.playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * handled stays true only for items dealt with fully here. Shuffle items, and repeat items
     * without a playlist, leave it false, so ActivityHelper.handleOptionsItem and then the
     * superclass still see them. The return chain stops at the first true. goto_current_track only
     * shows the no-current-track message.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean handled = true;
        final int itemId = menuItem.getItemId();
        switch (itemId) {
            default: {
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_on: {
                this.setShuffleMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_off: {
                this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    break;
                }
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    break;
                }
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    break;
                }
                handled = false;
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.goto_current_track: {
                Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.no_current_track, Toast.LENGTH_LONG).show();
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.share: {
                this.startActivity(this.createShareIntent());
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.refresh: {
                // The scroll position is saved first, so the rebound list can be restored to it
                // from preferences.
                this.saveListPosition();
                this.expandPlaylist();
                break;
            }
            case com.dalsaDex.Holy.Quran.offline.R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    break;
                }
                break;
            }
        }
        return handled || ActivityHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    /**
     * Saves the list position on every pause, since bindListAdapter restores it from these
     * preferences.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        this.saveListPosition();
        this.retainingConfig = false;
    }

    /**
     * Fills a dialog just before it shows. For 2, the title falls back to track_has_no_title, and
     * artist, album, year, shoutcast and description each show with their heading and divider line
     * only when non-empty. For 3, the info load for pendingInfoItem starts, with the loader chosen
     * by the kind of item. With no item, the unable-to-get-info message is posted through the
     * handler.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                final TextView titleText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    }
                    else {
                        titleText.setText(this.getString(com.dalsaDex.Holy.Quran.offline.R.string.track_has_no_title));
                    }
                }
                final View artistHeading = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_heading);
                final View artistLine = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_line);
                final TextView artistText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_text);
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
                }
                else {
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
                final View albumHeading = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_heading);
                final View albumLine = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_line);
                final TextView albumText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_text);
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
                }
                else {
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
                final View yearHeading = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_heading);
                final View yearLine = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_line);
                final TextView yearText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_text);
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
                }
                else {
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
                final View shoutcastHeading = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_heading);
                final View shoutcastLine = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_line);
                final TextView shoutcastText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_text);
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
                }
                else {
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
                final View descriptionHeading = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_heading);
                final View descriptionLine = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_line);
                final TextView descriptionText = (TextView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_text);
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
                        // The scroll is posted, so it runs after the dialog's layout pass and not
                        // during preparation.
                        final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToEndRunnable(this, scrollView));
                        }
                    }
                }
                else {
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
        }
        else if (id == 3) {
            final AudioItem pendingInfoItem = this.pendingInfoItem;
            if (pendingInfoItem != null) {
                // Live streams are read from their URI with LiveStreamTask, and assets through a
                // file descriptor from the app's assets. Anything else is read with
                // StreamInfoLoader on the URI.
                if (pendingInfoItem.getType().isLiveStream()) {
                    this.pendingInfoItem = pendingInfoItem;
                    final LiveStreamTask liveStreamTask = new LiveStreamTask(new MetadataLoadedSecondaryCallback(this, pendingInfoItem));
                    this.infoLoader = liveStreamTask;
                    liveStreamTask.execute(pendingInfoItem.getUri());
                }
                else {
                    this.pendingInfoItem = pendingInfoItem;
                    final InfoDialogCallback infoDialogCallback = new InfoDialogCallback(this, pendingInfoItem);
                    if (pendingInfoItem.isAsset()) {
                        final MetadataLoadTask metadataLoadTask = new MetadataLoadTask(infoDialogCallback);
                        this.infoLoader = metadataLoadTask;
                        try {
                            // The asset path is prefixed with the playlist folder when there is
                            // one. For example, folder "audio" and URI "track.mp3" open
                            // "audio/track.mp3".
                            String assetPath = pendingInfoItem.getUri();
                            final String folder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                assetPath = folder + "/" + assetPath;
                            }
                            metadataLoadTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
                            return;
                        }
                        catch (IOException ex) {
                            // If the asset cannot be opened, the load state is cleared and the
                            // failure is reported through the handler after preparation returns.
                            // The early returns keep the stream loader from starting as well.
                            ex.printStackTrace();
                            this.infoLoader = null;
                            this.pendingInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new InfoDialogRunnable(this, pendingInfoItem));
                            }
                            return;
                        }
                    }
                    final StreamInfoLoader infoLoader = new StreamInfoLoader(infoDialogCallback);
                    this.infoLoader = infoLoader;
                    infoLoader.execute(pendingInfoItem.getUri());
                }
            }
            else if (this.handler != null) {
                this.handler.post(new UnableToGetInfoRunnable2(this));
            }
        }
    }

    /**
     * Each time the menu opens, checks the radio entries that match the stored shuffle and repeat
     * modes; an unknown repeat mode checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem shuffleItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode);
        if (shuffleItem != null) {
            final SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                final MenuItem shuffleChoice = shuffleMenu.findItem((this.getShuffleMode() == PlayOrder.SEQUENTIAL) ? com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_off : com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_on);
                if (shuffleChoice != null) {
                    shuffleChoice.setChecked(true);
                }
            }
        }
        final MenuItem repeatItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode);
        if (repeatItem != null) {
            final SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                final RepeatMode repeatMode = this.getRepeatMode();
                int itemId;
                switch (repeatMode) {
                    case OFF:
                        itemId = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemId = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemId = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_all;
                        break;
                    default:
                        itemId = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off;
                        break;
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
     * Only an expandable playlist is refreshed on restart. An EXPANDED status expands again, a
     * SAVED one reloads with the 24-hour limit, and any other status leaves the playlist as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            final PlaylistStatus loadStatus = Audio87918_PlaylistManager.loadStatus(this);
            if (loadStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (loadStatus == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The list state is only kept here; onResume applies it.
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list state is applied once and then cleared, so later resumes do not jump back to
        // it.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityLifecycleHelper.onResume(this);
    }

    /**
     * Marks that the activity is being kept across a configuration change; onPause resets the
     * mark.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys that onCreate reads back. The info dialog's scroll offset is written only
     * while the dialog shows; otherwise the key is absent and onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingInfoItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingInfoItem);
        }
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View scrollView = this.trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.scrollview);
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
        bundle.putBoolean("NeedRefreshAction", this.needsRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    /**
     * Binds the player service unless a bind is already made or pending, binds the cache service,
     * registers the three receivers once each, and syncs the seek bar. onStop unbinds the cache
     * connection and unregisters each receiver, so each onStart pairs with one onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActivityHelper.updateActionBar(this.getSupportActionBar(), this.themeStyle);
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start because onStop unbinds it every time.
        this.bindService(new Intent(this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio87918$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio87918$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter);
            }
        }
        if (this.playlistReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio87918$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, intentFilter);
            }
        }
        this.updateSeekBar();
    }

    /**
     * Reverses onStart. It saves an expandable playlist unless the manager is already saving or
     * expanding, stops the cache pass, unbinds both services and unregisters the receivers. It
     * then drops the cached views, so the next start finds them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audio87918_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.cacheUpdateTask != null) {
            this.cacheUpdateTask.cancel(true);
            this.cacheUpdateTask = null;
        }
        if (this.serviceBound || this.bindRequested) {
            this.unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        this.unbindService(this.cacheConnection);
        this.pendingFlag = false;
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    static {
        // Class-wide values: one HomeUpChecker for every instance, and the flag that access$4600
        // returns.
        Audio87918.homeUpChecker = new HomeUpChecker();
        Audio87918.defaultFlag = true;
    }

    /**
     * Sets the starting state: themeStyle -1 for onCreate to resolve, nothing bound, and every
     * feature switch on. The two connections, the blink helper and the progress runnable are each
     * built around this activity.
     */
    public Audio87918() {
        this.themeStyle = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.serviceBound = false;
        this.bindRequested = false;
        this.ringtoneEnabled = true;
        this.notificationEnabled = true;
        this.alarmEnabled = true;
        this.shareEnabled = true;
        this.showShareAction = true;
        this.exiting = false;
        this.handler = new Handler();
        this.lastRotation = -1;
        this.audioConnection = new PlayerServiceConnection3(this);
        this.cacheConnection = new CacheServiceConnection7(this);
        this.progressHelper = new ProgressHelper(new BlinkRunnable6(this));
        this.progressRunnable = new ProgressRunnable(this);
    }
}
