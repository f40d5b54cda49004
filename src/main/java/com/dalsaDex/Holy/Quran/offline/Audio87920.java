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
 * List screen for one fixed playlist. It binds to AudioService for playback, asks
 * Audio87920_PlaylistManager to load, expand and save the playlist, and mirrors player state
 * through broadcasts registered in onStart and dropped in onStop.
 */
public class Audio87920 extends SherlockListActivity implements View.OnClickListener {
    private static boolean enabledByDefault = true;
    private static HomeUpChecker themeHelper = new HomeUpChecker();
    private AltCacheStateSyncTask loadTask;
    private View trackInfoView;
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    AudioItem trackInfoItem;
    TrackInfoLoader infoTask;
    private boolean playlistExpandable;
    boolean pendingSelectionRestore;
    private boolean configRetained;
    private Parcelable listState;
    private MenuItem refreshMenuItem;
    private boolean progressPending;
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    private int listOffset;
    Playlist playlist;
    PlaylistLoader pendingPlaylistTask;
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    String statusText;
    AudioService audioService;
    private Audio87920$AudioServiceReceiver audioServiceReceiver;
    boolean serviceReady;
    AudioCacheService audioCacheService;
    private Audio87920$SetRingtoneReceiver setRingtoneReceiver;
    private Audio87920$PlaylistManagerReceiver playlistManagerReceiver;
    int themeId = -1;
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    boolean bound = false;
    private boolean bindRequested = false;
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareContextEnabled = true;
    private boolean shareMenuEnabled = true;
    boolean unusedFlag = false;
    private final Handler handler = new Handler();
    private int lastRotation = -1;

    /**
     * Binding through this connection is what sets the bound flag that onStop checks before
     * unbinding.
     */
    private ServiceConnection audioServiceConnection = new PlaybackServiceConnection5(this);

    private ServiceConnection cacheServiceConnection = new CacheServiceConnection8(this);
    /**
     * Blinks the current-time view while paused; the Paused branch of AudioServiceReceiver starts
     * it and the other states stop it.
     */
    ProgressHelper progressHelper = new ProgressHelper(new ProgressBlinkRunnable(this));
    /**
     * Posted from updateSeekBar one second ahead while the service is playing, so the seek bar
     * keeps advancing.
     */
    Runnable progressRunnable = new ProgressUpdateRunnable4(this);

    /**
     * Builds the share text for one item. With a title it gives e.g. "Title (Artist, Album)",
     * dropping absent parts and their commas, then adds the URI if the item shows it. Without a
     * title it uses the bare URI. A non-empty result is wrapped in the listening_to string; for a
     * null item it is empty.
     */
    private String describeItem(AudioItem audioItem) {
        String s = "";
        if (audioItem != null) {
            String s2 = audioItem.getTitle();
            // An item with no title falls back to its URI; the showsUri suffix is only added on
            // the titled branch.
            if (s2 == null || s2.length() <= 0) {
                String s3 = audioItem.getUri();
                if (s3 != null && s3.length() > 0) {
                    s = audioItem.getUri();
                }
            } else {
                s = s2;
                String s4 = audioItem.getArtist();
                String s5 = audioItem.getAlbum();
                String s6 = audioItem.getYear();
                boolean flag;
                if (s4 != null && s4.length() > 0)
                    flag = true;
                else
                    flag = false;
                boolean flag1;
                if (s5 != null && s5.length() > 0)
                    flag1 = true;
                else
                    flag1 = false;
                boolean flag2;
                if (s6 != null && s6.length() > 0)
                    flag2 = true;
                else
                    flag2 = false;
                if (flag || flag1 || flag2) {
                    s = (new StringBuilder(String.valueOf(s))).append(" (").toString();
                    if (flag) {
                        s = (new StringBuilder(String.valueOf(s))).append(s4).toString();
                        if (flag1)
                            s = (new StringBuilder(String.valueOf(s))).append(", ").append(s5).toString();
                        if (flag2)
                            s = (new StringBuilder(String.valueOf(s))).append(", ").append(s6).toString();
                    } else if (flag1) {
                        s = (new StringBuilder(String.valueOf(s))).append(s5).toString();
                        if (flag2)
                            s = (new StringBuilder(String.valueOf(s))).append(", ").append(s6).toString();
                    } else if (flag2) {
                        s = (new StringBuilder(String.valueOf(s))).append(s6).toString();
                    }
                    s = (new StringBuilder(String.valueOf(s))).append(")").toString();
                }
                if (audioItem.hasShareableUri()) {
                    if (s.length() > 0)
                        s = (new StringBuilder(String.valueOf(s))).append(" ").toString();
                    s = (new StringBuilder(String.valueOf(s))).append(audioItem.getUri()).toString();
                }
            }
        }
        return s.length() > 0 ? getString(R.string.listening_to, new Object[]{s}) : s;
    }

    /**
     * i is the playlist index and j the ringtone type code: 1 ringtone, 2 notification, 4 alarm.
     * Checks run in order and the first failure shows a toast and stops. Only after all pass is
     * the work handed to SetRingtoneService.
     */
    private void startSetRingtone(int i, int j) {
        // Compared with the literal "mounted", which is the value of Environment.MEDIA_MOUNTED.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[]{getRingtoneTypeName(j)}), Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null) {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem audioitem = null;
        if (playlist.isValidIndex(i))
            audioitem = playlist.getItem(i);
        if (audioitem == null) {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (audioitem.getType().isLiveStream()) {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[]{getRingtoneTypeName(j)}), Toast.LENGTH_LONG).show();
            return;
        }
        // The phone check applies only to type 1; notification and alarm sounds can be set on
        // devices with no phone radio.
        if (!isPhoneAvailable() && j == 1) {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        } else {
            Intent intent = new Intent(this, SetRingtoneService.class);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", audioitem);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", j);
            startService(intent);
            return;
        }
    }

    /**
     * Asks the manager to load the saved playlist file, treating it as stale after l milliseconds.
     * The reply comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long l) {
        Intent intent;
        intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.LOAD", null, this, Audio87920_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", l);
        startService(intent);
    }

    /**
     * Creates the adapter once and afterwards only swaps its playlist. It then restores the scroll
     * saved by savePlaybackPosition, and optionally starts track 0. A null list view makes the
     * whole call a no-op.
     */
    void refreshList(ListView listview) {
        if (listview != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter playlistadapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87920);
                setListAdapter(playlistadapter);
            } else {
                PlaylistAdapter playlistadapter1 = (PlaylistAdapter) getListAdapter();
                if (playlistadapter1 != null)
                    playlistadapter1.setPlaylist(playlist);
            }
            SharedPreferences sharedpreferences = getPreferences(0);
            if (sharedpreferences != null) {
                // Same keys and same activity-private preferences as savePlaybackPosition; the
                // defaults put the list at the top.
                int i = sharedpreferences.getInt("listIndex", 0);
                int j = sharedpreferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(i, j);
            }
            // One-shot autoplay: the flag is cleared whether or not playback starts. It needs both
            // the playlist and the service to be present, so it waits for a later call if either
            // is missing.
            if (pendingSelectionRestore && playlist != null && audioService != null) {
                boolean flag = playlist.matches(audioService.getPlaylist());
                // Parsed as idle || (finished && !same): an idle service always starts, a finished
                // one only when it was on another playlist.
                if (audioService.isStopped() || audioService.isPaused() && !flag)
                    playTrack(0);
                pendingSelectionRestore = false;
            }
        }
    }

    /**
     * True only when the cache service is bound and a file already exists at the cache path for
     * this URI; a null or empty URI is never cached.
     */
    boolean isCached(String s) {
        return audioCacheService != null && s != null && s.length() > 0 && new File(audioCacheService.getFilePath(s)).exists();
    }

    // Steps the service connections and track-info helpers run at fixed points.

    /** Run after the seek bar update on connect; updateSeekBar already did all there is to do. */
    static void access$3900() {
    }

    /** The setting handed to the service on connect. */
    static boolean access$4600() {
        return enabledByDefault;
    }

    static void access$6400(Audio87920 player) {
        player.updatePlayPauseButtons(false);
        player.startProgressBlink();
    }

    static void access$7200(Audio87920 player) {
        player.refreshList(player.getListView());
    }

    static void access$7300(Audio87920 player) {
        if (player.playlistExpandable && player.playlist.size() == 0)
            player.expandPlaylist();
    }

    /** Last step on connect: the indicators show the stored modes and the cache follows the player. */
    static void access$6700(Audio87920 player) {
        player.updateModeIndicators();
        player.startCacheSync();
    }

    static void access$7400(Audio87920 player) {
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
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new AltCacheStateSyncTask();
        loadTask.player = this;
        loadTask.execute();
    }

    // Moves the given playlist to the item the service is playing and hands it to the service.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // The order of the checks decides the outcome. If the service's playlist matches
                // the activity's playlist, the index is left alone. If it is a different playlist
                // that is not the same as the new one, the new one is not handed over at all.
                Playlist.checkState();
                if (!servicePlaylist.equals((Object) playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service playlist's own index is trusted only if it still points at the
                    // item the service reports as current. Otherwise the item is searched in the
                    // new list, first by identity and then by URI.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem audioitem = audioService.getCurrentItem();
                        if (audioitem != null) {
                            index = newPlaylist.indexOf(audioitem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(audioitem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // When nothing is found, index stays -1 and the new playlist keeps whatever
                    // index it already had.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // With no service playlist the state copy is skipped, but the new playlist is
                // still handed over below.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * The default branch shows the off icon, so any order other than SHUFFLE reads as shuffle off.
     */
    private void updateShuffleIndicator(PlayOrder playorder) {
        ImageView imageview = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageview != null) {
            switch (playorder) {
                default:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SEQUENTIAL:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
            }
        }
    }

    /**
     * Applies the order to both the activity's playlist and the service's copy, updates the icon
     * and persists the choice. A null or empty message suppresses the toast, which is how the
     * options-menu callers stay silent.
     */
    private void setShuffleMode(PlayOrder playorder, String s) {
        if (playlist != null) {
            playlist.setPlayOrder(playorder);
            if (playorder == PlayOrder.SHUFFLE)
                playlist.shuffle();
        }
        Playlist playlist1;
        if (audioService != null)
            playlist1 = audioService.getPlaylist();
        else
            playlist1 = null;
        if (playlist1 != null) {
            playlist1.setPlayOrder(playorder);
            // The service copy is reshuffled only if it does not already share its order with the
            // activity's freshly shuffled list, so both are not shuffled independently into
            // different orders.
            if (playorder == PlayOrder.SHUFFLE) {
                boolean flag;
                if (playlist != null)
                    flag = !playlist1.hasSameOrder(playlist);
                else
                    flag = true;
                if (flag)
                    playlist1.shuffle();
            }
        }
        updateShuffleIndicator(playorder);
        // This preferences file is shared across the app, unlike getPreferences(0), which is
        // private to this activity. getPlaylistMode reads the value back from here.
        SharedPreferences sharedpreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", 0);
        if (sharedpreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null) {
                // Stored by enum name; getPlaylistMode parses it with valueOf, so renaming a
                // PlayOrder constant breaks reading old values.
                editor.putString("PLAYLIST_MODE", playorder.name());
                editor.commit();
            }
        }
        if (s != null && s.length() > 0)
            showToast(s);
    }

    private void updateRepeatIndicator(RepeatMode repeatmode) {
        ImageView imageview = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageview != null)
            switch (repeatmode) {
                default:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case OFF:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
            }
    }

    /**
     * Same pattern as setShuffleMode. The mode is pushed to the service and to the playlist
     * separately because either may be absent.
     */
    private void setRepeatMode(RepeatMode repeatmode, String s) {
        if (audioService != null)
            audioService.setRepeatMode(repeatmode);
        if (playlist != null)
            playlist.setRepeatMode(repeatmode);
        updateRepeatIndicator(repeatmode);
        SharedPreferences sharedpreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", 0);
        if (sharedpreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatmode.name());
                editor.commit();
            }
        }
        if (s != null && s.length() > 0)
            showToast(s);
    }

    /**
     * Reuses one Toast so quick successive messages replace each other rather than queue up.
     */
    private void showToast(String s) {
        if (s != null && s.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(s);
                toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause ends up visible. Pause shows only when flag is true and the
     * service is on this playlist; the button views are looked up lazily and cached.
     */
    void updatePlayPauseButtons(boolean flag) {
        boolean flag1 = false;
        if (flag && isPlayingThisPlaylist())
            flag1 = true;
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (flag1)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (flag1) {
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
     * Sets the playlist index before starting the service, so the service and the list agree on
     * the current track. The index also travels in the intent extra.
     */
    void playTrack(int i) {
        if (playlist != null)
            playlist.setCurrentIndex(i);
        // Reads through the adapter, so i must be a valid position in the adapter's playlist.
        AudioItem audioitem = (AudioItem) getListAdapter().getItem(i);
        if (audioitem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", i);
            startService(intent);
            // Clearing the cached title view makes updateSeekBar reload the now-playing text,
            // since it only sets the title while this field is null.
            trackTitleView = null;
            // The first play binds here, with the same intent that started the service. Once
            // bound, only the seek bar needs refreshing.
            if (!bound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    private void setTotalTime(String s) {
        if (timeTotalView == null)
            timeTotalView = (TextView) findViewById(R.id.time_total);
        if (timeTotalView != null)
            timeTotalView.setText(s);
    }

    /**
     * Maps the ringtone type codes 1, 2 and 4 to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int i) {
        switch (i) {
            default:
                throw new IllegalArgumentException((new StringBuilder("Invalid type: ")).append(i).toString());

            case 1:
                return getString(R.string.ringtone);

            case 4:
                return getString(R.string.alarm_sound);

            case 2:
                return getString(R.string.notification_sound);
        }
    }

    void setCurrentTime(String s) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null)
            timeCurrentView.setText(s);
    }

    void resetProgress() {
        if (seekBar == null)
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        setCurrentTime("0:00");
    }

    /**
     * Does nothing until the time view has been looked up. After stopping, the time is forced
     * visible so a blink stopped in its hidden phase cannot leave it blank.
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

    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    final void setTrackTitle(String s) {
        statusText = s;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(s);
    }

    /**
     * Publishes an empty playlist with this screen's name, modes and owner through the static
     * setCurrentPlaylist before starting the service. The service then fills it from the four
     * resource arrays and saves it to the JSON file. Completion arrives as PLAYLIST_EXPANDED,
     * which hides the spinner shown here.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87920_PlaylistManager.class);
        Playlist playlist1 = (new PlaylistBuilder(this)).setName("Audio87920/playlist_515653_530702_87920").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
        if (playlist1 != null) {
            Audio87920_PlaylistManager.setCurrentPlaylist(playlist1);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87920_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87920_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87920_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87920_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * The shared preference wins. valueOf never returns null and throws IllegalArgumentException
     * on an unknown stored name, so the fallbacks below run only when getSharedPreferences returns
     * null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatmode = null;
        SharedPreferences sharedpreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", 0);
        if (sharedpreferences != null)
            repeatmode = RepeatMode.valueOf(sharedpreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        if (repeatmode == null)
            if (playlist != null)
                repeatmode = playlist.getRepeatMode();
            else if (audioService != null)
                repeatmode = audioService.getRepeatMode();
            else
                repeatmode = RepeatMode.OFF;
        return repeatmode;
    }

    /**
     * Same precedence as getRepeatMode, with SEQUENTIAL as the default.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playorder = null;
        SharedPreferences sharedpreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", 0);
        if (sharedpreferences != null)
            playorder = PlayOrder.valueOf(sharedpreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        if (playorder == null)
            if (playlist != null)
                playorder = playlist.getPlayOrder();
            else if (audioService != null)
                playorder = audioService.getPlayOrder();
            else
                playorder = PlayOrder.SEQUENTIAL;
        return playorder;
    }

    /**
     * Records the first visible row and its pixel offset, e.g. row 12 scrolled 30 px up stores 12
     * and -30, so setSelectionFromTop in refreshList restores the exact scroll. Uses the
     * activity-private preferences, not the shared file.
     */
    private void savePlaybackPosition() {
        int i = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int j;
        if (view == null)
            j = 0;
        else
            j = view.getTop();
        SharedPreferences sharedpreferences = getPreferences(0);
        if (sharedpreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", i);
                editor.putInt("listTop", j);
                // Player state and current track are written only when a playlist exists; the list
                // position is always written.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when both the service and the playlist exist and the service holds the same
     * playlist. Most UI updates and broadcasts are gated on this.
     */
    final boolean isPlayingThisPlaylist() {
        boolean flag = false;
        if (audioService != null && playlist != null) {
            Playlist playlist1 = audioService.getPlaylist();
            flag = playlist.matches(playlist1);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * A missing TelephonyManager is treated as a phone being present; only PHONE_TYPE_NONE counts
     * as no phone.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager telephonymanager = (TelephonyManager) getSystemService("phone");
        boolean flag;
        if (telephonymanager == null)
            flag = true;
        else if (telephonymanager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Prefers the service's now-playing text once it is prepared, ignoring the no_track
     * placeholder. Otherwise it describes the playlist's current item. If both give nothing, the
     * text names the app, so the shared text is never empty.
     */
    private Intent createShareIntent() {
        String s = "";
        if (audioService == null || !audioService.hasTrack()) {
            if (playlist != null && playlist.getCurrentIndex() != -1)
                s = describeItem(playlist.getCurrentItem());
        } else {
            String s1 = audioService.getNowPlayingText();
            if (s1 != null && s1.length() > 0 && !s1.equals(getString(R.string.no_track)))
                s = getString(R.string.listening_to, new Object[]{s1});
            AudioItem audioitem = audioService.getCurrentItem();
            if (audioitem != null && audioitem.hasShareableUri()) {
                if (s.length() > 0)
                    s = (new StringBuilder(String.valueOf(s))).append(" ").toString();
                s = (new StringBuilder(String.valueOf(s))).append(audioitem.getUri()).toString();
            }
        }
        if (s.length() == 0)
            s = getString(R.string.listening_to, new Object[]{ActivityHelper.getAppTitle(this, themeId)});
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", s);
        return intent;
    }

    /**
     * If the options menu is not built yet, the request is only remembered; onCreateOptionsMenu
     * replays it through progressPending.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        progressPending = false;
    }

    /**
     * Always looks the seek bar up again, because onStop clears the cached reference. The bar is
     * enabled only while the service is on this playlist, and positions of -1 are shown as 0:00.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            boolean flag = false;
            if (audioService != null && isPlayingThisPlaylist())
                flag = true;
            if (flag) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    int i = audioService.getDuration();
                    seekBar.setMax(i);
                    // Fills the title only after playTrack or onStop cleared the cached title
                    // view, so a status text already shown is not overwritten on every refresh.
                    if (trackTitleView == null)
                        setTrackTitle(audioService.getNowPlayingText());
                    int l = audioService.getPosition();
                    if (l != -1) {
                        seekBar.setProgress(l);
                        String s = TimeFormatter.format(l);
                        setCurrentTime(s);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int j = audioService.getDuration();
                    if (j != -1) {
                        String s1 = TimeFormatter.format(j);
                        setTotalTime(s1);
                    } else {
                        setTotalTime("0:00");
                    }
                    // Schedules the next refresh only while playing, so the one-second updates
                    // stop by themselves once paused or stopped.
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressRunnable, 1000L);
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every call, replacing the previous one.
                AltSeekBarListener seekbarlistener = new AltSeekBarListener(this);
                seekBar.setOnSeekBarChangeListener(seekbarlistener);
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The static current playlist must be set before the service starts, since the service saves
     * whatever is published there.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.SAVE", null, this, Audio87920_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87920_playlist.json");
        Audio87920_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
    }

    /**
     * The helper runs before super, which may finish the activity.
     */
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view != null) {
            int i = view.getId();
            // Play hands the activity's playlist to the service first, so play always resumes this
            // list. Index 0 is used when there is no playlist.
            if (i == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent2 = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int l1;
                    if (playlist != null)
                        l1 = playlist.getCurrentIndex();
                    else
                        l1 = 0;
                    intent2.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", l1);
                    intent2.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    startService(intent2);
                }
            } else if (i == R.id.pause) {
                if (audioService != null) {
                    Intent intent3 = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent3);
                }
            } else if (i == R.id.stop) {
                if (audioService != null) {
                    Intent intent5 = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent5);
                }
            } else if (i == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    Intent intent6 = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(intent6);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter baseadapter = (BaseAdapter) getListAdapter();
                    if (baseadapter != null)
                        baseadapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (i == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent intent7 = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent7);
                } else if (playlist != null) {
                    playlist.advance(AdvanceMode.MANUAL);
                    BaseAdapter baseadapter1 = (BaseAdapter) getListAdapter();
                    if (baseadapter1 != null)
                        baseadapter1.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (i == R.id.indicator_shuffle_box) {
                PlayOrder playorder = getPlaylistMode();
                if (playorder == PlayOrder.SEQUENTIAL)
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                else
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            } else if (i == R.id.indicator_repeat_box) {
                RepeatMode repeatmode = getRepeatMode();
                switch (repeatmode) {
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
     * The menu item id carries the raw adapter position, and listOffset is added here to get the
     * playlist index. onCreateContextMenu must therefore keep storing the unadjusted position. The
     * group id selects the action, and unknown groups go to super.
     */
    public boolean onContextItemSelected(android.view.MenuItem menuitem) {
        boolean flag;
        int i = menuitem.getItemId();
        if (i != -1) {
            int j = i + listOffset;
            int k = menuitem.getGroupId();
            switch (k) {
                case 1:
                    if (ringtoneEnabled)
                        startSetRingtone(j, 1);
                    break;

                case 2:
                    if (notificationEnabled)
                        startSetRingtone(j, 2);
                    break;

                // Group 3 is the alarm entry, mapped to ringtone type code 4.
                case 3:
                    if (alarmEnabled)
                        startSetRingtone(j, 4);
                    break;

                case 4:
                    if (shareContextEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audioitem1 = playlist.getItem(j);
                            if (audioitem1 != null) {
                                String s = describeItem(audioitem1);
                                if (s.length() == 0)
                                    s = getString(R.string.listening_to, new Object[]{ActivityHelper.getAppTitle(this, themeId)});
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", s);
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

                // Shows the progress dialog (id 3). Its onPrepareDialog reads trackInfoItem and
                // starts the lookup, so the field must be set before showDialog.
                case 6:
                    if (playlist != null) {
                        AudioItem audioitem = playlist.getItem(j);
                        if (audioitem != null) {
                            audioitem.getType().isLiveStream();
                            trackInfoItem = audioitem;
                            showDialog(3);
                        }
                    }
                    break;

                // Groups 11 and 12 differ only in the autoplay flag, true for 11 and false for 12.
                // A direct call is used when the cache service is bound, otherwise an intent. Live
                // streams and non-cacheable items are skipped.
                case 11:
                    if (playlist != null) {
                        AudioItem audioitem3 = playlist.getItem(j);
                        if (audioitem3 != null && audioitem3.isCacheable()) {
                            boolean flag2 = audioitem3.getType().isLiveStream();
                            if (!flag2)
                                if (audioCacheService != null) {
                                    audioCacheService.downloadAudio(audioitem3.getUri(), false, true);
                                } else {
                                    Intent intent1 = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent1.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioitem3.getUri());
                                    intent1.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                    startService(intent1);
                                }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        AudioItem audioitem2 = playlist.getItem(j);
                        if (audioitem2 != null && audioitem2.isCacheable()) {
                            boolean flag1 = audioitem2.getType().isLiveStream();
                            if (!flag1)
                                if (audioCacheService != null) {
                                    audioCacheService.downloadAudio(audioitem2.getUri(), false, false);
                                } else {
                                    Intent intent2 = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent2.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioitem2.getUri());
                                    intent2.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                    startService(intent2);
                                }
                        }
                    }
                    break;

                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioitem1 = playlist.getItem(j);
                        if (audioitem1 != null)
                            audioCacheService.cancelDownload(audioitem1.getUri());
                    }
                    break;

                case 14:
                    playTrack(j);
                    break;

                case 15:
                    playTrack(j);
                    break;

                // Groups 16 and 17 act only when the selected row is the service's current track
                // in this same playlist; any other row is ignored.
                case 16:
                    if (audioService != null && playlist != null) {
                        Playlist playlist2 = audioService.getPlaylist();
                        boolean flag4;
                        if (playlist.matches(playlist2) && playlist.isCurrentIndex(j))
                            flag4 = true;
                        else
                            flag4 = false;
                        if (flag4) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent3 = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(intent3);
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null) {
                        Playlist playlist1 = audioService.getPlaylist();
                        boolean flag3;
                        if (playlist.matches(playlist1) && playlist.isCurrentIndex(j))
                            flag3 = true;
                        else
                            flag3 = false;
                        if (flag3) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent4 = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(intent4);
                        }
                    }
                    break;

                // Rewinds the item to 0. For the track currently playing, the live position is
                // reset too. The saved cache position is reset whenever the cache service is
                // bound, and the list is redrawn only when something was changed.
                case 18:
                    if (audioService != null && playlist != null) {
                        Playlist playlist3 = audioService.getPlaylist();
                        boolean flag5;
                        if (playlist.matches(playlist3) && playlist.isCurrentIndex(j))
                            flag5 = true;
                        else
                            flag5 = false;
                        boolean flag6;
                        if (flag5) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            flag6 = true;
                            if (audioCacheService != null) {
                                String s1 = playlist.getUriAt(j);
                                audioCacheService.setItemProgress(s1, 0);
                                flag6 = true;
                            }
                        } else if (audioCacheService != null) {
                            String s = playlist.getUriAt(j);
                            audioCacheService.setItemProgress(s, 0);
                            flag6 = true;
                        } else {
                            flag6 = false;
                        }
                        if (flag6) {
                            BaseAdapter baseadapter = (BaseAdapter) getListAdapter();
                            if (baseadapter != null)
                                baseadapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 19:
                    if (playlist != null) {
                        AudioItem audioitem = playlist.getItem(j);
                        if (audioitem != null)
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(audioitem.getUri());
                            } else {
                                Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioitem.getUri());
                                startService(intent);
                            }
                    }
                    break;

                default:
                    return super.onContextItemSelected(menuitem);
            }
            flag = true;
        } else {
            flag = super.onContextItemSelected(menuitem);
        }
        return flag;
    }

    /**
     * Setup order matters. The controls stub is inflated before any findViewById for the buttons.
     * Saved state is restored before the playlist load decides its max age, and the load is
     * skipped if the manager is already working.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        ViewStub viewstub = (ViewStub) findViewById(R.id.music_controls);
        if (viewstub != null) {
            viewstub.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout rather
            // than taking a new one.
            viewstub.setInflatedId(-1);
            View view = viewstub.inflate();
            if (view == null) {
                viewstub.setVisibility(View.GONE);
            } else {
                TextView textview = (TextView) view.findViewById(R.id.track_title);
                if (textview != null) {
                    try {
                        textview.setTextColor(ColorParser.parse("#bebebe"));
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
        ImageButton imagebutton = (ImageButton) findViewById(R.id.prev);
        if (imagebutton != null)
            imagebutton.setOnClickListener(this);
        ImageButton imagebutton1 = (ImageButton) findViewById(R.id.next);
        if (imagebutton1 != null)
            imagebutton1.setOnClickListener(this);
        View view1 = findViewById(R.id.indicator_shuffle_box);
        if (view1 != null)
            view1.setOnClickListener(this);
        View view2 = findViewById(R.id.indicator_repeat_box);
        if (view2 != null)
            view2.setOnClickListener(this);
        // Resolved only once per instance; the -1 sentinel marks it as not yet looked up.
        if (themeId == -1)
            themeId = ActivityHelper.getThemeStyle(this);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            boolean flag = themeHelper.shouldUseHomeAsUp(this, "classic");
            ActivityHelper.setupActionBar(actionbar, false, flag);
            ActivityHelper.applyTheme(this, actionbar, themeId);
        }
        ListView listview = getListView();
        registerForContextMenu(listview);
        View view3 = findViewById(R.id.background_frosting);
        // ARGB with an alpha of 0x7f, roughly half transparent, over the content.
        if (view3 != null)
            view3.setBackgroundColor(0x7f333333);
        boolean flag1 = false;
        // Keys must match onSaveInstanceState. A non-null saved item means a track-info lookup was
        // running and will restart when dialog 3 is prepared.
        if (bundle != null) {
            showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            trackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
                flag1 = true;
            else
                flag1 = false;
            trackInfoTitle = bundle.getString("TrackInfoTitle");
            trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            trackInfoArtist = bundle.getString("TrackInfoArtist");
            trackInfoYear = bundle.getString("TrackInfoYear");
            trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            statusText = bundle.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        pendingSelectionRestore = false;
        // If the manager is already loading or expanding, no new request is made; its result
        // arrives through PlaylistManagerReceiver once onStart registers it.
        if (!Audio87920_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio87920_track_types, R.array.Audio87920_track_files);
            long l;
            // 0x5265c00 is 86,400,000 ms, i.e. 24 hours. 0 is passed instead while a track-info
            // dialog is being restored.
            if (showingTrackInfo || flag1)
                l = 0L;
            else
                l = 0x5265c00L;
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(l);
            } else {
                PlaylistBuilder playlistbuilder = (new PlaylistBuilder(this)).setName("Audio87920/playlist_515653_530702_87920");
                int i = R.array.Audio87920_track_files;
                int j = R.array.Audio87920_track_titles;
                int k = R.array.Audio87920_track_descriptions;
                int l1 = R.array.Audio87920_track_types;
                PlaylistBuilder playlistbuilder1 = playlistbuilder.setTracks(this, i, j, k, l1).setExpandMode(ExpandMode.AUTOMATIC);
                PlayOrder playorder = getPlaylistMode();
                PlaylistBuilder playlistbuilder2 = playlistbuilder1.setPlayOrder(playorder);
                RepeatMode repeatmode = getRepeatMode();
                playlist = playlistbuilder2.setRepeatMode(repeatmode).setOwner(getClass().getName()).build();
                refreshList(listview);
            }
        } else {
            // With no saved state the flags are not restored, so they are recomputed here; the
            // spinner is shown only while an expansion is in progress.
            if (bundle == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio87920_track_types, R.array.Audio87920_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio87920_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper2.init(this);
        Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
        if (display != null)
            lastRotation = display.getRotation();
    }

    /**
     * Item ids are the raw adapter position and the group id is the action; onContextItemSelected
     * adds listOffset and switches on the group. Nothing is added for positions outside the
     * playlist.
     */
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
        int i = adaptercontextmenuinfo.position + listOffset;
        if (playlist != null && playlist.isValidIndex(i)) {
            AudioItem audioitem = playlist.getItem(i);
            if (audioitem != null) {
                contextmenu.setHeaderTitle(audioitem.getTitle());
                contextmenu.add(6, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextmenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires a phone, matching the type-1 check in
            // startSetRingtone.
            if (ringtoneEnabled && isPhoneAvailable())
                contextmenu.add(1, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                contextmenu.add(2, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                contextmenu.add(3, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareContextEnabled)
                contextmenu.add(4, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Dialog ids: 0 about, 2 track info, 3 the indeterminate progress shown while track info
     * loads.
     */
    protected Dialog onCreateDialog(int i) {
        Dialog dialog;
        switch (i) {
            default:
                dialog = super.onCreateDialog(i);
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
                ProgressDialog progressdialog = new ProgressDialog(this);
                progressdialog.setMessage(getString(R.string.getting_track_info));
                progressdialog.setIndeterminate(true);
                progressdialog.setOnCancelListener(new AltLoadCancelListener(this));
                dialog = progressdialog;
                break;
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getSupportMenuInflater();
        menuinflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem menuitem = menu.findItem(R.id.share);
            if (menuitem != null) {
                ShareActionProvider shareactionprovider = (ShareActionProvider) menuitem.getActionProvider();
                if (shareactionprovider != null) {
                    shareactionprovider.setShareHistoryFileName("share_history.xml");
                    shareactionprovider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuinflater.inflate(R.menu.default_options_menu, menu);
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

    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService audioservice = audioService;
        // Cancelling the pending track-info task keeps its callback from reaching this destroyed
        // activity.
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

    /**
     * The clicked position is shifted by listOffset into a playlist index; a negative result is
     * ignored.
     */
    protected void onListItemClick(ListView listview, View view, int i, long l) {
        int j = i + listOffset;
        if (j >= 0)
            playTrack(j);
        super.onListItemClick(listview, view, i, l);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // A non-zero j means handled. Items left at 0, including the shuffle items and repeat
        // items with no playlist, still fall through to ActivityHelper and then super.
        int j;
        switch (menuitem.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                j = 1;
                break;

            case R.id.refresh:
                // The scroll is saved first because the expanded playlist rebuilds the list, and
                // refreshList restores from the saved values.
                savePlaybackPosition();
                expandPlaylist();
                j = 1;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                j = 1;
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(PlayOrder.SHUFFLE, null);
                j = 0;
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(PlayOrder.SEQUENTIAL, null);
                j = 0;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    j = 1;
                    break;
                }
                j = 0;
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    j = 1;
                    break;
                }
                j = 0;
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    j = 1;
                    break;
                }
                j = 0;
                break;

            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audioservice = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                j = 1;
                break;

            default:
                j = 0;
                break;
        }
        return j != 0 || ActivityHelper.handleOptionsItem(this, menuitem) || super.onOptionsItemSelected(menuitem);
    }

    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // Saved on every pause so refreshList can restore the scroll after any reload.
        savePlaybackPosition();
        configRetained = false;
    }

    /**
     * Dialog 3 starts a new info task each time it is shown, choosing the loader by source. Dialog
     * 2 fills the info views from the trackInfo fields, hiding the heading, line and text of every
     * empty field.
     */
    protected void onPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
        if (i != 2) {
            if (i == 3) {
                if (trackInfoItem != null) {
                    AudioItem audioitem = trackInfoItem;
                    boolean flag = audioitem.getType().isLiveStream();
                    trackInfoItem = audioitem;
                    if (flag) {
                        MetadataLoadedCallback2 streammetadatacallback = new MetadataLoadedCallback2(this, audioitem);
                        LiveStreamTask livestreamtask = new LiveStreamTask(streammetadatacallback);
                        infoTask = livestreamtask;
                        // Live streams are queried by URI for stream metadata instead of file
                        // tags.
                        String as1[] = new String[1];
                        as1[0] = audioitem.getUri();
                        livestreamtask.execute(as1);
                    } else {
                        TrackInfoCallback4 trackinfocallback = new TrackInfoCallback4(this, audioitem);
                        if (audioitem.isAsset()) {
                            MetadataLoadTask metadataloadtask = new MetadataLoadTask(trackinfocallback);
                            infoTask = metadataloadtask;
                            try {
                                String s = audioitem.getUri();
                                String s1 = playlist != null ? playlist.getFolder() : null;
                                String s2;
                                // Assets live under the playlist folder when one is set, e.g.
                                // folder "audio" and URI "a.mp3" open "audio/a.mp3"; with a null
                                // or empty folder the URI is used as is.
                                if (s1 != null && !"".equals(s1))
                                    s2 = (new StringBuilder(String.valueOf(s1))).append("/").append(s).toString();
                                else
                                    s2 = s;
                                AssetFileDescriptor assetfiledescriptor = getAssets().openFd(s2);
                                AssetFileDescriptor aassetfiledescriptor[] = new AssetFileDescriptor[1];
                                aassetfiledescriptor[0] = assetfiledescriptor;
                                metadataloadtask.execute(aassetfiledescriptor);

                            } catch (IOException e) {
                                e.printStackTrace();
                                infoTask = null;
                                trackInfoItem = null;
                                // Posted rather than run inline, so it runs after onPrepareDialog
                                // returns and the dialog is shown.
                                if (handler != null)
                                    handler.post(new TrackInfoApplyRunnable(this, audioitem));
                            }
                        } else {
                            StreamInfoLoader streaminfoloader = new StreamInfoLoader(trackinfocallback);
                            infoTask = streaminfoloader;
                            String as[] = new String[1];
                            as[0] = audioitem.getUri();
                            streaminfoloader.execute(as);
                        }
                    }
                } else if (handler != null) {
                    handler.post(new AltTrackInfoErrorRunnable(this));
                }
            }
        } else {
            // Nothing is filled unless the showingTrackInfo flag is set and the view was inflated
            // in onCreateDialog.
            if (showingTrackInfo && trackInfoView != null) {
                View view = trackInfoView.findViewById(R.id.artist_heading);
                View view1 = trackInfoView.findViewById(R.id.artist_line);
                View view2 = trackInfoView.findViewById(R.id.album_heading);
                View view3 = trackInfoView.findViewById(R.id.album_line);
                View view4 = trackInfoView.findViewById(R.id.year_heading);
                View view5 = trackInfoView.findViewById(R.id.year_line);
                View view6 = trackInfoView.findViewById(R.id.shoutcast_heading);
                View view7 = trackInfoView.findViewById(R.id.shoutcast_line);
                View view8 = trackInfoView.findViewById(R.id.description_heading);
                View view9 = trackInfoView.findViewById(R.id.description_line);
                TextView textview = (TextView) trackInfoView.findViewById(R.id.title_text);
                TextView textview1 = (TextView) trackInfoView.findViewById(R.id.artist_text);
                TextView textview2 = (TextView) trackInfoView.findViewById(R.id.album_text);
                TextView textview3 = (TextView) trackInfoView.findViewById(R.id.year_text);
                TextView textview4 = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                TextView textview5 = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (textview != null)
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        textview.setText(trackInfoTitle);
                    else
                        textview.setText(getString(R.string.track_has_no_title));
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                    if (view1 != null)
                        view1.setVisibility(View.VISIBLE);
                    if (textview1 != null) {
                        textview1.setText(trackInfoArtist);
                        textview1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view != null)
                        view.setVisibility(View.GONE);
                    if (view1 != null)
                        view1.setVisibility(View.GONE);
                    if (textview1 != null)
                        textview1.setVisibility(View.GONE);
                }
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (view2 != null)
                        view2.setVisibility(View.VISIBLE);
                    if (view3 != null)
                        view3.setVisibility(View.VISIBLE);
                    if (textview2 != null) {
                        textview2.setText(trackInfoAlbum);
                        textview2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view2 != null)
                        view2.setVisibility(View.GONE);
                    if (view3 != null)
                        view3.setVisibility(View.GONE);
                    if (textview2 != null)
                        textview2.setVisibility(View.GONE);
                }
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (view4 != null)
                        view4.setVisibility(View.VISIBLE);
                    if (view5 != null)
                        view5.setVisibility(View.VISIBLE);
                    if (textview3 != null) {
                        textview3.setText(trackInfoYear);
                        textview3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view4 != null)
                        view4.setVisibility(View.GONE);
                    if (view5 != null)
                        view5.setVisibility(View.GONE);
                    if (textview3 != null)
                        textview3.setVisibility(View.GONE);
                }
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (view6 != null)
                        view6.setVisibility(View.VISIBLE);
                    if (view7 != null)
                        view7.setVisibility(View.VISIBLE);
                    if (textview4 != null) {
                        textview4.setText(trackInfoShoutcast);
                        textview4.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view6 != null)
                        view6.setVisibility(View.GONE);
                    if (view7 != null)
                        view7.setVisibility(View.GONE);
                    if (textview4 != null)
                        textview4.setVisibility(View.GONE);
                }
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (view8 != null)
                        view8.setVisibility(View.VISIBLE);
                    if (view9 != null)
                        view9.setVisibility(View.VISIBLE);
                    if (textview5 != null) {
                        textview5.setText(trackInfoDescription);
                        textview5.setVisibility(View.VISIBLE);
                        ScrollView scrollview = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // Posted so the scroll runs after layout; a ScrollView scrolled before it
                        // is measured does not move. The scroll is only applied when a description
                        // is shown.
                        if (scrollview != null)
                            scrollview.post(new AltScrollToPositionRunnable(this, scrollview));
                    }
                } else {
                    if (view8 != null)
                        view8.setVisibility(View.GONE);
                    if (view9 != null)
                        view9.setVisibility(View.GONE);
                    if (textview5 != null)
                        textview5.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Ticks the submenu entry matching the stored modes; any order other than SEQUENTIAL ticks
     * shuffle on.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        RepeatMode repeatmode;
        MenuItem menuitem = menu.findItem(R.id.shuffle_mode);
        int i;
        if (menuitem != null) {
            SubMenu submenu = menuitem.getSubMenu();
            if (submenu != null) {
                PlayOrder playorder = getPlaylistMode();
                if (playorder == PlayOrder.SEQUENTIAL)
                    i = R.id.shuffle_mode_off;
                else
                    i = R.id.shuffle_mode_on;
                MenuItem menuitem2 = submenu.findItem(i);
                if (menuitem2 != null)
                    menuitem2.setChecked(true);
            }
        }
        MenuItem menuitem1 = menu.findItem(R.id.repeat_mode);
        if (menuitem1 != null) {
            SubMenu submenu1 = menuitem1.getSubMenu();
            if (submenu1 != null) {
                repeatmode = getRepeatMode();
                int j;
                switch (repeatmode) {
                    case OFF:
                        j = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        j = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        j = R.id.repeat_mode_all;
                        break;

                    default:
                        j = R.id.repeat_mode_off;
                        break;
                }
                MenuItem menuitem3 = submenu1.findItem(j);
                if (menuitem3 != null)
                    menuitem3.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are refreshed on restart. An EXPANDED status expands again, and a
     * SAVED status reloads the file with the 24-hour max age.
     */
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            PlaylistStatus playliststatus = null;
            ActivityLifecycleHelper.onRestart();
            playliststatus = Audio87920_PlaylistManager.readStatus(this);
            if (playliststatus == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (playliststatus == PlaylistStatus.SAVED)
                loadPlaylist(0x5265c00L);
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        listState = bundle.getParcelable("listState");
    }

    /**
     * Applied here rather than in onRestoreInstanceState, so the list state lands after onCreate
     * and onStart may have set the adapter.
     */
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
     * Keys must match those read in onCreate. The dialog scroll position is captured only while
     * track info is showing; otherwise the last stored value is saved.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        if (trackInfoItem != null)
            bundle.putParcelable("GettingTrackInfo", trackInfoItem);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", progressPending);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    /**
     * bindRequested stops a second bind while an earlier one is still waiting for its connection
     * callback. Each receiver is registered only if the previous onStop has cleared it.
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
            IntentFilter intentfilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            intentfilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentfilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            intentfilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            intentfilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Audio87920$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, intentfilter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter intentfilter1 = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            intentfilter1.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            intentfilter1.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Audio87920$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, intentfilter1);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter intentfilter2 = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentfilter2.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentfilter2.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentfilter2.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentfilter2.addAction("com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.ERROR");
            intentfilter2.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Audio87920$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, intentfilter2);
        }
        updateSeekBar();
    }

    /**
     * Saves only when the manager is not already saving or expanding. Unbinding resets both flags
     * so the next onStart binds again. Cached views are dropped so they are looked up afresh.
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
        AudioService audioservice = audioService;
    }
}
