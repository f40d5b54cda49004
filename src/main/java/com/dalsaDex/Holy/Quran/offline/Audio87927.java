/*
 * Runs a list screen for one fixed playlist built from the Audio87927_track_* resource arrays,
 * with play, pause, previous, next, shuffle and repeat controls and a per-track context menu. An
 * expandable playlist is loaded, expanded and saved through the Audio87927_PlaylistManager
 * service. The list itself passes through that class's static current-playlist slot, and the
 * results arrive at PlaylistManagerReceiver; a non-expandable list is built directly in onCreate.
 * onStart binds AudioService and AudioCacheService and registers three receivers, and onStop
 * undoes each of these. Shuffle and repeat modes persist in a named preferences file and are
 * pushed to both the local and the service playlist.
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
import android.content.res.AssetManager;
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

public class Audio87927 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Shuffle and repeat modes live in this named preferences file. Scroll position and current
	 * track go to getPreferences(MODE_PRIVATE) instead, which is private to this activity.
	 */
	private static final String PREFS_NAME = "com.dalsaDex.Holy.Quran.offline.AudioActivity";
	/**
	 * Activity-private preference keys for the first visible row and its pixel offset, written by
	 * saveListPosition and read back by updatePlaylistAdapter.
	 */
	private static final String PREF_LIST_INDEX = "listIndex";
	private static final String PREF_LIST_TOP = "listTop";
	/**
	 * Also written by saveListPosition; only the current track is read back, by
	 * restoreListPosition.
	 */
	private static final String PREF_CURRENT_TRACK = "currentTrack";
	private static final String PREF_PLAYER_STATE = "playerState";
	/**
	 * These hold enum constant names that getPlaylistMode and getRepeatMode pass to valueOf, so a
	 * stored name must remain a valid constant or the read throws.
	 */
	private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
	/**
	 * Name given to every Playlist this screen builds, both the one built from resources and the
	 * empty one sent for expansion.
	 */
	private static final String PLAYLIST_ID = "Audio87927/playlist_515653_530702_87927";
	/**
	 * File name sent to the manager with load, save and expand requests.
	 */
	private static final String PLAYLIST_FILENAME = "Audio87927_playlist.json";

	/**
	 * Saved-state keys, written in onSaveInstanceState and read in onCreate; only
	 * STATE_LIST_POSITION is read in onRestoreInstanceState instead.
	 */
	private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String STATE_LIST_POSITION = "listState";
	private static final String STATE_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
	private static final String STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String STATE_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATE_STATUS_TEXT = "StatusText";
	/**
	 * Extras for the manager's expand request; they carry the resource ids of the track arrays,
	 * not the arrays' contents.
	 */
	private static final String FILES_RESOURCE = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RESOURCE = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RESOURCE = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RESOURCE = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String FILENAME_EXTRA = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
	private static final String MAX_AGE_EXTRA = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String SERVICE_ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.action.LOAD";
	private static final String SERVICE_ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.action.SAVE";
	private static final String SERVICE_ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.action.EXPAND";
	/**
	 * These must equal the actions PlaylistManagerReceiver compares against; the filter built in
	 * onStart lists all five.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87927.PlaylistManager.broadcast.ERROR";

	/**
	 * Action of the intent that onStart uses only to bind AudioService.
	 */
	private static final String SERVICE_ACTION_START = "com.dalsaDex.Holy.Quran.offline.audio.action.START";
	private static final String EXTRA_AUDIO_TRACK_INDEX = "com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX";
	private static final String EXTRA_PLAYER_TYPE = "com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE";
	/**
	 * Same strings as in AudioServiceReceiver; onStart registers them together.
	 */
	private static final String BROADCAST_PLAYBACK_STATE_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED";
	private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED";
	private static final String BROADCAST_POSITION_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED";
	private static final String BROADCAST_TRACK_CHANGED = "com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED";
	private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.broadcast.ERROR";

	private static final String EXTRA_RINGTONE_AUDIO_ITEM = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM";
	private static final String EXTRA_RINGTONE_AUDIO_FOLDER = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER";
	private static final String EXTRA_RINGTONE_TYPE = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE";
	private static final String BROADCAST_RINGTONE_SET = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET";
	private static final String BROADCAST_RINGTONE_ERROR = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR";

	/**
	 * Used only when the cache service is not bound; a bound service is called directly instead.
	 */
	private static final String CACHE_ACTION_DOWNLOAD = "com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD";
	private static final String CACHE_ACTION_DELETE = "com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE";
	private static final String EXTRA_FROM_URI = "com.dalsaDex.Holy.Quran.offline.extra.FROM_URI";
	private static final String EXTRA_AUTOPLAY = "com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY";

	/**
	 * Managed dialog ids: DIALOG_TRACK_INFO is the progress dialog shown while info loads, and
	 * DIALOG_SHOW_INFO is the dialog that displays the result.
	 */
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_SHOW_INFO = 2;
	private static final int DIALOG_TRACK_INFO = 3;

	/**
	 * Context-menu group ids. An item's id is its list row, and onContextItemSelected adds
	 * listOffset to that row to get the playlist index.
	 */
	private static final int RINGTONE_MENU_ID = 1;
	private static final int NOTIFICATION_MENU_ID = 2;
	private static final int ALARM_MENU_ID = 3;
	private static final int SHARE_MENU_ID = 4;
	private static final int TRACK_MENU_ID = 6;
	private static final int CONTEXT_MENU_ID_DOWNLOAD_AND_PLAY = 11;
	private static final int CONTEXT_MENU_ID_DOWNLOAD = 12;
	private static final int CONTEXT_MENU_ID_CANCEL_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_ID_PLAY = 14;
	private static final int CONTEXT_MENU_ID_EXPLORE = 15;
	private static final int CONTEXT_MENU_ID_PAUSE = 16;
	private static final int CONTEXT_MENU_ID_STOP = 17;
	private static final int CONTEXT_MENU_ID_RESET_POSITION = 18;
	private static final int CONTEXT_MENU_ID_DELETE_DOWNLOAD = 19;

	/**
	 * Returned by getPlayOrderPreference; it is static, so all instances share it.
	 */
	private static boolean defaultEnabled = true;
	private static HomeUpChecker themeHelper = new HomeUpChecker();

	private Audio87927$PlaylistManagerReceiver playlistManagerReceiver;
	private Audio87927$SetRingtoneReceiver ringtoneReceiver;
	private Audio87927$AudioServiceReceiver audioStateReceiver;
	private TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private ImageView albumArtView;
	/**
	 * At most one cache sync runs at a time: startCacheSync cancels the previous task, and onStop
	 * and clearCacheState cancel and drop it.
	 */
	private CacheStateSyncTask3 refreshTask;
	/**
	 * -1 means the theme has not been read yet; onCreate reads it once.
	 */
	int themeIndex = -1;
	/**
	 * This screen's list. It can stay null until a load or expand broadcast arrives, and the
	 * receivers replace it wholesale.
	 */
	Playlist playlist;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;
	TrackInfoLoader trackInfoLoader;

	SeekBar seekBar;
	/**
	 * When true, the next updatePlaylistAdapter call with a bound service may start track 0 and
	 * then clear the flag; onCreate resets it to false.
	 */
	boolean pendingAutoScroll;
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareOptionEnabled = true;
	boolean stopRequested = false;
	private int rotation = -1;
	/**
	 * The same connection objects must be passed to bindService and unbindService, so they are
	 * kept in fields.
	 */
	private ServiceConnection playbackConnection = new AudioServiceConnection4(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection14(this);
	/**
	 * Null until the playback service is connected and again after onDestroy; callers check it
	 * before use.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	/**
	 * onStop unbinds when either flag is set and then clears both; the requested flag keeps
	 * onStart from binding a second time before the connection arrives.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;
	/**
	 * Last text given to setTrackTitle. It is saved in the instance state, and the receivers
	 * compare it with the no_track string.
	 */
	String statusText;
	boolean showingTrackInfo;
	/**
	 * Item whose track info is being fetched. It is saved as a Parcelable so a recreated screen
	 * knows a fetch was running.
	 */
	AudioItem pendingTrackInfoItem;
	private View trackInfoView;
	/**
	 * The track-info fields survive recreation through the instance state.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	/**
	 * Set when showRefreshProgress runs before the menu exists; onCreateOptionsMenu shows the
	 * spinner at that point.
	 */
	private boolean progressPending;
	private boolean playlistExpandable;
	/**
	 * Holds bindService's result, so onStop unbinds the cache service only after a bind that
	 * succeeded.
	 */
	boolean cacheServiceReady;
	/**
	 * Added to each list row position to form a playlist index; it starts at 0.
	 */
	private int listOffset;
	private Parcelable listState;
	private boolean retainingConfig;
	PlaylistLoader playlistTask;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run there after the
	 * current callback returns.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the music-controls stub can be found and inflated.
		setContentView(R.layout.audio_list);
		ViewStub musicControlsStub = (ViewStub)findViewById(R.id.music_controls);

		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated root keeps the id given in music_controls itself.
			musicControlsStub.setInflatedId(View.NO_ID);
			View musicControlsView = musicControlsStub.inflate();

			if (musicControlsView == null) {
				// With no inflated controls the stub is hidden, and the button lookups below
				// simply find nothing.
				musicControlsStub.setVisibility(View.GONE);

			} else {
				TextView trackTitleView = (TextView)musicControlsView.findViewById(R.id.track_title);

				if (trackTitleView != null) {
					try {
						// If ColorParser throws IllegalArgumentException, the title keeps the
						// color set in its layout.
						int trackTitleTextColor = ColorParser.parse("#bebebe");
						trackTitleView.setTextColor(trackTitleTextColor);

					} catch (IllegalArgumentException e) {
					}
				}
			}
		}

		// The play and pause buttons are cached in fields because updatePlayPauseButtons toggles
		// them; the other controls only need this screen as their click listener.
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevTrackButton = (ImageButton)findViewById(R.id.prev);

		if (prevTrackButton != null) {
			prevTrackButton.setOnClickListener(this);
		}

		ImageButton nextTrackButton = (ImageButton)findViewById(R.id.next);

		if (nextTrackButton != null) {
			nextTrackButton.setOnClickListener(this);
		}

		View shuffleBox = findViewById(R.id.indicator_shuffle_box);

		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}

		View repeatBox = findViewById(R.id.indicator_repeat_box);

		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}

		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeStyle(this);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			boolean withHomeAsUp = themeHelper.shouldUseHomeAsUp(this, "classic");
			ActivityHelper.setupActionBar(actionBar, false, withHomeAsUp);
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			frostingView.setBackgroundColor(0x7f333333);
		}

		boolean trackInfoRequested = false;

		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);
			pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable(STATE_GETTING_TRACK_INFO);
			// A track-info fetch in progress and a shown info dialog both count as a pending
			// request.
			trackInfoRequested = pendingTrackInfoItem != null ? true : showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString(STATE_TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(STATE_TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(STATE_TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(STATE_TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(STATE_TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(STATE_TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATE_STATUS_TEXT);

			if (statusText != null) {
				// Puts the restored title on screen at once instead of waiting for the next
				// now-playing broadcast.
				setTrackTitle(statusText);
			}

			progressPending = savedInstanceState.getBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = savedInstanceState.getBoolean(STATE_NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState.getBoolean(STATE_PLAYLIST_IS_EXPANDABLE);
		}

		pendingAutoScroll = false;

		// A load starts only when the manager is neither loading nor expanding. When the manager
		// is busy, the flags are recomputed only on a fresh start, and the spinner is shown if it
		// is expanding.
		if (!Audio87927_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio87927_track_types, R.array.Audio87927_track_files);

			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAgeMillisecs = 0;

				if (!showingTrackInfo && !trackInfoRequested) {
					// 86400000 ms is 24 hours, sent as MAX_AGE_EXTRA; the value stays 0 when the
					// screen is returning to track info.
					maxAgeMillisecs = 86400000L;
				}

				startPlaylistLoad(maxAgeMillisecs);

			} else {
				PlayOrder playOrder = getPlaylistMode();
				RepeatMode repeatMode = getRepeatMode();

				// A non-expandable list is built here from the four resource arrays with the
				// stored shuffle and repeat modes, without a round trip through the manager.
				playlist = new PlaylistBuilder(this).setName(PLAYLIST_ID).setTracks(this, R.array.Audio87927_track_files, R.array.Audio87927_track_titles, R.array.Audio87927_track_descriptions, R.array.Audio87927_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(playOrder).setRepeatMode(repeatMode).setOwner(this.getClass().getName()).build();
				updatePlaylistAdapter(listView);
			}

		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio87927_track_types, R.array.Audio87927_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio87927_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// The volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		ActivityLifecycleHelper.onCreate(this, contentLayout);
		ActivityHelper2.init(this);

		WindowManager windowMgr = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowMgr.getDefaultDisplay();

		if (display != null) {
			rotation = display.getRotation();
		}
	}

	/**
	 * Asks the manager service to load PLAYLIST_FILENAME with the given maximum age;
	 * PlaylistManagerReceiver handles the loaded and not-loaded broadcasts.
	 */
	private void startPlaylistLoad(long maxAgeMillisecs) {
		Intent loadIntent = new Intent(SERVICE_ACTION_LOAD, null, this, Audio87927_PlaylistManager.class);
		loadIntent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
		loadIntent.putExtra(MAX_AGE_EXTRA, maxAgeMillisecs);
		this.startService(loadIntent);
	}

	/**
	 * Binds the current playlist to the list, creating the PlaylistAdapter on first use and
	 * swapping in the playlist on later calls. It then restores the saved scroll position, which
	 * is row 0 at offset 0 when nothing is stored. A null listView makes it do nothing, including
	 * the auto-start.
	 */
	void updatePlaylistAdapter(ListView listView) {
		if (listView != null) {
			if (this.getListAdapter() == null) {
				PlaylistAdapter listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87927);
				this.setListAdapter(listAdapter);

			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter)this.getListAdapter();

				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}

			SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);

			if (prefs != null) {
				int itemIndex = prefs.getInt(PREF_LIST_INDEX, 0);
				int top = prefs.getInt(PREF_LIST_TOP, 0);
				ListView lv = this.getListView();
				lv.setSelectionFromTop(itemIndex, top);
			}

			if (pendingAutoScroll) {
				if (playlist != null && audioService != null) {
					boolean samePlaylist = playlist.matches(audioService.getPlaylist());

					// Starts from track 0 only when the service is stopped, or is paused on a
					// different playlist.
					if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
						playTrackAt(0);
					}

					// The flag is cleared only once a playlist and a bound service were both
					// present, so an earlier call leaves the request for a later one.
					pendingAutoScroll = false;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Dispatches on the view id. Play hands this screen's list to the service and sends its
	 * current index, or 0 when there is no list. Prev and next go through the service when it
	 * plays this list; otherwise they only move the local cursor and redraw. Shuffle toggles
	 * between sequential and shuffle, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to
	 * OFF.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();

			if (id == R.id.play) {
				if (audioService != null) {
					// The list is set and refreshed before the play intent is sent, so the service
					// plays from this screen's list.
					audioService.setPlaylist(playlist);
					audioService.refresh();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int playlistIndex = 0;

					if (playlist != null) {
						playlistIndex = playlist.getCurrentIndex();
					}

					intent.putExtra(EXTRA_AUDIO_TRACK_INDEX, playlistIndex);
					intent.putExtra(EXTRA_PLAYER_TYPE, 0);
					this.startService(intent);
				}

			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					this.startService(intent);
				}

			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					this.startService(intent);
				}

			} else if (id == R.id.prev) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					this.startService(intent);

				} else if (playlist != null) {
					// Nothing is playing this list, so only the local cursor moves and the adapter
					// is told to redraw.
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter)this.getListAdapter();

					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}

				} else {
					Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
					toast.show();
				}

			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					this.startService(intent);

				} else if (playlist != null) {
					playlist.advance(AdvanceMode.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter)this.getListAdapter();

					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}

				} else {
					Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
					toast.show();
				}

			} else if (id == R.id.indicator_shuffle_box) {
				PlayOrder playOrder = getPlaylistMode();

				if (playOrder == PlayOrder.SEQUENTIAL) {
					playOrder = PlayOrder.SHUFFLE;
					String message = this.getString(R.string.audio_shuffle_is_on);
					setPlaylistMode(playOrder, message);

				} else {
					playOrder = PlayOrder.SEQUENTIAL;
					String message = this.getString(R.string.audio_shuffle_is_off);
					setPlaylistMode(playOrder, message);
				}

			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode) {
				case OFF:
					String message = this.getString(R.string.repeating_current_song);
					setRepeatMode(RepeatMode.ONE_TRACK, message);
					break;

				case ONE_TRACK:
					message = this.getString(R.string.repeating_all_songs);
					setRepeatMode(RepeatMode.ALL_TRACKS, message);
					break;

				case ALL_TRACKS:
					message = this.getString(R.string.repeat_is_off);
					setRepeatMode(RepeatMode.OFF, message);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Item ids are list rows, and the group picks the action; listOffset turns a row into a
	 * playlist index. An id of -1 and unknown groups go to the superclass. Every known group
	 * reports the item as handled, even when its checks stop it from doing anything.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		int listIndex = item.getItemId();

		if (listIndex != -1) {
			int index = listOffset + listIndex;

			switch (item.getGroupId()) {
			case RINGTONE_MENU_ID:
				if (ringtoneMenuEnabled) {
					setRingtoneFromItem(index, RingtoneManager.TYPE_RINGTONE);
				}

				break;

			case NOTIFICATION_MENU_ID:
				if (notificationMenuEnabled) {
					setRingtoneFromItem(index, RingtoneManager.TYPE_NOTIFICATION);
				}

				break;

			case ALARM_MENU_ID:
				if (alarmMenuEnabled) {
					setRingtoneFromItem(index, RingtoneManager.TYPE_ALARM);
				}

				break;

			case SHARE_MENU_ID:
				if (shareMenuEnabled) {
					Intent sendIntent = null;

					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);

						if (audioItem != null) {
							String listeningTo = buildListeningTitle(audioItem);

							if (listeningTo.length() == 0) {
								String devotionTitle = ActivityHelper.getAppTitle(this, themeIndex);
								listeningTo = this.getString(R.string.listening_to, devotionTitle);
							}

							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, listeningTo);

						} else {
							Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
							toast.show();
						}

					} else {
						Toast toast = Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG);
						toast.show();
					}

					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}

				break;

			case TRACK_MENU_ID:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);

					if (audioItem != null) {
						boolean isLiveStream = audioItem.getType().isLiveStream();
						// The item is kept for onPrepareDialog, which starts the fetch when the
						// progress dialog is shown.
						pendingTrackInfoItem = audioItem;
						showDialog(DIALOG_TRACK_INFO);
					}
				}

				break;

			case CONTEXT_MENU_ID_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);

					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
						// A bound cache service is called directly, and break skips the intent.
						// The last argument is true here and false for a plain download, matching
						// EXTRA_AUTOPLAY in the intent path.
						if (cacheService != null) {
							cacheService.downloadAudio(audioItem.getUri(), false, true);
							break;
						}

						// Without a bound service, the request goes as a DOWNLOAD intent that
						// starts the cache service.
						Intent intent = new Intent(CACHE_ACTION_DOWNLOAD, null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra(EXTRA_FROM_URI, audioItem.getUri());
						intent.putExtra(EXTRA_AUTOPLAY, true);
						startService(intent);
					}
				}

				break;

			case CONTEXT_MENU_ID_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);

					if (audioItem != null && audioItem.isCacheable() && !audioItem.getType().isLiveStream()) {
						if (cacheService != null) {
							cacheService.downloadAudio(audioItem.getUri(), false, false);
							break;
						}

						Intent intent = new Intent(CACHE_ACTION_DOWNLOAD, null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra(EXTRA_FROM_URI, audioItem.getUri());
						intent.putExtra(EXTRA_AUTOPLAY, false);
						startService(intent);
					}
				}

				break;

			case CONTEXT_MENU_ID_CANCEL_DOWNLOAD:
				if (playlist != null && cacheService != null) {
					AudioItem audioItem = playlist.getItem(index);

					if (audioItem != null) {
						cacheService.cancelDownload(audioItem.getUri());
					}
				}

				break;

			case CONTEXT_MENU_ID_PLAY:
				playTrackAt(index);
				break;

			case CONTEXT_MENU_ID_EXPLORE:
				playTrackAt(index);
				break;

			case CONTEXT_MENU_ID_PAUSE:
				// Pause and stop apply only to the row that is the service's current track on this
				// same list.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}

				break;

			case CONTEXT_MENU_ID_STOP:
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}

				break;

			case CONTEXT_MENU_ID_RESET_POSITION:
				if (audioService != null && playlist != null) {
					boolean changed;

					// For the service's current track, the player also seeks to 0 along with the
					// stored progress being cleared. Any other row only has its stored cache
					// progress zeroed, which needs a bound cache service.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);

						if (cacheService != null) {
							cacheService.setItemProgress(playlist.getUriAt(index), 0);
						}

						changed = true;

					} else if (cacheService != null) {
						cacheService.setItemProgress(playlist.getUriAt(index), 0);
						changed = true;

					} else {
						changed = false;
					}

					if (changed) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();

						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}

				break;

			case CONTEXT_MENU_ID_DELETE_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);

					if (audioItem != null) {
						// Deletion likewise calls a bound service directly and otherwise sends a
						// DELETE intent.
						if (cacheService != null) {
							cacheService.deleteItem(audioItem.getUri());
							break;
						}

						Intent intent = new Intent(CACHE_ACTION_DELETE, null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra(EXTRA_FROM_URI, audioItem.getUri());
						startService(intent);
					}
				}

				break;

			default:
				return super.onContextItemSelected(item);
			}

			handled = true;

		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	/**
	 * Checks, in order: external storage mounted, a playlist, a valid index with an item, not a
	 * live stream, and, for the ringtone type, a phone radio. Each failure shows its own toast. On
	 * success, SetRingtoneService gets the item, the playlist folder and the type. ringtoneType
	 * must be one of the three RingtoneManager types, since ringtoneTypeName throws otherwise.
	 */
	private void setRingtoneFromItem(int index, int ringtoneType) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem audioItem = null;

				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				}

				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						String nameOfRingtone = ringtoneTypeName(ringtoneType);
						String message = Audio87927.this.getString(R.string.unable_to_set_live_stream, nameOfRingtone);
						Toast toast = Toast.makeText(Audio87927.this, message, Toast.LENGTH_LONG);
						toast.show();

					} else if (!isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast toast = Toast.makeText(Audio87927.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG);
						toast.show();

					} else {
						Intent intent = new Intent(Audio87927.this, SetRingtoneService.class);
						intent.putExtra(EXTRA_RINGTONE_AUDIO_ITEM, audioItem);
						intent.putExtra(EXTRA_RINGTONE_AUDIO_FOLDER, playlist.getFolder());
						intent.putExtra(EXTRA_RINGTONE_TYPE, ringtoneType);
						Audio87927.this.startService(intent);
					}

				} else {
					Toast toast = Toast.makeText(Audio87927.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
					toast.show();
				}

			} else {
				Toast toast = Toast.makeText(Audio87927.this, R.string.error_no_playlist, Toast.LENGTH_LONG);
				toast.show();
			}

		} else {
			String nameOfRingtone = ringtoneTypeName(ringtoneType);
			String message = Audio87927.this.getString(R.string.unable_to_set_no_external_storage, nameOfRingtone);
			Toast toast = Toast.makeText(Audio87927.this, message, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Builds the menu only for a valid playlist index. Items use the row position as their id
	 * rather than the index, because onContextItemSelected adds listOffset again. The ringtone
	 * item is offered only on a device with a phone radio, and the track-info item only when the
	 * row has an item.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = info.position + listOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(index)) {
				AudioItem audioItem = playlist.getItem(index);

				if (audioItem != null) {
					menu.setHeaderTitle(audioItem.getTitle());
					menu.add(TRACK_MENU_ID, info.position, 0, R.string.audio_context_menu_track_info);

				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				if (ringtoneMenuEnabled) {
					if (isPhoneIdle()) {
						menu.add(RINGTONE_MENU_ID, info.position, 0, R.string.audio_context_menu_ringtone);
					}
				}

				if (notificationMenuEnabled) {
					menu.add(NOTIFICATION_MENU_ID, info.position, 0, R.string.audio_context_menu_notification_sound);
				}

				if (alarmMenuEnabled) {
					menu.add(ALARM_MENU_ID, info.position, 0, R.string.audio_context_menu_alarm_sound);
				}

				if (shareMenuEnabled) {
					menu.add(SHARE_MENU_ID, info.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}

	/**
	 * Activity creates each managed dialog once per id and calls onPrepareDialog before every
	 * show, so work that depends on the chosen track happens there.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogFactory.createDialog(this);
			break;

		case DIALOG_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(this.getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadCancelListener(this));
			dialog = progressDialog;
			break;

		case DIALOG_SHOW_INFO:
			// The inflated view is kept in a field so onPrepareDialog can fill it and
			// onSaveInstanceState can read its scroll position.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new ClearPlayFlagClickListener(this)).setOnCancelListener(new ClearPlayFlagCancelListener2(this));

			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Cancels a running track-info fetch, drops the service reference and empties the album art
	 * view; unbinding and unregistering receivers happen earlier, in onStop.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService playbackService = audioService;

		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}

		pendingTrackInfoItem = null;
		audioService = null;

		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * A tap plays the track at listOffset plus the row position; negative indexes are ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index = listOffset + position;

		if (index >= 0) {
			playTrackAt(index);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Makes trackIndex current locally and asks the service to play it. The list adapter must
	 * already be set, since the item is read from it. The service gets this list with auto-play
	 * off before the play intent carries the index. trackTitleView is reset so the next
	 * updateSeekBar looks the view up again and rewrites the title from the service.
	 */
	void playTrackAt(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}

		AudioItem currentTrack = (AudioItem)this.getListAdapter().getItem(trackIndex);

		if (currentTrack != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);

				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra(EXTRA_AUDIO_TRACK_INDEX, trackIndex);
				startService(intent);
				trackTitleView = null;

				// Before the connection arrives, the play intent itself is used to bind; once
				// bound, the controls are refreshed directly.
				if (!serviceBound) {
					serviceBindRequested = true;
					// The play intent is used for binding, so the service is created if needed.
					int bindFlags = Context.BIND_AUTO_CREATE;
					bindService(intent, playbackConnection, bindFlags);

				} else {
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * The share provider gets its intent when the menu is created, so the text reflects the track
	 * at that moment. The refresh item is kept only when needRefreshAction is set, and a spinner
	 * requested before the menu existed is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareOptionEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);

			if (menuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)menuItem.getActionProvider();

				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");

					Intent shareIntent = createShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
				}
			}

		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			if (progressPending) {
				showRefreshProgress();
			}

		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Prefers the service's now-playing text wrapped in listening_to plus the item's shareable
	 * URI, then the local current item through buildListeningTitle, then the app title. For
	 * example, now playing "T" with a shareable URI u gives listening_to("T") + " " + u. With no
	 * service track and no current index, the app title is used.
	 */
	private Intent createShareIntent() {
		String intentText = "";

		if (audioService != null && audioService.hasTrack()) {
			String trackTitle = audioService.getNowPlayingText();

			// The no_track placeholder is never shared as a title.
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(this.getString(R.string.no_track))) {
				intentText = this.getString(R.string.listening_to, trackTitle);
			}

			AudioItem audioItem = audioService.getCurrentItem();

			if (audioItem != null && audioItem.hasShareableUri()) {
				if (intentText.length() > 0) {
					intentText += " ";
				}

				intentText += audioItem.getUri();
			}

		} else if (playlist != null) {
			if (playlist.getCurrentIndex() != -1) {
				AudioItem audioItem = playlist.getCurrentItem();
				intentText = buildListeningTitle(audioItem);
			}
		}

		if (intentText.length() == 0) {
			String devotionTitle = ActivityHelper.getAppTitle(this, themeIndex);
			intentText = this.getString(R.string.listening_to, devotionTitle);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, intentText);
		return intent;
	}

	/**
	 * Items not marked handled here go to ActivityHelper.handleOptionsItem and then to the
	 * superclass. The shuffle items change the mode and still fall through to those handlers. The
	 * repeat items count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		boolean success = false;
		PlayOrder playMode = null;
		int itemId = item.getItemId();
		Intent intent;

		switch (itemId) {
		case R.id.stop:
			if (audioService != null) {
				intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				this.startService(intent);
			}

			handled = true;
			break;

		case R.id.refresh:
			// The position is saved before expanding so updatePlaylistAdapter can scroll the
			// rebuilt list back to it.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			intent = createShareIntent();
			this.startActivity(intent);
			handled = true;
			break;

		case R.id.shuffle_mode_on:
			playMode = PlayOrder.SHUFFLE;
			setPlaylistMode(playMode, null);
			handled = false;
			break;

		case R.id.shuffle_mode_off:
			playMode = PlayOrder.SEQUENTIAL;
			setPlaylistMode(playMode, null);
			handled = false;
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;

			} else {
				handled = false;
			}

			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;

			} else {
				handled = false;
			}

			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;

			} else {
				handled = false;
			}

			break;

		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService playbackService = audioService;
			}

			Toast toast = Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG);
			toast.show();
			handled = true;
			break;
		}

		if (!handled) {
			if (ActivityHelper.handleOptionsItem(this, item)) {
				success = true;

			} else if (super.onOptionsItemSelected(item)) {
				success = true;
			}

		} else {
			success = true;
		}

		return success;
	}

	/**
	 * Saves the scroll position and current track on every pause, with a synchronous commit.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		saveListPosition();
		retainingConfig = false;
	}

	/**
	 * Each time the menu is shown, checks the submenu entries that match the stored shuffle and
	 * repeat modes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);

		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();

			if (subMenu != null) {
				PlayOrder playOrder = getPlaylistMode();

				int id = (playOrder == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				menuItem = subMenu.findItem(id);

				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);

		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();

			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int id;

				switch (repeatMode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;

				default:
					id = R.id.repeat_mode_off;
					break;
				}

				menuItem = subMenu.findItem(id);

				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For DIALOG_TRACK_INFO, picks a loader by item kind: LiveStreamTask for live streams,
	 * MetadataLoadTask over an asset file descriptor for assets, and StreamInfoLoader for other
	 * URIs. The task is kept in trackInfoLoader so onDestroy can cancel it. For DIALOG_SHOW_INFO,
	 * fills the info view from the trackInfo fields and hides each optional section whose value is
	 * null or empty.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case DIALOG_TRACK_INFO:
			AudioItem audioItem = pendingTrackInfoItem;

			if (audioItem != null) {
				if (audioItem.getType().isLiveStream()) {
					pendingTrackInfoItem = audioItem;
					RingtoneCallback callback = new RingtoneCallback(this, audioItem);
					LiveStreamTask liveStreamTask = new LiveStreamTask(callback);
					trackInfoLoader = liveStreamTask;
					liveStreamTask.execute(audioItem.getUri());

				} else {
					pendingTrackInfoItem = audioItem;
					TrackInfoDialogListener2 callback = new TrackInfoDialogListener2(this, audioItem);

					if (audioItem.isAsset()) {
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
						this.trackInfoLoader = metadataLoadTask;

						try {
							AssetManager assetManager = this.getAssets();
							String url = audioItem.getUri();
							String localAudioFolder = (playlist != null ? playlist.getFolder() : null);

							if (localAudioFolder != null && !"".equals(localAudioFolder)) {
								// Assets sit under the playlist folder when one is set; folder
								// "audio" and URI "a.mp3" open "audio/a.mp3".
								url = localAudioFolder + "/" + url;
							}

							AssetFileDescriptor assetFileDescriptor = assetManager.openFd(url);
							metadataLoadTask.execute(assetFileDescriptor);

						} catch (IOException ex) {
							ex.printStackTrace();
							this.trackInfoLoader = null;
							pendingTrackInfoItem = null;

							// Unable to load metadata for some reason.
							if (handler != null) {
								// Posting defers the fallback until onPrepareDialog has returned,
								// and it still runs on the main thread.
								handler.post(new ShowTrackInfoRunnable4(this, audioItem));
							}
						}

					} else {
						StreamInfoLoader streamInfoLoader = new StreamInfoLoader(callback);
						trackInfoLoader = streamInfoLoader;
						streamInfoLoader.execute(audioItem.getUri());
					}
				}

			} else {
				// The audio item was null.
				if (handler != null) {
					// The null-item case is also posted, so the dialog finishes preparing first.
					handler.post(new TrackInfoNullRunnable(this));
				}
			}

			break;

		case DIALOG_SHOW_INFO:
			if (showingTrackInfo) {
				if (trackInfoView != null) {
					TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);

					if (titleTextView != null) {
						// The title is always shown, with a placeholder when it is empty; the
						// other sections are hidden instead.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
							titleTextView.setText(trackInfoTitle);

						} else {
							titleTextView.setText(this.getString(R.string.track_has_no_title));
						}
					}

					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					TextView artistTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);

					if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}

						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}

						if (artistTextView != null) {
							artistTextView.setText(trackInfoArtist);
							artistTextView.setVisibility(View.VISIBLE);
						}

					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}

						if (line != null) {
							line.setVisibility(View.GONE);
						}

						if (artistTextView != null) {
							artistTextView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.album_heading);
					line = trackInfoView.findViewById(R.id.album_line);
					TextView albumTextView = (TextView)trackInfoView.findViewById(R.id.album_text);

					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}

						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}

						if (albumTextView != null) {
							albumTextView.setText(trackInfoAlbum);
							albumTextView.setVisibility(View.VISIBLE);
						}

					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}

						if (line != null) {
							line.setVisibility(View.GONE);
						}

						if (albumTextView != null) {
							albumTextView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.year_heading);
					line = trackInfoView.findViewById(R.id.year_line);
					TextView yearTextView = (TextView)trackInfoView.findViewById(R.id.year_text);

					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}

						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}

						if (yearTextView != null) {
							yearTextView.setText(trackInfoYear);
							yearTextView.setVisibility(View.VISIBLE);
						}

					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}

						if (line != null) {
							line.setVisibility(View.GONE);
						}

						if (yearTextView != null) {
							yearTextView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					line = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);

					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}

						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}

						if (shoutcastTextView != null) {
							shoutcastTextView.setText(trackInfoShoutcast);
							shoutcastTextView.setVisibility(View.VISIBLE);
						}

					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}

						if (line != null) {
							line.setVisibility(View.GONE);
						}

						if (shoutcastTextView != null) {
							shoutcastTextView.setVisibility(View.GONE);
						}
					}

					heading = trackInfoView.findViewById(R.id.description_heading);
					line = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);

					if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}

						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}

						if (descriptionTextView != null) {
							descriptionTextView.setText(trackInfoDescription);
							descriptionTextView.setVisibility(View.VISIBLE);

							ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted to the ScrollView so the scroll runs after the
								// description has been laid out.
								scrollView.post(new ScrollToOffsetRunnable2(this, scrollView));
							}
						}

					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}

						if (line != null) {
							line.setVisibility(View.GONE);
						}

						if (descriptionTextView != null) {
							descriptionTextView.setVisibility(View.GONE);
						}
					}
				}
			}

			break;
		}
	}

	/**
	 * Acts only for an expandable playlist: an EXPANDED status re-expands, a SAVED status reloads
	 * with a 24-hour maximum age, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Audio87927_PlaylistManager.readStatus(this);

			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();

			} else if (playlistStatus == PlaylistStatus.SAVED) {
				startPlaylistLoad(86400000L);
			}
		}
	}

	/**
	 * The list state is held until onResume, which applies it once and clears it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable(STATE_LIST_POSITION);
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
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The info dialog's scroll position is read from the live view only while the dialog is
	 * showing; otherwise the last stored value is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(STATE_LIST_POSITION, listState);

		if (pendingTrackInfoItem != null) {
			outState.putParcelable(STATE_GETTING_TRACK_INFO, pendingTrackInfoItem);
		}

		outState.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);

		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);

				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt(STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
				}
			}
		}

		outState.putString(STATE_TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(STATE_TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(STATE_TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);

		outState.putBoolean(STATE_START_PROGRESS_WHEN_ACTION_READY, progressPending);
		outState.putBoolean(STATE_NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(STATE_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		outState.putString(STATE_STATUS_TEXT, statusText);
	}

	/**
	 * Binds the playback service at most once per start with a START intent, binds the cache
	 * service, registers the three receivers and refreshes the seek bar. Each registration is
	 * guarded by a null field and undone in onStop, so a start/stop pair registers each receiver
	 * once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		ActivityHelper.updateActionBar(actionBar, themeIndex);
		playerType = PodcastPreferences.getPlayerType(this);

		if (!serviceBound) {
			if (!serviceBindRequested) {
				serviceBindRequested = true;

				Intent startIntent = new Intent(SERVICE_ACTION_START, null, this, AudioService.class);
				startIntent.putExtra(EXTRA_PLAYER_TYPE, 0);
				bindService(startIntent, playbackConnection, Context.BIND_AUTO_CREATE);
			}
		}

		// The cache service is bound beside it, so the cache actions and the cache sync reach it
		// directly.
		if (!cacheServiceReady) {
			cacheServiceReady = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioStateReceiver == null) {
			IntentFilter filter = new IntentFilter(BROADCAST_PLAYBACK_STATE_CHANGED);
			filter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
			filter.addAction(BROADCAST_POSITION_CHANGED);
			filter.addAction(BROADCAST_TRACK_CHANGED);
			filter.addAction(BROADCAST_ERROR);
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioStateReceiver = new Audio87927$AudioServiceReceiver(this);

			if (audioStateReceiver != null) {
				registerReceiver(audioStateReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(BROADCAST_RINGTONE_SET);
			filter.addAction(BROADCAST_RINGTONE_ERROR);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio87927$SetRingtoneReceiver(this);

			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(BROADCAST_PLAYLIST_LOADED);
			filter.addAction(BROADCAST_PLAYLIST_NOT_LOADED);
			filter.addAction(BROADCAST_PLAYLIST_SAVED);
			filter.addAction(BROADCAST_PLAYLIST_EXPANDED);
			filter.addAction(BROADCAST_PLAYLIST_ERROR);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87927$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Called last so the controls reflect the service if it is already connected.
		updateSeekBar();
	}

	/**
	 * Undoes onStart. It saves an expandable list unless the manager is busy saving or expanding,
	 * cancels the cache sync, unbinds both services and unregisters the receivers. It also drops
	 * the cached views, which are looked up again on the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			if (!Audio87927_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

		// A bind that was requested but has not yet connected is unbound too, since bindService
		// was already called.
		if (serviceBound || serviceBindRequested) {
			unbindService(playbackConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}

		if (cacheServiceReady) {
			unbindService(cacheConnection);
			cacheServiceReady = false;
		}

		if (audioStateReceiver != null) {
			unregisterReceiver(audioStateReceiver);
			audioStateReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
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

	@Override
	protected void onUserLeaveHint() {
		AudioService playbackService = audioService;
	}

	/**
	 * Gate for most controls: the service is bound and holds a list that matches this screen's.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	// True when there is no telephony manager or the device has a phone radio.
	private boolean isPhoneIdle() {
		boolean result = true;
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			int phoneType = telephonyManager.getPhoneType();

			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Builds "title (artist, album, year)", leaving out empty parts, and appends the URL for
	 * streams. Without a title only the URL is used. For example, title "T", album "B", year "Y"
	 * gives "T (B, Y)". A non-empty result goes through listening_to; an empty one is returned as is.
	 */
	private String buildListeningTitle(AudioItem audioItem) {
		String listeningToTitle = "";

		if (audioItem != null) {
			String title = audioItem.getTitle();

			if (title != null && title.length() > 0) {
				listeningToTitle = title;
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);

				if (hasArtist || hasAlbum || hasYear) {
					listeningToTitle += " (";

					if (hasArtist) {
						listeningToTitle += artist;

						// With an artist, the other extras follow it; title "T", artist "A" and
						// year "Y" give "T (A, Y)".
						if (hasAlbum) {
							listeningToTitle += ", " + album;
						}

						if (hasYear) {
							listeningToTitle += ", " + year;
						}

					} else if (hasAlbum) {
						listeningToTitle += album;

						if (hasYear) {
							listeningToTitle += ", " + year;
						}

					} else if (hasYear) {
						listeningToTitle += year;
					}

					listeningToTitle += ")";
				}

				if (audioItem.hasShareableUri()) {
					if (listeningToTitle.length() > 0) {
						listeningToTitle += " ";
					}

					listeningToTitle += audioItem.getUri();
				}

			} else {
				String url = audioItem.getUri();

				if (url != null && url.length() > 0) {
					listeningToTitle = audioItem.getUri();
				}
			}
		}

		if (listeningToTitle.length() > 0) {
			listeningToTitle = getString(R.string.listening_to, listeningToTitle);
		}

		return listeningToTitle;
	}

	/**
	 * Stores the first visible row and its top offset, which is negative when that row is partly
	 * scrolled off, along with the player state name and current index. commit writes
	 * synchronously before returning.
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putInt(PREF_LIST_INDEX, index);
				editor.putInt(PREF_LIST_TOP, top);

				if (playlist != null) {
					editor.putString(PREF_PLAYER_STATE, playlist.getPlayerState().name());
					editor.putInt(PREF_CURRENT_TRACK, playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * Puts an empty named list with the stored modes into the manager's static slot and sends
	 * EXPAND with the track array resource ids, the file name and a request to save afterwards,
	 * then shows the spinner. If the builder returns null, a toast appears and the current list is
	 * rebound.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(SERVICE_ACTION_EXPAND, null, getApplicationContext(), Audio87927_PlaylistManager.class);
		PlayOrder playOrder = getPlaylistMode();
		RepeatMode repeatMode = getRepeatMode();
		Playlist newPlaylist = new PlaylistBuilder(this).setName(PLAYLIST_ID).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(playOrder).setRepeatMode(repeatMode).setOwner(this.getClass().getName()).build();

		if (newPlaylist != null) {
			Audio87927_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra(FILES_RESOURCE, R.array.Audio87927_track_files);
			intent.putExtra(TITLES_RESOURCE, R.array.Audio87927_track_titles);
			intent.putExtra(DESCRIPTIONS_RESOURCE, R.array.Audio87927_track_descriptions);
			intent.putExtra(TRACK_TYPES_RESOURCE, R.array.Audio87927_track_types);
			intent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
			intent.putExtra(SAVE_AFTER_EXPANDING, true);
			startService(intent);
			showRefreshProgress();

		} else {
			Toast toast = Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
			toast.show();
			updatePlaylistAdapter(getListView());
		}
	}

	/**
	 * The list travels through the manager's static slot, which is filled before the SAVE intent
	 * is sent; the intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent(SERVICE_ACTION_SAVE, null, this, Audio87927_PlaylistManager.class);
		saveIntent.putExtra(FILENAME_EXTRA, PLAYLIST_FILENAME);
		Audio87927_PlaylistManager.setCurrentPlaylist(playlist);
		this.startService(saveIntent);
	}

	void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView imageView = (ImageView)findViewById(R.id.indicator_shuffle);

		if (imageView != null) {
			switch (playOrder) {
			case SEQUENTIAL:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView)findViewById(R.id.indicator_repeat);

		if (imageView != null) {
			switch (repeatMode) {
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Reuses one Toast, so quick toggles update the text on screen instead of queueing several.
	 * Null or empty messages, which the menu paths pass, show nothing.
	 */
	private void showToast(String message) {
		if (message != null) {
			if (message.length() > 0) {
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}

				if (toast != null) {
					toast.setText(message);
					toast.show();
				}
			}
		}
	}

	/**
	 * Accepts only the three RingtoneManager types; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String name = null;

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

	/**
	 * One of the two buttons is shown and the other hidden. Pause appears only when the player is
	 * playing and the service's list is this screen's. For example, when the service plays another
	 * list, playing is false and play is shown.
	 */
	void updatePlayPauseButtons(boolean playerStatePlaying) {
		boolean playing = playerStatePlaying && isPlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}

		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);

			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);

			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * updateSeekBar posts the seek updater one second ahead while the service plays;
	 * progressTracker drives the blinking current time used for the paused state.
	 */
	Runnable seekUpdater = new SeekUpdaterRunnable(this);
	ProgressHelper progressTracker = new ProgressHelper(new BlinkToggleRunnable2(this));

	/**
	 * The seek bar is looked up on each call because onStop clears the field. It is enabled only
	 * for this screen's list; its maximum is the service duration, and a position or duration of
	 * -1 shows as 0:00. A fresh change listener is attached on every enabled call.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());

					// A null title view means the title should be rewritten from the service,
					// which playTrackAt arranges.
					if (trackTitleView == null) {
						String title = audioService.getNowPlayingText();
						setTrackTitle(title);
					}

					int position = audioService.getPosition();

					if (position != -1) {
						seekBar.setProgress(position);
						String time = TimeFormatter.format(position);
						setCurrentTimeText(time);

					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					int duration = audioService.getDuration();

					if (duration != -1) {
						String time = TimeFormatter.format(duration);
						setTotalTimeText(time);

					} else {
						setTotalTimeText("0:00");
					}

					// The one-second post happens on every call made while the service plays.
					if (audioService.isPlaying()) {
						// start the progress update runnable
						seekBar.postDelayed(seekUpdater, 1000L);
					}

				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener3(this));

				updatePlayPauseButtons(audioService.isPlaying());

			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	// True when the cache service has a local file for the given URL.
	boolean isCached(String url) {
		return cacheService != null && url != null && url.length() > 0 && new File(cacheService.getFilePath(url)).exists();
	}

	void setCurrentTimeText(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}

		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}

	private void setTotalTimeText(String timeText) {
		if (timeTotalView == null) {
			timeTotalView = (TextView)findViewById(R.id.time_total);
		}

		if (timeTotalView != null) {
			timeTotalView.setText(timeText);
		}
	}

	/**
	 * Reads the stored mode, with SEQUENTIAL as the default; the playlist, service and SEQUENTIAL
	 * fallbacks apply only when the preferences object is null.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (prefs != null) {
			String playlistModeName = prefs.getString(PREF_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name());
			playOrder = PlayOrder.valueOf(playlistModeName);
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
	 * Applies the order to the local list, reshuffling it for SHUFFLE. It also applies it to the
	 * service's list, which is reshuffled only when hasSameOrder reports that it differs from the
	 * local one. The indicator, stored preference and optional toast follow.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String message) {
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
				boolean differentPlaylists = true;

				if (playlist != null) {
					differentPlaylists = (!serviceList.hasSameOrder(playlist));
				}

				if (differentPlaylists) {
					serviceList.shuffle();
				}
			}
		}

		updateShuffleIndicator(playOrder);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString(PREF_PLAYLIST_MODE, playOrder.name());
				editor.commit();
			}
		}

		showToast(message);
	}

	/**
	 * Same pattern as getPlaylistMode, with OFF as the default.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			String repeatModeName = prefs.getString(PREF_REPEAT_MODE, RepeatMode.OFF.name());
			repeatMode = RepeatMode.valueOf(repeatModeName);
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
	 * The service gets the mode directly and the local list gets its own copy; then the indicator,
	 * preference and optional toast are updated.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}

		updateRepeatIndicator(repeatMode);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null) {
				editor.putString(PREF_REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		showToast(message);
	}

	/**
	 * statusText is stored even when no title view exists, so the text is saved with the instance
	 * state and restored in onCreate.
	 */
	final void setTrackTitle(String title) {
		this.statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Until the menu item exists, the request is kept in progressPending. An expansion started in
	 * onCreate sets it, and onCreateOptionsMenu calls this method again once the item exists.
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
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		progressPending = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lines the cache entries up with the playlist and the player in the background (cache service
	 * connected, playback service connected, player state changed). A running sync is cancelled
	 * first.
	 */
	void startCacheSync() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		refreshTask = new CacheStateSyncTask3();
		// The activity is set before execute so the task can reach it once it runs.
		refreshTask.activity = this;
		refreshTask.execute();
	}

	// The accessors below are the members the helper classes call.

	/** Nothing to refresh here beyond what updateSeekBar already did. */
	static void refreshPlayerState() {
	}

	/**
	 * Returns the shared defaultEnabled flag, which starts as true.
	 */
	static boolean getPlayOrderPreference() {
		return defaultEnabled;
	}

	/** The service was paused when this screen bound to it: show it as the receiver does. */
	static void resumePlayback(Audio87927 activity) {
		activity.updatePlayPauseButtons(false);

		if (activity.progressTracker != null) {
			activity.progressTracker.startBlinking();
		}
	}

	/** Restores the current track saved by saveListPosition. */
	static void restoreListPosition(Audio87927 activity) {
		int index = activity.getPreferences(Context.MODE_PRIVATE).getInt(PREF_CURRENT_TRACK, -1);

		if (activity.playlist != null && activity.playlist.isValidIndex(index)) {
			activity.playlist.setCurrentIndex(index);
		}
	}

	/**
	 * Rebinds the list to the current playlist and restores its scroll position.
	 */
	static void updatePlaylistView(Audio87927 activity) {
		activity.updatePlaylistAdapter(activity.getListView());
	}

	/**
	 * Starts a fresh cache sync, replacing any running one.
	 */
	static void finishServiceSetup(Audio87927 activity) {
		activity.startCacheSync();
	}

	/** The cache service went away: a running sync has nothing left to work on. */
	static void clearCacheState(Audio87927 activity) {
		if (activity.refreshTask != null) {
			activity.refreshTask.cancel(true);
			activity.refreshTask = null;
		}
	}

	/** The track-info fetch is over. */
	static void resetTrackInfoState(Audio87927 activity) {
		activity.trackInfoLoader = null;
	}

	/** New track info is shown from its top. */
	static void prepareTrackInfoDialog(Audio87927 activity) {
		activity.trackInfoScrollY = 0;
	}

	/**
	 * Clearing the pending item stops onSaveInstanceState from saving it, so a recreated screen no
	 * longer treats the fetch as pending.
	 */
	static void updateTrackInfoDisplay(Audio87927 activity) {
		activity.pendingTrackInfoItem = null;
	}
}
