/*
 * Shows a fixed set of tracks as a playlist with play, pause, previous, next, shuffle and repeat
 * controls, and drives a separate audio service by sending it intents built from that service's
 * own action strings. onStart binds the audio and cache services and registers three receivers
 * that call back into the package-private update methods here; onStop undoes all of it, so those
 * callbacks only run between the two. When the track list is expandable, the playlist is loaded
 * from a JSON file or rebuilt through Audio87916_PlaylistManager and arrives later by broadcast;
 * otherwise onCreate builds it directly from resource arrays. Shuffle and repeat choices are kept
 * in shared preferences and applied both to this screen's playlist and to the service's.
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

public class Audio87916 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Dialog ids for showDialog, onCreateDialog and onPrepareDialog; the track-info context entry
     * opens GETTING_TRACK_INFO_DIALOG, whose preparation starts the metadata loader.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int GETTING_TRACK_INFO_DIALOG = 3;
    /**
     * Maximum age in milliseconds of a saved playlist: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long ONE_DAY = 24*60*60*1000L;
    /**
     * Static, so shared by every instance of the screen; getSavedPosition returns it.
     */
    private static boolean initialized = true;
    /**
     * Static; consulted in onCreate to decide whether the action bar home button acts as up.
     */
    private static HomeUpChecker homeUpChecker = new HomeUpChecker();
    private Audio87916$PlaylistManagerReceiver playlistReceiver;
    /**
     * Cache status pass started by startCacheSync; cancelled and cleared in onStop and cancelled
     * when the cache service disconnects.
     */
    private CacheStatusRefreshTask pendingTask;
    private View trackInfoView;
    /**
     * Vertical scroll offset of the track-info text, saved across recreation under
     * TrackInfoScrollY and reset to 0 for new info.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info the progress dialog is loading; survives recreation as a Parcelable under
     * GettingTrackInfo and makes onCreate treat the info dialog as open.
     */
    AudioItem pendingTrackItem;
    /**
     * Running metadata loader, cancelled in onDestroy and cleared by resetTrackInfo.
     */
    TrackInfoLoader infoTask;
    /**
     * True when the resource track list needs expanding through the playlist manager; it decides
     * loading in onCreate, reloading in onRestart and saving in onStop.
     */
    private boolean playlistExpandable;
    /**
     * When set, populateList starts track 0 if the service is stopped or paused on another
     * playlist, then clears it.
     */
    boolean pendingPlaylistCheck;
    /**
     * Set while the activity hands over state for a configuration change, cleared in onPause.
     */
    private boolean retainingConfig;
    /**
     * List scroll state from onSaveInstanceState, applied once in onResume and then dropped.
     */
    private Parcelable listState;
    private MenuItem refreshMenuItem;
    /**
     * True when the refresh spinner should show but the refresh menu item does not exist yet;
     * onCreateOptionsMenu applies it and onSaveInstanceState carries it over.
     */
    private boolean refreshInProgress;
    /**
     * Whether the options menu keeps the refresh item; set when the list is expandable.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Added to a list row position to get the playlist index, and subtracted to go back from an
     * index to a row.
     */
    private int pageOffset;
    /**
     * This screen's playlist; null until built in onCreate or delivered by the playlist manager.
     */
    Playlist playlist;
    PlaylistLoader pendingLoader;
    /**
     * Looked up on first use; onStop clears it together with trackTitleView so the next start
     * finds the views again.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Last text given to setTrackTitle, kept even when the view is missing; the service receiver
     * compares it with no_track.
     */
    String statusText;
    /**
     * Bound player service, or null; the controls check it before sending intents and onDestroy
     * clears it.
     */
    AudioService audioService;
    private Audio87916$AudioServiceReceiver audioServiceReceiver;
    boolean pendingBind;
    /**
     * Bound cache service, or null; when null the cache actions fall back to AudioCache intents
     * and isCached reports false.
     */
    AudioCacheService audioCacheService;
    private Audio87916$SetRingtoneReceiver ringtoneReceiver;
    /**
     * -1 means the theme style has not been read yet; onCreate reads it once.
     */
    int themeStyle = -1;
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    /**
     * serviceBound and bindRequested together stop a second bindService while one is active or
     * pending; onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Flags gating each context menu entry and its action; shareMenuEnabled decides whether the
     * action-bar share item stays.
     */
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = true;
    boolean pendingUpdate = false;
    /**
     * Posts track-info outcomes to the thread that created the activity when no loader task can
     * run.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Display rotation captured at the end of onCreate.
     */
    private int rotation = -1;
    /**
     * Connections passed to bindService and unbindService; the same instances must be used for
     * both calls of each pair.
     */
    private ServiceConnection serviceConnection = new PlayerServiceConnection2(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection5(this);
    /**
     * Blinks the current time while paused; the service receiver starts and stops it through
     * startProgressBlink and stopProgressBlink.
     */
    ProgressHelper progressAnimator = new ProgressHelper(new BlinkRunnable4(this));
    /**
     * Posted by updateSeekBar one second ahead while the service is playing.
     */
    Runnable seekBarUpdater = new PlayerProgressUpdaterAlt(this);

    /**
     * Builds share text for an item: title, then artist, album and year in parentheses, then the
     * URI when the item reports it as shareable, all wrapped in listening_to. Example: title T,
     * artist A, no album, year Y and a shareable URI u give listening_to of "T (A, Y) u". With no
     * title the URI alone is used and no details are added; a null item, or one with neither title
     * nor URI, returns an empty string without formatting.
     */
    private String describeItem(AudioItem item) {
        String caption = "";
        
        if (item != null) {
            caption = item.getTitle();
            
            if (caption == null || caption.length() <= 0) {
                String uri = item.getUri();
                
                if (uri != null && uri.length() > 0) {
                    caption = item.getUri();
                } else {
                    caption = "";
                }
            } else {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                
                // Parentheses are added only when at least one detail exists, so a title alone
                // stays bare; the branches below put commas only between details that are present.
                if (hasArtist || hasAlbum || hasYear) {
                    caption += " (";
                    
                    if (hasArtist) {
                        caption += artist;
                        
                        if (hasAlbum) {
                            caption += ", " + album;
                        }
                        
                        if (hasYear) {
                            caption += ", " + year;
                        }
                    } else if (hasAlbum) {
                        caption += album;
                        
                        if (hasYear) {
                            caption += ", " + year;
                        }
                    } else if (hasYear) {
                        caption += year;
                    }
                    
                    caption += ")";
                }
                
                if (item.hasShareableUri()) {
                    if (caption.length() > 0) {
                        caption += " ";
                    }
                    
                    caption += item.getUri();
                }
            }
        }
        
        // Callers treat the empty result as nothing to describe and substitute the app title.
        return caption.length() > 0 ? getString(R.string.listening_to, caption) : caption;
    }

    /**
     * Asks SetRingtoneService to set the track at trackIndex as the sound of ringtoneType after
     * checking, in order, external storage, the playlist, the index, that the item is not a live
     * stream, and for ringtones that the device has telephony; each failed check shows its own
     * toast. ringtoneType must be one of the three types getSoundTypeName accepts, or the storage
     * and live-stream toasts throw.
     */
    private void assignSound(final int trackIndex, final int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                // Get the selected item, if the index is valid.
                final AudioItem item = playlist.isValidIndex(trackIndex) ? playlist.getItem(trackIndex) : null;

                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType)),
                                Toast.LENGTH_LONG).show();
                    } else if (hasTelephony() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                        // Let SetRingtoneService set the selected track as the chosen sound.
                        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                        // Reached for notification and alarm sounds on any device, and for
                        // ringtones only with telephony. The service gets the item, the playlist
                        // folder and the type; SetRingtoneReceiver listens for its RINGTONE_SET
                        // and ERROR broadcasts.
                        ringtoneIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
                        ringtoneIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        ringtoneIntent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE",
                                ringtoneType);
                        startService(ringtoneIntent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to read the saved JSON playlist, passing maxAge in milliseconds;
     * PlaylistManagerReceiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED outcomes.
     */
    private void loadPlaylist(long maxAge) {
        Intent loadIntent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.action.LOAD", null,
                this, Audio87916_PlaylistManager.class);
        loadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                "Audio87916_playlist.json");
        loadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
    }

    /**
     * Shows the playlist in the list, creating the adapter the first time and swapping its
     * playlist afterwards, then restores the scroll position saved by savePlaybackState. Does
     * nothing when list is null.
     */
    void populateList(ListView list) {
        if (list != null) {
            // Show the playlist in the list.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87916));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
    
            // Restore scroll offset in list.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                // listIndex is the first visible row and listTop its pixel offset, both 0 when
                // nothing was saved yet.
                getListView().setSelectionFromTop(listIndex, listTop);
            }
    
            if (pendingPlaylistCheck && playlist != null && audioService != null) {
                boolean playingPlaylist = playlist.matches(audioService.getPlaylist());
    
                // && binds tighter than ||, so this reads: stopped, or paused on a different
                // playlist. Example: a service paused on this same playlist starts nothing; a
                // stopped one always starts track 0.
                if (audioService.isStopped() || audioService.isPaused() && !playingPlaylist) {
                    playTrackAt(0);
                }
    
                // Cleared only after a check with both playlist and service present, so a check
                // blocked by a null stays pending for a later call.
                pendingPlaylistCheck = false;
            }
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIcon(PlayOrder playOrder) {
        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        
        if (shuffleView != null) {
            switch (playOrder) {
                case SEQUENTIAL:
                    shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                
                case SHUFFLE:
                    shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                
                default:
                    shuffleView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the order to this screen's playlist and to the service's playlist, shuffling each
     * when SHUFFLE is chosen, then updates the icon, stores the order under PLAYLIST_MODE and
     * shows prompt when it is non-empty.
     */
    private void setShuffleMode(final PlayOrder playOrder, final String prompt) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);
            
            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        
        Playlist currentPlaylist = null;
        
        if (audioService != null) {
            currentPlaylist = audioService.getPlaylist();
        }
        
        if (currentPlaylist != null) {
            currentPlaylist.setPlayOrder(playOrder);
            
            if (playOrder == PlayOrder.SHUFFLE) {
                boolean shufflePlaylist = false;
                
                // The service list is reshuffled only when hasSameOrder reports a different order
                // from this screen's list, or when this screen has no playlist.
                if (playlist != null) {
                    shufflePlaylist = !currentPlaylist.hasSameOrder(playlist);
                } else {
                    shufflePlaylist = true;
                }
                
                if (shufflePlaylist) {
                    currentPlaylist.shuffle();
                }
            }
        }
        
        updateShuffleIcon(playOrder);
        
        // Save the new state for next time the activity is started.
        SharedPreferences settings =
                getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
        
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
        
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playOrder.name());
                // commit returns after the write, and getPlaylistMode and updateModeIcons read
                // this key back.
                editor.commit();
            }
        }
        
        if (prompt != null && prompt.length() > 0) {
            showMessage(prompt);
        }
    }

    /**
     * Modes outside the three handled cases show the off icon.
     */
    private void updateRepeatIcon(RepeatMode repeatMode) {
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        
        if (repeatView != null) {
            switch (repeatMode) {
                case OFF:
                    repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                
                case ONE_TRACK:
                    repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                
                case ALL_TRACKS:
                    repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                
                default:
                    repeatView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the mode on the service and on this playlist, updates the icon, stores it under
     * REPEAT_MODE and shows prompt when non-empty. Unlike shuffle, the service gets the mode
     * through its own setter rather than through its playlist.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String prompt) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        updateRepeatIcon(repeatMode);
        
        // Save the new state for next time the activity is started.
        SharedPreferences settings =
                getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
        
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
        
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        
        if (prompt != null && prompt.length() > 0) {
            showMessage(prompt);
        }
    }

    /**
     * Reuses one Toast so a quick series of messages replaces the text instead of queueing toasts;
     * null or empty messages are ignored.
     */
    private void showMessage(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    // Shows the Pause button instead of the Play button while this
    // activity's playlist is playing.
    void updatePlayButtons(boolean isPlaying) {
        // Both conditions are needed: a service playing another playlist still shows Play here.
        boolean enablePlayer = isPlaying && isPlayingPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        
        if (playButton != null) {
            if (enablePlayer) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        
        if (pauseButton != null) {
            if (enablePlayer) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Hands the current playlist to the audio service, keeping the service's
    // current track and state when the playlists match.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            // A service without a playlist just receives the new one, with no index or state
            // copied.
            if (servicePlaylist != null) {
                Playlist.checkState();

                // Compared with the current field, not newPlaylist: when the service already holds
                // this screen's playlist the index remap is skipped and only the state is copied.
                if (!servicePlaylist.equals(playlist)) {
                    // A service on an unrelated playlist is left alone: the method returns before
                    // setPlaylist.
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }

                    int trackIndex = servicePlaylist.getCurrentIndex();

                    // The service's own index is trusted only when its item is the one now
                    // playing; otherwise the playing item is searched in the new list, first as an
                    // item and then by URI. Example: service index 3 pointing at another item
                    // while item X plays, with X at position 5 of the new list, gives index 5.
                    if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex),
                            audioService.getCurrentItem())) {
                        final AudioItem nowPlaying = audioService.getCurrentItem();

                        if (nowPlaying != null) {
                            trackIndex = newPlaylist.indexOf(nowPlaying);

                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(nowPlaying.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }

                    // -1 or an out-of-range index leaves the new list's current index as it was.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }

                // Copying the service state lets the new list report the same playing, paused or
                // stopped state.
                newPlaylist.setPlayerState(audioService.getState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.refresh();
        }
    }

    /**
     * True only when a cache service is bound and a file exists at its cache path for uri; a null
     * or empty uri counts as not cached.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    // Steps the service connections and track-info helpers run on this screen.

    /** Nothing to bring in line beyond what updateSeekBar has already shown. */
    void refreshPlaybackInfo() {
    }

    /** The flag handed to the service with the playlist (AudioService.setPlaybackPosition). */
    boolean getSavedPosition() {
        return initialized;
    }

    /** A service found paused on this screen's playlist blinks the time, as the Paused broadcast does. */
    void showPausedState() {
        if (isPlayingPlaylist()) {
            startProgressBlink();
        }
    }

    /** Runs the list sync populateList left pending while no service was bound. */
    void restorePendingPlaylist() {
        populateList(getListView());
    }

    /** Shows the playlist's current track in the list. */
    void restorePendingTrack() {
        // Indices below pageOffset have no row in this list and are skipped; otherwise the row is
        // the index minus pageOffset.
        if (playlist != null && playlist.getCurrentIndex() >= pageOffset) {
            getListView().setSelection(playlist.getCurrentIndex() - pageOffset);
        }
    }

    /** The bind asked for in onStart or playTrackAt has connected. */
    void finishBind() {
        bindRequested = false;
        startCacheSync();
    }

    /** Lines the cache entries up with the player, replacing a pass still running. */
    void startCacheSync() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        pendingTask = new CacheStatusRefreshTask();
        // The activity is set before execute so the task has its target from the start.
        pendingTask.activity = this;
        pendingTask.execute();
    }

    /** Without the cache service the screen falls back to the AudioCache intents. */
    void handleCacheDisconnect() {
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        audioCacheService = null;
    }

    /** The track-info load is over: its task is no longer running. */
    void resetTrackInfo() {
        infoTask = null;
    }

    /** New track info is shown from the top of the dialog. */
    void updateTrackInfoText() {
        trackInfoScrollY = 0;
    }

    /** The item whose info was asked for is done with. */
    void resetTrackInfoState() {
        pendingTrackItem = null;
    }

    /**
     * Makes trackIndex current, hands the playlist to the service with autoplay off and sends the
     * play action with the index. The list adapter must already exist, since the item is read from
     * it; with no service only the index changes. If the service is not bound yet the same intent
     * also binds it, otherwise the seek bar is refreshed at once.
     */
    private void playTrackAt(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        
        final AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
        
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refresh();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null,
                    this, audioService.getClass());
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", trackIndex);
            startService(intent);
            // Dropping the cached view makes the next updateSeekBar reload the title from the
            // service.
            trackTitleView = null;
            
            if (!serviceBound) {
                bindRequested = true;
                // bindRequested is set first so onStart does not request a second bind before the
                // connection arrives.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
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
     * Maps a RingtoneManager type to its display name; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * statusText is updated before the view lookup, so the no_track comparisons see the latest
     * text even when the controls are absent.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Seeds the playlist manager with an empty playlist carrying this screen's name, modes and
     * owner, then asks it to fill that list from the four resource arrays and save it to the JSON
     * file. The spinner shows until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it. If
     * the builder returns null, a toast is shown and the list is redrawn with whatever playlist is
     * present.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio87916_PlaylistManager.class);
        final PlaylistBuilder builder = new PlaylistBuilder(this);
        final Playlist builtPlaylist =
                builder.setName("Audio87916/playlist_515653_530702_87916")
                       .setExpandMode(ExpandMode.AUTOMATIC)
                       .setPlayOrder(getPlaylistMode())
                       .setRepeatMode(getRepeatMode())
                       .setOwner(getClass().getName())
                       .build();
        
        if (builtPlaylist != null) {
            // Set before startService so the manager's static slot holds this playlist when the
            // intent is handled.
            Audio87916_PlaylistManager.setCurrentPlaylist(builtPlaylist);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio87916_track_files);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio87916_track_titles);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio87916_track_descriptions);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio87916_track_types);
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                    "Audio87916_playlist.json");
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshSpinner();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            populateList(getListView());
        }
    }

    /**
     * Reads the stored mode, defaulting to OFF when the key is absent. valueOf throws
     * IllegalArgumentException if the stored name is not a RepeatMode. The playlist and service
     * are consulted only when the preferences object is null, since getString otherwise always
     * yields a value.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;

        // Get repeat mode from shared preferences.
        SharedPreferences settings =
                getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            repeatMode =
                    RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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

    /**
     * Same lookup as getRepeatMode, for PLAYLIST_MODE with SEQUENTIAL as the default.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playOrder = null;

        // Get play order from shared preferences.
        SharedPreferences settings =
                getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);

        if (settings != null) {
            playOrder =
                    PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (playOrder == null) {
            if (playlist != null) {
                playOrder = playlist.getPlayOrder();
            } else if (audioService != null) {
                playOrder = audioService.getPlayOrder();
            } else {
                playOrder = PlayOrder.SEQUENTIAL;
            }
        }

        return playOrder;
    }

    /**
     * Saves the list scroll position and, with a playlist, its player state and current index to
     * this activity's own preferences, which populateList reads back. Called from onPause and
     * before a refresh.
     */
    private void savePlaybackState() {
        // Save scroll offset of list.
        int listIndex = getListView().getFirstVisiblePosition();
        View firstVisibleView = getListView().getChildAt(0);
        // Pixel offset of the top row, negative when it is partly scrolled off; 0 for an empty
        // list.
        int listTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", listIndex);
                prefsEditor.putInt("listTop", listTop);
                
                if (playlist != null) {
                    prefsEditor.putString("playerState", playlist.getPlayerState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                
                prefsEditor.commit();
            }
        }
    }

    /**
     * Used by the controls and the service receiver to tell whether the service holds this
     * screen's list; false while unbound or before a playlist exists.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null
                && playlist != null
                && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Does nothing until the current-time view has been looked up; afterwards it stops the blink
     * and forces the time visible.
     */
    void stopProgressBlink() {
        if (progressAnimator != null && currentTimeView != null) {
            progressAnimator.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE means no telephony.
     */
    private boolean hasTelephony() {
        TelephonyManager telMgr =
            (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr == null ||
            telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Chooses share text in order: the service's now-playing text, unless it is no_track, plus the
     * current item's shareable URI; else describeItem of this playlist's current item; else
     * listening_to with the app title. Example: service text T and a shareable URI u give
     * listening_to of T followed by a space and u.
     */
    private Intent buildShareIntent() {
        String itemDescription = "";

        if (audioService != null && audioService.hasTrack()) {
            String audioTitle = audioService.getNowPlayingText();

            if (audioTitle != null && audioTitle.length() > 0 &&
                    !audioTitle.equals(getString(R.string.no_track))) {
                itemDescription = getString(R.string.listening_to, audioTitle);
            }

            final AudioItem audioItem = audioService.getCurrentItem();

            if (audioItem != null && audioItem.hasShareableUri()) {
                if (itemDescription.length() > 0) itemDescription += " ";
                itemDescription += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Reached only when the service is unbound or has no track, and this playlist has a
            // current index.
            itemDescription = describeItem(playlist.getCurrentItem());
        }

        if (itemDescription.length() == 0) {
            itemDescription = getString(R.string.listening_to,
                    ActivityHelper.getAppTitle(this, themeStyle));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, itemDescription);
        return intent;
    }

    /**
     * Without a menu item yet, records the request in refreshInProgress; onCreateOptionsMenu then
     * calls back here once the item exists, and that call clears the flag.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        setCurrentTime("0:00");
    }

    /**
     * Also clears a pending request, so a spinner asked for before the menu existed is not shown
     * later.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        refreshInProgress = false;
    }

    /**
     * Refreshes the seek bar, times, title and play buttons from the service, but only when the
     * service holds this screen's playlist; otherwise the bar is disabled. A position or duration
     * of -1 shows 0:00. While playing, seekBarUpdater is posted 1000 ms ahead. The view is looked
     * up on every call, so a view recreated after onStop is picked up.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    // The title is reloaded from the service only when its view was dropped, as
                    // playTrackAt and onStop do.
                    if (trackTitleView == null) setTrackTitle(audioService.getNowPlayingText());

                    int position = audioService.getPosition();

                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
        
                    int total = audioService.getDuration();

                    if (total != -1) {
                        setTotalTime(TimeFormatter.format(total));
                    } else {
                        setTotalTime("0:00");
                    }
        
                    if (audioService.isPlaying()) {
                        final int seekDelayMsecs = 1000;
                        seekBar.postDelayed(seekBarUpdater, seekDelayMsecs);
                    }
                } else {
                    seekBar.setProgress(0);
                }
        
                // A new listener is attached on each call and replaces the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekProgressListener(this));
                updatePlayButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Stores this playlist in the manager's static slot and asks the manager to write it to the
     * JSON file; the slot must be set before startService.
     */
    final void savePlaylist() {
        /* save current playlist */
        Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.action.SAVE", null,
                this, Audio87916_PlaylistManager.class);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
                "Audio87916_playlist.json");
        Audio87916_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    void startProgressBlink() {
        if (progressAnimator != null) {
            progressAnimator.startBlinking();
        }
    }

    void updateModeIcons() {
        updateShuffleIcon(getPlaylistMode());
        updateRepeatIcon(getRepeatMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Each player button becomes an intent to the service using its own action strings; play,
     * pause and stop send nothing while the service is unbound.
     */
    @Override
    public void onClick(View viewClicked) {
        if (viewClicked != null) {
            int itemClicked = viewClicked.getId();

            if (itemClicked == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refresh();
                    Intent intent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    // Plays the playlist's current index, or 0 with no playlist.
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (itemClicked == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (itemClicked == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (itemClicked == R.id.prev) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // When the service is on another playlist, previous and next only move this
                    // list's current index and redraw the rows.
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (itemClicked == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.advance(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (itemClicked == R.id.indicator_shuffle_box) {
                // Toggles between SHUFFLE and SEQUENTIAL based on the stored mode, with a toast
                // for the new state.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (itemClicked == R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = getRepeatMode();
                
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF, with a toast for each step.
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
     * The menu item's id holds the row position and its group the action, as added in
     * onCreateContextMenu; the playlist index is pageOffset plus that position. An id of -1 and
     * unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        final int trackIndex;
        int itemIndex = item.getItemId();
        boolean hasContextItem = false;

        if (itemIndex != -1) {
            hasContextItem = true;
            trackIndex = pageOffset + itemIndex;
            int group = item.getGroupId();

            switch (group) {
                case 1: // Ringtone
                    if (ringtoneAllowed) assignSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2: // Notification sound
                    if (notificationAllowed) assignSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3: // Alarm sound
                    if (alarmAllowed) assignSound(trackIndex, RingtoneManager.TYPE_ALARM);
                    break;
                case 4: // Share
                    if (shareAllowed) {
                        Intent shareLink = null;

                        if (playlist != null) {
                            final AudioItem audioItem = playlist.getItem(trackIndex);

                            if (audioItem != null) {
                                String itemDescription = describeItem(audioItem);

                                if (itemDescription.length() == 0) {
                                    itemDescription = getString(R.string.listening_to,
                                            ActivityHelper.getAppTitle(this, themeStyle));
                                }

                                shareLink = new Intent(Intent.ACTION_SEND);
                                shareLink.setType("text/plain");
                                shareLink.putExtra(Intent.EXTRA_TEXT, itemDescription);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareLink != null) startActivity(shareLink);
                    }
                    break;
                case 6: // Get track info
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);

                        if (audioItem != null) {
                            audioItem.getType().isLiveStream();
                            // The item is kept for onPrepareDialog, which picks a loader for it
                            // when the progress dialog opens.
                            pendingTrackItem = audioItem;
                            showDialog(GETTING_TRACK_INFO_DIALOG);
                        }
                    }
                    break;
                case 11: // Cache and play
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);

                        // Live streams and items that are not cacheable are skipped without a
                        // message.
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                // A bound cache service is called directly; otherwise a DOWNLOAD
                                // intent starts the service with the same URI and AUTOPLAY true.
                                audioCacheService.downloadAudio(audioItem.getUri(), false, true);
                            } else {
                                final String address = audioItem.getUri();
                                final Intent cacheIntent = new Intent(
                                        "com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", address);
                                cacheIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                case 12: // Cache
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);

                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                // Same as cache and play, with AUTOPLAY false on the intent path.
                                audioCacheService.downloadAudio(audioItem.getUri(), false, false);
                            } else {
                                final String address = audioItem.getUri();
                                final Intent cacheIntent = new Intent(
                                        "com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", address);
                                cacheIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                case 13: // Cancel caching
                    // Cancelling needs the bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);

                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14: // Play selected track
                    playTrackAt(trackIndex);
                    break;
                case 15:
                    playTrackAt(trackIndex);
                    break;
                case 16: // Pause
                    if (audioService != null && playlist != null) {
                        // Acts only on the row that is current in the playlist the service holds;
                        // other rows are ignored.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getPauseAction(), null,
                                    this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 17: // Stop now
                    if (audioService != null && playlist != null) {
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            Intent intent = new Intent(audioService.getStopAction(), null,
                                    this, audioService.getClass());
                            startService(intent);
                        }
                    }
                    break;
                case 18: // Reset position
                    if (audioService != null && playlist != null) {
                        boolean updated = false;

                        // For the current track the service seeks to 0 and the cached progress is
                        // reset; for any other row only the cached progress is reset, which needs
                        // the cache service. The rows are redrawn when either happened.
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
                            audioService.refresh();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setItemProgress(playlist.getUriAt(trackIndex), 0);
                            }
                            updated = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setItemProgress(playlist.getUriAt(trackIndex), 0);
                            updated = true;
                        }

                        if (updated) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19: // Remove from cache
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(trackIndex);

                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(audioItem.getUri());
                            } else {
                                final String address = audioItem.getUri();
                                final Intent cacheIntent = new Intent(
                                        "com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", address);
                                startService(cacheIntent);
                            }
                        }
                    }
                    break;
                default:
                    hasContextItem = super.onContextItemSelected(item);
                    break;
            }
        } else {
            hasContextItem = super.onContextItemSelected(item);
        }

        return hasContextItem;
    }

    /**
     * Inflates the list and player controls, wires each control to onClick, applies the theme and
     * restores saved dialog and title state. It then starts the playlist: an expandable list is
     * loaded from the saved file, a fixed list is built from the resource arrays and shown at
     * once, and when the manager is already busy only the refresh state is set up so a later
     * broadcast delivers the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // Inflate the music controls, if present.
        ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);

        if (musicControlsStub != null) {
            musicControlsStub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own id.
            musicControlsStub.setInflatedId(ViewStub.NO_ID);
            final View musicControlsView = musicControlsStub.inflate();

            if (musicControlsView == null) {
                musicControlsStub.setVisibility(View.GONE);
            } else {
                final TextView titleView = (TextView) musicControlsView.findViewById(R.id.track_title);

                if (titleView != null) {
                    // ColorParser may reject the string with IllegalArgumentException; the default
                    // colour then stays.
                    try {
                        titleView.setTextColor(ColorParser.parse("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default color if the color can't be parsed.
                    }
                }
            }
        }

        // Handle clicks on the player buttons.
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

        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);

        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);

        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleView = findViewById(R.id.indicator_shuffle_box);

        if (shuffleView != null) {
            shuffleView.setOnClickListener(this);
        }

        View repeatView = findViewById(R.id.indicator_repeat_box);

        if (repeatView != null) {
            repeatView.setOnClickListener(this);
        }

        // Get the theme style.
        if (themeStyle == -1) {
            themeStyle = ActivityHelper.getThemeStyle((Context) this);
        }

        // Customize the action bar.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, homeUpChecker.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, themeStyle);
        }

        ListView listView = getListView();

        // Context menu support.
        registerForContextMenu(listView);

        // Semi-transparent dark frosting behind the content.
        View frosting = findViewById(R.id.background_frosting);

        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean showTrackInfoDialog;

        if (savedInstanceState != null) {
            // Restore the saved state.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // The track-info dialog counts as open while its info was being fetched or it was
            // showing.
            showTrackInfoDialog = pendingTrackItem != null ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");

            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // A spinner request that had no menu item yet is carried over to the new instance.
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            showTrackInfoDialog = false;
        }

        pendingPlaylistCheck = false;
        
        // When the manager is neither loading nor expanding, this instance starts the work;
        // otherwise it waits for that work's broadcast.
        if (!Audio87916_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio87916_track_types, R.array.Audio87916_track_files);

            if (playlistExpandable) {
                needRefreshAction = true;
                // Load the saved playlist; ignore its age while track info is shown.
                final long maxAge = showingTrackInfo || showTrackInfoDialog
                        ? 0 : ONE_DAY;
                loadPlaylist(maxAge);
            } else {
                // A fixed list is built and shown straight away, with no manager round trip.
                playlist = new PlaylistBuilder(this).
                    setName("Audio87916/playlist_515653_530702_87916").
                    setTracks(this, R.array.Audio87916_track_files,
                            R.array.Audio87916_track_titles,
                            R.array.Audio87916_track_descriptions,
                            R.array.Audio87916_track_types).
                    setExpandMode(ExpandMode.AUTOMATIC).
                    setPlayOrder(getPlaylistMode()).
                    setRepeatMode(getRepeatMode()).
                    setOwner(getClass().getName()).
                    build();
                populateList(listView);
            }
        } else {
            // The playlist is being loaded or expanded.
            // Show indeterminate progress in ActionBar.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio87916_track_types, R.array.Audio87916_track_files);
                needRefreshAction = playlistExpandable;
            }

            // Only expansion shows the spinner; a load in progress shows none.
            if (Audio87916_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        }

        /*
         * Setup Volume Button Keys
         */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, contentLayout);

        ActivityHelper2.init(this);

        final Display display =
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Adds one entry per allowed action for a valid row, each with the row position as item id and
     * the action's group number, which onContextItemSelected reads back. The track-info entry
     * needs a non-null item and the ringtone entry a phone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast assumes the menu comes from an AdapterView, as registered for the list in
        // onCreate.
        AdapterView.AdapterContextMenuInfo context = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = context.position + pageOffset;

        if (playlist != null && playlist.isValidIndex(trackIndex)) {
            // Context menu title is the track name.
            final AudioItem contextItem = playlist.getItem(trackIndex);
            
            if (contextItem != null) {
                menu.setHeaderTitle(contextItem.getTitle());
                menu.add(6, context.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneAllowed && hasTelephony()) {
                menu.add(1, context.position, 0, R.string.audio_context_menu_ringtone);
            }
            
            if (notificationAllowed) {
                menu.add(2, context.position, 0, R.string.audio_context_menu_notification_sound);
            }
            
            if (alarmAllowed) {
                menu.add(3, context.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareAllowed) {
                menu.add(4, context.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The track-info view is kept in a field because onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
        case ABOUT_DIALOG: dialog = AboutDialogFactory.createDialog(this); break;

        case TRACK_INFO_DIALOG:
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new LoadingDismissListenerAlt(this))
                .setOnCancelListener(new LoadingCancelListenerAlt(this))
                .create();
            break;

        case GETTING_TRACK_INFO_DIALOG:
            final ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new LoadTaskCancelListenerAlt(this));
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * The share intent is built when the menu is created, from whatever is playing at that moment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            // Set file with share history to the provider and set the share intent.
            final MenuItem actionItem = menu.findItem(R.id.share);

            if (actionItem != null) {
                final ShareActionProvider actionProvider =
                    (ShareActionProvider) actionItem.getActionProvider();

                if (actionProvider != null) {
                    // Set file with share history.
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    // Set the share intent.
                    actionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            // Disable sharing.
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            // Stored before showRefreshSpinner so a pending spinner request attaches to this item.
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (refreshInProgress) {
                showRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track-info loader and drops the service and album-art references.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        AudioService oldService = audioService;

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingTrackItem = null;
        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int queuePosition, long id) {
        // Row position plus pageOffset gives the playlist index; negative indices are ignored.
        int trackIndex = pageOffset + queuePosition;
        if (trackIndex >= 0) playTrackAt(trackIndex);
        super.onListItemClick(list, view, queuePosition, id);
    }

    /**
     * Items marked processed return true at once; the rest go to ActivityHelper.handleOptionsItem
     * and then the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean processed = false;

        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null,
                        this, audioService.getClass());
                startService(intent);
            }
            processed = true;
            break;
        case R.id.refresh:
            // The scroll position is saved first so populateList returns to it when the expanded
            // playlist is shown.
            savePlaybackState();
            expandPlaylist();
            processed = true;
            break;
        case R.id.share:
            // Build and send the share intent.
            startActivity(buildShareIntent());
            processed = true;
            break;

        case R.id.shuffle_mode_on:
            // processed stays false here, so the item is still passed to
            // ActivityHelper.handleOptionsItem and the superclass.
            setShuffleMode(PlayOrder.SHUFFLE, null);
            break;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            break;

        case R.id.repeat_mode_off:
            // Repeat items count as handled only when a playlist exists.
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                processed = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                processed = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                processed = true;
            }
            break;

        case R.id.goto_current_track:
            if (playlist != null) {
                AudioService service = audioService;
            }
            // Always shows the no-current-track toast and counts as handled.
            Toast.makeText(this, R.string.no_current_track,
                    Toast.LENGTH_LONG).show();
            processed = true;
            break;
        }

        if (processed || ActivityHelper.handleOptionsItem(this, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Persists the list scroll and player state each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();

        /* Save state */
        savePlaybackState();
        
        retainingConfig = false;
    }

    /**
     * For TRACK_INFO_DIALOG, fills the title and each info section from the trackInfo fields,
     * hiding a section's heading, rule and text when its value is empty. For
     * GETTING_TRACK_INFO_DIALOG, starts the loader that fits pendingTrackItem: a live-stream task,
     * an asset metadata task or a stream info task.
     */
    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch(id) {
        case TRACK_INFO_DIALOG:
            if (showingTrackInfo && trackInfoView != null) {
                final TextView titleText =
                    (TextView) trackInfoView.findViewById(R.id.title_text);

                if (titleText != null) {
                    // An empty title shows track_has_no_title rather than hiding the line.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeadingView =
                    trackInfoView.findViewById(R.id.artist_heading);
                View artistLineView =
                    trackInfoView.findViewById(R.id.artist_line);
                final TextView artistText =
                    (TextView) trackInfoView.findViewById(R.id.artist_text);

                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.GONE);
                    }

                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }

                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeadingView =
                    trackInfoView.findViewById(R.id.album_heading);
                View albumLineView =
                    trackInfoView.findViewById(R.id.album_line);
                final TextView albumText =
                    (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.GONE);
                    }

                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }

                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeadingView =
                    trackInfoView.findViewById(R.id.year_heading);
                View yearLineView =
                    trackInfoView.findViewById(R.id.year_line);
                final TextView yearText =
                    (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.GONE);
                    }

                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }

                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeadingView =
                    trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLineView =
                    trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastText =
                    (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null &&
                        trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.GONE);
                    }

                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeadingView =
                    trackInfoView.findViewById(R.id.description_heading);
                View descriptionLineView =
                    trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionText =
                    (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null &&
                        trackInfoDescription.length() > 0) {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        final ScrollView scrollView =
                            (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null) {
                            // Scroll to the saved offset once the dialog is laid out.
                            scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.GONE);
                    }

                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
            break;

        case GETTING_TRACK_INFO_DIALOG:
            final AudioItem audioItem = pendingTrackItem;

            if (audioItem != null) {
                if (audioItem.getType().isLiveStream()) {
                    pendingTrackItem = audioItem;
                    final LoadedStreamMetadataCallback callback =
                            new LoadedStreamMetadataCallback(this, audioItem);
                    final LiveStreamTask liveStreamTask = new LiveStreamTask(callback);
                    infoTask = liveStreamTask;
                    liveStreamTask.execute(audioItem.getUri());
                } else {
                    pendingTrackItem = audioItem;
                    final LoadedMetadataCallbackAlt callback =
                            new LoadedMetadataCallbackAlt(this, audioItem);
                    
                    if (audioItem.isAsset()) {
                        final MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
                        // infoTask is set before the task runs so onDestroy can cancel it.
                        infoTask = metadataTask;

                        try {
                            // Asset paths are relative to the playlist folder when one is set.
                            // Example: folder f and URI t.ogg open f/t.ogg; with no folder t.ogg
                            // is opened as it is.
                            String filePath = audioItem.getUri();
                            final String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                filePath = folder + "/" + filePath;
                            }
                            metadataTask.execute(getAssets().openFd(filePath));
                        } catch (IOException e) {
                            // A missing asset clears the task and item and posts
                            // TrackInfoLoadedRunnableAlt with the item.
                            e.printStackTrace();
                            infoTask = null;
                            pendingTrackItem = null;

                            if (uiHandler != null) {
                                uiHandler.post(new TrackInfoLoadedRunnableAlt(this, audioItem));
                            }
                        }
                    } else {
                        final StreamInfoLoader streamTask = new StreamInfoLoader(callback);
                        infoTask = streamTask;
                        streamTask.execute(audioItem.getUri());
                    }
                }
            } else if (uiHandler != null) {
                // With no item to load, the error runnable is posted instead.
                uiHandler.post(new TrackInfoErrorRunnableAlt(this));
            }
            break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Check the shuffle and repeat mode of the playlist
        // and update the menu entries for shuffle and repeat.
        MenuItem item;

        SubMenu shuffleMenu;
        item = menu.findItem(R.id.shuffle_mode);

        if (item != null &&
                (shuffleMenu = item.getSubMenu()) != null) {
            int itemId = getPlaylistMode() == PlayOrder.SEQUENTIAL
                    ? R.id.shuffle_mode_off
                    : R.id.shuffle_mode_on;
            MenuItem modeItem = shuffleMenu.findItem(itemId);

            if (modeItem != null) {
                modeItem.setChecked(true);
            }
        }

        SubMenu repeatMenu;
        item = menu.findItem(R.id.repeat_mode);

        if (item != null &&
                (repeatMenu = item.getSubMenu()) != null) {
            // Repeat off is checked when the mode matches none of the cases.
            int itemId = R.id.repeat_mode_off;
            RepeatMode repeatMode = getRepeatMode();

            switch (repeatMode) {
            case OFF:
                itemId = R.id.repeat_mode_off;
                break;
            case ONE_TRACK:
                itemId = R.id.repeat_mode_single;
                break;
            case ALL_TRACKS:
                itemId = R.id.repeat_mode_all;
                break;
            }

            MenuItem modeItem = repeatMenu.findItem(itemId);

            if (modeItem != null) {
                modeItem.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only an expandable list is refreshed: an EXPANDED status re-runs the expansion, a SAVED
        // status reloads the file if under a day old, and other statuses do nothing.
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio87916_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(ONE_DAY);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, when the list is restored and the field cleared.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that state is being handed over; onPause clears the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys onCreate reads back; the scroll offset is read from the live dialog view, so
     * it is updated only while the info dialog shows.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);

        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);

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
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the services and registers the receivers that onStop releases, then refreshes the seek
     * bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        // Customize the action bar.
        ActionBar actionBar = getSupportActionBar();
        ActivityHelper.updateActionBar(actionBar, themeStyle);

        playerType = PodcastPreferences.getPlayerType(this);

        // The audio service is bound only when neither bound nor pending; playTrackAt may have
        // requested it already.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this,
                    AudioService.class);
            serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // The cache service is bound on every start and unbound on every stop, keeping the two
        // calls paired.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

        // Each receiver is registered only when its field is null, and onStop nulls it after
        // unregistering, so one registration exists per start.
        if (audioServiceReceiver == null) {
            final IntentFilter filter =
                    new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio87916$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) registerReceiver(audioServiceReceiver, filter);
        }

        if (ringtoneReceiver == null) {
            final IntentFilter filter =
                    new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio87916$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, filter);
        }

        if (playlistReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                    "com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87916.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio87916$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // bindService connects asynchronously, so the service may still be null here and the bar
        // stays disabled until a later call.
        updateSeekBar();
    }

    /**
     * Saves an expandable list unless the manager is already saving or expanding, cancels the
     * cache pass, unbinds both services, unregisters the receivers and drops cached views so the
     * next start looks them up again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Audio87916_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        // Unbinds only when a bind was made or requested, matching the bind in onStart or
        // playTrackAt.
        if (serviceBound || bindRequested) {
            unbindService(serviceConnection);
            serviceBound = false;
            bindRequested = false;
        }
        unbindService(cacheConnection);
        pendingBind = false;

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        trackTitleView = null;
        seekBar = null;
        hideRefreshSpinner();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
