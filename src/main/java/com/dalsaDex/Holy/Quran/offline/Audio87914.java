/*
 * A list screen that plays a fixed set of tracks, built from resource arrays, through a bound
 * AudioService, with transport, shuffle, repeat and seek controls and a long-press menu for
 * ringtones, sharing, track info and caching. onStart binds the audio and cache services and
 * registers three receivers; onStop saves the list, unbinds both services and unregisters the
 * receivers. An expandable track list is loaded or expanded by the Audio87914_PlaylistManager
 * service: the playlist travels through that class's static current slot, and the results come
 * back as broadcasts. Shuffle and repeat are stored in the AudioActivity preferences and take
 * precedence over the playlist's own settings.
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

public class Audio87914 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * File name passed to the playlist manager with every LOAD, SAVE and EXPAND request, so all
	 * three work on the same stored list.
	 */
	private static final String PLAYLIST_XML_FILENAME = "Audio87914_playlist.json";

	/**
	 * Added to list positions to turn them into playlist indexes in the click and context-menu
	 * handlers; at its default of 0 the two are the same.
	 */
	private int listOffset;
	private int lastRotation = -1;
	/**
	 * List scroll state read back from the saved bundle; onResume applies it once and then clears
	 * it, so later resumes keep the live position.
	 */
	private Parcelable listState;
	/**
	 * Whether the options menu keeps its refresh item; it follows playlistExpandable and survives
	 * recreation through the bundle.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;

	/**
	 * The current-time label, looked up lazily by setTimeCurrent; stopTimeBlink does nothing until
	 * it has been found.
	 */
	TextView blinkView;
	private TextView timeTotalView;

	boolean blinkVisible = false;
	private final Handler handler = new Handler();

	/**
	 * The text last passed to setTrackTitle, kept even when the title view is missing. It is saved
	 * with the instance state and compared with the no_track string before titles are cleared.
	 */
	String statusText;
	private TextView trackTitleView;
	private View trackInfoView;
	/**
	 * A single toast is reused, so a new mode message replaces the text of the one already on
	 * screen instead of queuing behind it.
	 */
	private Toast statusToast = null;

	private ImageView backgroundView;

	/**
	 * onPrepareDialog fills the track info dialog only while this is true; onCreate restores it
	 * from the bundle.
	 */
	boolean infoDialogOpen;
	/**
	 * Values shown in the track info dialog: trackSource fills the year row, streamInfo the
	 * shoutcast row and itemUrl the description row. The bundle keys are named after those rows.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackSource;
	String streamInfo;
	String itemUrl;
	/**
	 * The item whose info is being looked up, and dialog 3 reads it. A non-null value after
	 * recreation makes onCreate load the playlist with a maximum age of 0.
	 */
	AudioItem trackInfoItem;
	/**
	 * The running cache sync pass; startCacheSync cancels it before starting another, and onStop
	 * cancels it.
	 */
	private CacheRefreshTask2 cacheSyncTask;
	/**
	 * Scroll offset of the info dialog, read from the dialog's scroll view in onSaveInstanceState
	 * and reset to 0 by prepareInfoFields.
	 */
	int scrollY;
	/**
	 * The info loader that dialog 3 started, kept so that onDestroy can cancel it and
	 * resetInfoState can drop it.
	 */
	TrackInfoLoader refreshTask;
	/**
	 * These four each gate both the context-menu entry and the action behind it; all start true.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationSoundEnabled = true;
	private boolean alarmSoundEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Decides in onCreateOptionsMenu whether the share item gets a share provider or is removed.
	 */
	private boolean shareMenuEnabled = true;
	/**
	 * -1 means the theme style has not been read yet; onCreate reads it once.
	 */
	int themeStyle = -1;

	/**
	 * Static, so it is shared by every instance; getStartIndex returns it.
	 */
	private static boolean showControls = true;

	private static HomeUpChecker themeHelper = new HomeUpChecker();

	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * Seek bar; onStop drops it and updateBindingState looks it up again on each call, which is
	 * why the receivers check it for null.
	 */
	SeekBar progressBar;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * The bound playback service; onDestroy clears it, and the code checks it for null, directly
	 * or through isSeekAllowed, before each use.
	 */
	AudioService audioService;
	/**
	 * Cache service. While it is null, the download and delete menu actions start
	 * AudioCacheService with intents instead, and cancelling a download does nothing.
	 */
	AudioCacheService cacheService;
	private Audio87914$AudioServiceReceiver audioServiceReceiver;
	private boolean retainingConfig;
	private Audio87914$SetRingtoneReceiver setRingtoneReceiver;
	private Audio87914$PlaylistManagerReceiver playlistManagerReceiver;
	Playlist playlist;
	/**
	 * Cleared in onStop once the cache service is unbound.
	 */
	boolean cacheBound;
	private ServiceConnection serviceConnection = new AudioServiceConnection2(this);
	boolean serviceBound = false;
	/**
	 * Stops onStart from binding again while a bind is pending. onStop resets it together with
	 * serviceBound, so the next onStart binds afresh.
	 */
	private boolean bindRequested = false;
	boolean pendingRestore;
	/**
	 * Set when showProgress runs before the refresh menu item exists; onCreateOptionsMenu then
	 * shows the spinner once the item has been created.
	 */
	private boolean progressWhenReady;

	ProgressHelper progressHelper = new ProgressHelper(new ViewBlinkTask(this));
	PlaylistLoader playlistLoadTask;
	/**
	 * The refresh item, or null when the menu has none or has not been created yet; showProgress
	 * and hideProgress act on it.
	 */
	private MenuItem refreshMenuItem;

	private ServiceConnection cacheServiceConnection = new CacheServiceConnection4(this);

	/**
	 * Posted 1000 ms ahead by updateBindingState while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateTask(this);

	/**
	 * Builds "title (album, artist, year)" and leaves out empty parts and the brackets when all
	 * three are empty. For example, title "A", no album, artist "B" and year "2000" give "A (B,
	 * 2000)". Web items get their URI appended after a space. A non-empty result goes through the
	 * listening_to format; an empty one is returned as is.
	 */
	private String describeTrack(AudioItem audioItem) {
		String title = "";

		// A null item gives the empty string.
		if (audioItem != null) {
			title = audioItem.getTitle();
			if ((title != null) && (title.length() > 0)) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();

				boolean hasAlbum = ((album != null) && (album.length() > 0)) ? true : false;
				boolean hasArtist = ((artist != null) && (artist.length() > 0)) ? true : false;
				boolean hasYear = ((year != null) && (year.length() > 0)) ? true : false;

				if (hasAlbum || hasArtist || hasYear) {
					title += " (";

					if (hasAlbum) {
						title += album;

						if (hasArtist) {
							title += ", " + artist;
						}

						if (hasYear) {
							title += ", " + year;
						}
					} else {
						if (hasArtist) {
							title += artist;

							if (hasYear) {
								title += ", " + year;
							}
						} else if (hasYear) {
							title += year;
						}
					}

					title += ")";
				}

				// The URI is appended even when there is no bracket part: title "A" with a
				// shareable URI "u" gives "A u".
				if (audioItem.hasShareableUri()) {
					String uri = audioItem.getUri();

					if (title.length() > 0) {
						title += " ";
					}
					title += uri;
				}
			} else {
				// Without a title, the URI stands in on its own, and an empty or missing URI
				// leaves the result empty.
				title = audioItem.getUri();
				if ((title == null) || (title.length() == 0)) {
					title = "";
				} else {
					title = audioItem.getUri();
				}
			}
		}

		return title.length() > 0 ? getString(R.string.listening_to, title) : title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// ActivityLifecycleHelper sees the back press before the default handling finishes the
		// activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			// Play hands the playlist to the service first, then starts its play action at the
			// playlist's current index, or at 0 when there is no playlist. Nothing happens while
			// audioService is null.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int startIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", startIndex);
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the service is not playing this playlist, previous and next only move the
				// local selection and redraw the rows; the service is not asked to do anything.
				if (isSeekAllowed()) {
					startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isSeekAllowed()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.advance(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// The shuffle box toggles between the two orders and shows a toast naming the new
				// one.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode repeatMode = getRepeatMode();
				// The repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast
				// naming the new mode.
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
		boolean handled = false;

		// The item id carries the list position and the group id carries the action, as
		// onCreateContextMenu adds them; an id of -1 goes to the default handling.
		int position = item.getItemId();
		if (position != -1) {
			handled = true;

			// listOffset is added here because the menu stored the raw list position.
			position += listOffset;

			int type = item.getGroupId();
			switch (type) {
			case 1:
				if (ringtoneEnabled) {
					startSetRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				if (notificationSoundEnabled) {
					startSetRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				if (alarmSoundEnabled) {
					startSetRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;

			case 4:
				if (shareEnabled) {
					Intent shareIntent = null;

					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							String text = describeTrack(audioItem);
							// With no describable text, the share falls back to the listening_to
							// text with the app title.
							if (text.length() == 0) {
								text = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeStyle));
							}

							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			// Storing the item and showing dialog 3 makes onPrepareDialog start the matching
			// loader.
			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						audioItem.getType().isLiveStream();
						trackInfoItem = audioItem;
						showDialog(3);
					}
				}
				break;

			// Cases 11 and 12 act only on cacheable items that are not live streams. They differ
			// only in the flag passed to downloadAudio and in the AUTOPLAY extra, which is true
			// for 11 and false for 12.
			case 11:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						if (audioItem.isCacheable()) {
							if (!audioItem.getType().isLiveStream()) {
								if (cacheService != null) {
									cacheService.downloadAudio(audioItem.getUri(), false, true);
								} else {
									Intent request = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
											null, getApplicationContext(), AudioCacheService.class);
									request.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
									request.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
									startService(request);
								}
							}
						}
					}
				}
				break;

			case 12:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						if (audioItem.isCacheable()) {
							if (!audioItem.getType().isLiveStream()) {
								if (cacheService != null) {
									cacheService.downloadAudio(audioItem.getUri(), false, false);
								} else {
									Intent request = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
											null, getApplicationContext(), AudioCacheService.class);
									request.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
									request.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
									startService(request);
								}
							}
						}
					}
				}
				break;

			// Cancelling needs the bound cache service; there is no intent fallback.
			case 13:
				if (playlist != null) {
					if (cacheService != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							cacheService.cancelDownload(audioItem.getUri());
						}
					}
				}
				break;

			// Both 14 and 15 play the track at this position.
			case 14:
				playTrack(position);
				break;

			case 15:
				playTrack(position);
				break;

			// Pause (16) and stop (17) act only when this position is the service's current track
			// on a matching playlist, and autoplay is turned off first.
			case 16:
				if (audioService != null) {
					if (playlist != null) {
						boolean isCurrent = (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position)) ? true : false;
						if (isCurrent) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
				}
				break;

			case 17:
				if (audioService != null) {
					if (playlist != null) {
						boolean isCurrent = (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position)) ? true : false;
						if (isCurrent) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
				}
				break;

			// Restarting seeks the current track to 0 and zeroes its stored cache progress; for
			// any other track only the cache progress is zeroed. The rows are redrawn only when
			// one of these ran.
			case 18:
				if (audioService != null) {
					boolean needNotify = false;
					if (playlist != null) {
						boolean isCurrent = (playlist.matches(audioService.getPlaylist())
								&& playlist.isCurrentIndex(position)) ? true : false;
						if (isCurrent) {
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							needNotify = true;

							if (cacheService != null) {
								cacheService.setItemProgress(playlist.getUriAt(position), 0);
							}
						} else if (cacheService != null) {
							cacheService.setItemProgress(playlist.getUriAt(position), 0);
							needNotify = true;
						}
					}

					if (needNotify) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Deletion falls back to a DELETE intent to AudioCacheService when the cache service
			// is not bound.
			case 19:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						if (cacheService != null) {
							cacheService.deleteItem(audioItem.getUri());
						} else {
							Intent request = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
							request.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", audioItem.getUri());
							startService(request);
						}
					}
				}
				break;

			// Unknown groups go to the default handling, which decides the result.
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		boolean track_info_shown = false;

		// The controls stub is inflated from music_controls; setInflatedId with -1 (View.NO_ID)
		// lets the inflated view keep its own id.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			View view = stub.inflate();
			if (view != null) {
				TextView text = null;
				text = (TextView) view.findViewById(R.id.track_title);
				if (text != null) {
					try {
						// If the colour fails to parse, the title keeps its layout colour.
						text.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {

					}
				}
			} else {
				stub.setVisibility(View.GONE);
			}
		}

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

		ImageButton button = null;

		button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View box = findViewById(R.id.indicator_shuffle_box);
		if (box != null) {
			box.setOnClickListener(this);
		}

		box = findViewById(R.id.indicator_repeat_box);
		if (box != null) {
			box.setOnClickListener(this);
		}

		// The theme style is read only while it still holds -1.
		if (themeStyle == -1) {
			themeStyle = ActivityHelper.getThemeStyle((Context) this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean displayRootDirectoryUp = false;
			ActivityHelper.setupActionBar(actionBar, displayRootDirectoryUp, themeHelper.shouldUseHomeAsUp(this, "classic"));

			ActivityHelper.applyTheme(this, actionBar, themeStyle);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		// setBackgroundColor takes ARGB, so the alpha byte 0x7f makes this gray frosting about
		// half transparent.
		int frostedColor = 0x7f333333;
		View frost = findViewById(R.id.background_frosting);
		if (frost != null) {
			frost.setBackgroundColor(frostedColor);
		}

		// Restoring here brings back the info dialog state, the title, the pending spinner, and
		// the menu and expansion flags saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			infoDialogOpen = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) {
				track_info_shown = true;
			}
			trackTitle = savedInstanceState.getString("TrackInfoTitle");
			trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackArtist = savedInstanceState.getString("TrackInfoArtist");
			trackSource = savedInstanceState.getString("TrackInfoYear");
			streamInfo = savedInstanceState.getString("TrackInfoShoutcast");
			itemUrl = savedInstanceState.getString("TrackInfoDescription");
			scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Starting false keeps refreshList from starting track 0 on its own.
		pendingRestore = false;

		// While the manager is still working on the list, this screen waits for its broadcast
		// instead of sending another request. After recreation, the saved flags are kept rather
		// than recomputed.
		if (Audio87914_PlaylistManager.isLoading(this)) {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio87914_track_types,
						R.array.Audio87914_track_files);
				needRefreshAction = playlistExpandable;
			}

			// An expansion in progress gets its spinner back; PLAYLIST_EXPANDED or an
			// ERROR_EXPANDING error hides it.
			if (Audio87914_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		} else {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio87914_track_types,
					R.array.Audio87914_track_files);
			if (playlistExpandable) {
				needRefreshAction = playlistExpandable;
				// An expandable list is loaded with a maximum age of 24 hours (86,400,000 ms), or
				// 0 when an info dialog is being restored. The list fills in when PLAYLIST_LOADED
				// or PLAYLIST_EXPANDED arrives.
				loadPlaylist(((!infoDialogOpen) && (!track_info_shown)) ? (24L * 60L * 60L * 1000L) : 0);
			} else {
				// A list that is not expandable is built at once from the resource arrays, with
				// the stored play order and repeat mode, and shown.
				playlist = new PlaylistBuilder(this).setName("Audio87914/playlist_515653_530702_87914")
						.setTracks(this, R.array.Audio87914_track_files, R.array.Audio87914_track_titles,
								R.array.Audio87914_track_descriptions, R.array.Audio87914_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				refreshList(list);
			}
		}

		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout content = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityLifecycleHelper.onCreate(this, content);

		ActivityHelper2.init(this);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Entries store the raw list position as their item id; the playlist index adds listOffset
		// to it.
		int contextPosition = info.position + listOffset;
		// No entries are added for positions outside the playlist or when there is no playlist.
		boolean isValidPosition = ((playlist != null) && (playlist.isValidIndex(contextPosition))) ? true : false;
		if (isValidPosition) {
			AudioItem audioItem = playlist.getItem(contextPosition);
			if (audioItem != null) {
				// The track info entry is offered only when the item exists; the entries below
				// need only a valid position.
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry also needs a phone radio, as isRingtoneSupported reports.
			if (ringtoneEnabled && isRingtoneSupported()) {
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
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Dialog ids: 0 is the about box, 2 the track info view, and 3 the progress shown while
		// info loads.
		case 0:
			dialog = AboutDialogFactory.createDialog(this);
			break;

		case 2:
			LayoutInflater inflater = LayoutInflater.from(this);
			// trackInfoView is kept so that onPrepareDialog and onSaveInstanceState can reach the
			// dialog's fields.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogOkListener(this))
					.setOnCancelListener(new DismissCancelListener(this)).create();
			break;

		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListener3(this));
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
		int menuId = R.menu.audio_list_options_menu;
		menuInflater.inflate(menuId, menu);

		// The share provider gets its intent now, so it shares whatever createShareIntent builds
		// at the moment the menu is created.
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					String historyFileName = "share_history.xml";
					shareActionProvider.setShareHistoryFileName(historyFileName);

					Intent shareIntent = createShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// The default menu is inflated after the audio menu, so its items follow.
		menuId = R.menu.default_options_menu;
		menuInflater.inflate(menuId, menu);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			// A spinner requested before the menu existed is shown now that the refresh item can
			// host it.
			if (progressWhenReady) {
				showProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();

		AudioService audioService = this.audioService;

		// A running info lookup is cancelled, and the item, the service reference and the
		// background drawables are dropped.
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

		trackInfoItem = null;
		this.audioService = null;

		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes are skipped; the default handling still runs.
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			handled = true;
			break;

		case R.id.refresh:
			// The list position is saved before expanding so that refreshList can restore it
			// afterwards.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true;
			break;

		// The shuffle items leave handled false, so after the order changes the item is still
		// passed to ActivityHelper.handleOptionsItem and then to the default handling.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			break;

		// Repeat items need a playlist; without one nothing changes and the item falls through to
		// the other handlers.
		case R.id.repeat_mode_off:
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

		// This item always ends with the no_current_track toast, with or without a playlist.
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;

		default:
			break;
		}

		// Items not handled above go to ActivityHelper first and then to the default handling.
		if (!(handled)) {
			handled = ActivityHelper.handleOptionsItem(this, item);
			if (!(handled)) {
				handled = super.onOptionsItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);

		super.onPause();
		// The list position and player state are stored on every pause, so refreshList can restore
		// the scroll later.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == 2) {
			// The info dialog is refilled each time it is shown. For each optional row, the
			// heading, divider and text are hidden together when the value is empty.
			if (infoDialogOpen) {
				if (trackInfoView != null) {
					TextView text = null;

					text = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (text != null) {
						String title = "";

						if (trackTitle != null) {
							title = trackTitle;
						}

						// An empty title shows the track_has_no_title text instead.
						if ((title != null) && (title.length() > 0)) {
							text.setText(title);
						} else {
							text.setText(getString(R.string.track_has_no_title));
						}
					}

					String artist = "";
					if (trackArtist != null) {
						artist = trackArtist;
					}
					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					text = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if ((artist != null) && (artist.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(artist);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					String album = "";
					if (trackAlbum != null) {
						album = trackAlbum;
					}
					heading = trackInfoView.findViewById(R.id.album_heading);
					line = trackInfoView.findViewById(R.id.album_line);
					text = (TextView) trackInfoView.findViewById(R.id.album_text);
					if ((album != null) && (album.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(album);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					String year = "";
					if (trackSource != null) {
						year = trackSource;
					}
					heading = trackInfoView.findViewById(R.id.year_heading);
					line = trackInfoView.findViewById(R.id.year_line);
					text = (TextView) trackInfoView.findViewById(R.id.year_text);
					if ((year != null) && (year.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(year);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					String shoutcast = "";
					if (streamInfo != null) {
						shoutcast = streamInfo;
					}
					heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					line = trackInfoView.findViewById(R.id.shoutcast_line);
					text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if ((shoutcast != null) && (shoutcast.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(shoutcast);
							text.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}

					String description = "";
					if (itemUrl != null) {
						description = itemUrl;
					}
					heading = trackInfoView.findViewById(R.id.description_heading);
					line = trackInfoView.findViewById(R.id.description_line);
					text = (TextView) trackInfoView.findViewById(R.id.description_text);
					if ((description != null) && (description.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (text != null) {
							text.setText(description);
							text.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted to the scroll view's queue, so it runs after this prepare
								// step rather than during it.
								scrollView.post(new ScrollToPositionTask(this, scrollView));
							}
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if (id == 3) {
			// For dialog 3, the loader is chosen by item kind: live streams use LiveStreamTask,
			// assets use MetadataLoadTask and anything else uses StreamInfoLoader. Each task is
			// stored in refreshTask so onDestroy can cancel it.
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				boolean live = audioItem.getType().isLiveStream();

				if (live) {
					trackInfoItem = audioItem;
					AltMetadataCallback streamMetadataCallback = new AltMetadataCallback(this, audioItem);
					LiveStreamTask fetcher = new LiveStreamTask(streamMetadataCallback);
					refreshTask = fetcher;
					fetcher.execute(new String[] { audioItem.getUri() });
				} else {
					trackInfoItem = audioItem;
					TrackInfoReadyListener callback = new TrackInfoReadyListener(this, audioItem);
					boolean localFile = audioItem.isAsset();
					if (localFile) {
						MetadataLoadTask localLoader = new MetadataLoadTask(callback);
						refreshTask = localLoader;

						try {
							String path = audioItem.getUri();
							// Asset paths are prefixed with the playlist's folder when that folder
							// is not empty: folder "a" and URI "b.mp3" open "a/b.mp3".
							String folder = (playlist != null) ? playlist.getFolder() : null;
							if ((folder != null) && (!"".equals(folder))) {
								path = folder + "/" + path;
							}
							AssetFileDescriptor afd = getAssets().openFd(path);
							localLoader.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							e.printStackTrace();
							refreshTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoTask(this, audioItem));
							}
						}
					} else {
						StreamInfoLoader fetcher = new StreamInfoLoader(callback);
						refreshTask = fetcher;
						fetcher.execute(new String[] { audioItem.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new TrackInfoErrorTask(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null) {
			SubMenu shuffleSubmenu = shuffleMenu.getSubMenu();
			if (shuffleSubmenu != null) {
				// The submenu entry for the stored play order is checked.
				int itemId = (getPlaylistMode() == PlayOrder.SEQUENTIAL) ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem shuffleSubmenuItem = shuffleSubmenu.findItem(itemId);
				if (shuffleSubmenuItem != null) {
					shuffleSubmenuItem.setChecked(true);
				}
			}
		}

		MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
		if (repeatMenu != null) {
			SubMenu repeatSubmenu = repeatMenu.getSubMenu();
			if (repeatSubmenu != null) {
				// A mode that matches none of the cases leaves the off entry checked.
				int itemId = R.id.repeat_mode_off;
				switch (getRepeatMode()) {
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
					break;
				}
				MenuItem repeatSubmenuItem = repeatSubmenu.findItem(itemId);
				if (repeatSubmenuItem != null) {
					repeatSubmenuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only an expandable list is refreshed here. An EXPANDED status from the manager expands
		// again, a SAVED one reloads with a 24-hour maximum age, and any other status changes
		// nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio87914_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24L * 60L * 60L * 1000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Kept until onResume, which applies it to the list.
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
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is also kept in listState, which onResume applies and clears.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", infoDialogOpen);
		// The dialog's scroll offset is saved only while the info dialog is open; otherwise no
		// offset is saved and onCreate reads 0.
		if (infoDialogOpen) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					scrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", scrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackSource);
		outState.putString("TrackInfoShoutcast", streamInfo);
		outState.putString("TrackInfoDescription", itemUrl);

		outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		ActivityHelper.updateActionBar(actionBar, themeStyle);

		playerType = PodcastPreferences.getPlayerType(this);

		// The audio service is bound only when it is neither bound nor already requested. The
		// cache service is bound on every start and unbound on every stop.
		if (!(serviceBound)) {
			if (!(bindRequested)) {
				bindRequested = true;
				Intent serviceIntent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this,
						AudioService.class);
				serviceIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
				bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
		bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);

		// Receivers are registered only when not already held. onStop unregisters and nulls them,
		// so each start registers each receiver once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio87914$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio87914$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio87914$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// The seek bar and buttons are brought in line with whatever state the service is already
		// in.
		updateBindingState();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved unless the manager is already saving.
		if (playlistExpandable) {
			if (!(Audio87914_PlaylistManager.isSaving(this))) {
				savePlaylist();
			}
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		// The service is unbound if it connected or a bind is pending; bindRequested is reset so
		// the next onStart binds again.
		if (serviceBound || bindRequested) {
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		unbindService(cacheServiceConnection);
		cacheBound = false;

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

		// Dropping the cached views makes the next lookup find them again. A null trackTitleView
		// also makes updateBindingState refresh the title.
		trackTitleView = null;
		progressBar = null;

		// Any refresh spinner is hidden, and the pending spinner flag is cleared with it.
		hideProgress();

		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	private Intent createShareIntent() {
		String shareText = "";

		// With a track in the service, the text is its now-playing title in the listening_to
		// format, unless that title is empty or the no_track text, followed by the item's
		// shareable URI. For example, title "T" and URI "u" give the listening_to text for "T"
		// followed by " u".
		if ((audioService != null) && (audioService.hasTrack())) {
			String title = audioService.getNowPlayingText();

			if ((title != null) && (title.length() > 0) && (!title.equals(getString(R.string.no_track)))) {
				shareText = getString(R.string.listening_to, title);
			}

			AudioItem audioItem = audioService.getCurrentItem();
			if ((audioItem != null) && (audioItem.hasShareableUri())) {
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += audioItem.getUri();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			shareText = describeTrack(playlist.getCurrentItem());
		}

		// Text that is still empty becomes the listening_to text with the app title.
		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeStyle));
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		return shareIntent;
	}

	final void expandPlaylist() {
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio87914_PlaylistManager.class);

		// A named playlist built without tracks is placed in the manager's current slot. The
		// intent names the resource arrays to fill it from and asks for a save after expanding;
		// the receiver reads the slot back on PLAYLIST_EXPANDED.
		Playlist savedPlaylist = new PlaylistBuilder(this)
				.setName("Audio87914/playlist_515653_530702_87914")
				.setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();
		if (savedPlaylist != null) {
			Audio87914_PlaylistManager.setCurrentPlaylist(savedPlaylist);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio87914_track_files);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio87914_track_titles);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio87914_track_descriptions);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio87914_track_types);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
					Audio87914.PLAYLIST_XML_FILENAME);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner stays until the receiver gets PLAYLIST_EXPANDED or an ERROR_EXPANDING
			// error.
			showProgress();
		} else {
			// If the builder returns null, a toast reports it and the list is redrawn from the
			// existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		// The stored mode wins. Because getString returns OFF when nothing is stored, the playlist
		// and service fallbacks below are reached only when the preferences object is null. An
		// unknown stored name makes valueOf throw.
		SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			String defaultValue = RepeatMode.OFF.name();
			String repeatModeName = prefs.getString("REPEAT_MODE", defaultValue);
			mode = RepeatMode.valueOf(repeatModeName);
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	final PlayOrder getPlaylistMode() {
		PlayOrder mode = null;

		// Same order as getRepeatMode: the stored value comes first, with SEQUENTIAL as the
		// default, and the playlist and service are consulted only when no preferences object
		// comes back.
		SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			String defaultValue = PlayOrder.SEQUENTIAL.name();
			String playlistModeName = prefs.getString("PLAYLIST_MODE", defaultValue);
			mode = PlayOrder.valueOf(playlistModeName);
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			} else if (audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}

		return mode;
	}

	/**
	 * True only when the bound service is playing a playlist that matches this activity's
	 * playlist.
	 */
	final boolean isSeekAllowed() {
		return ((audioService != null) && (playlist != null) && (playlist.matches(audioService.getPlaylist())));
	}

	boolean isCached(String uri) {
		// True only with a bound cache service, a non-empty URI, and a file already present at the
		// service's path for that URI.
		return (cacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(cacheService.getFilePath(uri)).exists();
	}

	// Hands the given playlist to the service, keeping the service's current track selected in it.
	void syncServicePlaylist(Playlist newPlaylist) {
		if ((audioService != null) && (newPlaylist != null)) {
			// A service with no playlist simply receives the new one.
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service's playlist is not equal to this screen's playlist field, the
				// new list is handed over only if it matches; otherwise the method returns without
				// touching the service. When it is equal, the index step is skipped.
				if (!servicePlaylist.equals((Object) playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}

					// The service's index is used only when it points at the item the service is
					// playing. Otherwise that item is looked up in the new list, first as the same
					// item and then by URI, leaving -1 when it is absent or the service has no
					// item.
					int index = servicePlaylist.getCurrentIndex();
					if ((index == -1)
							|| !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem current = audioService.getCurrentItem();
						if (current != null) {
							index = newPlaylist.indexOf(current);
							if (index == -1) {
								index = newPlaylist.indexOfUri(current.getUri());
							}
						} else {
							index = -1;
						}
					}

					// An invalid index, such as -1, leaves the new list's selection as it was.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}

				// The new list takes on the service's player state before the hand-over.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	// Steps the service connections, the progress updater and the track-info helpers run at fixed points.

	/** A playback position as m:ss. */
	static String formatTime(int position) {
		return TimeFormatter.format(position);
	}

	static void setTimeText(Audio87914 audio, String text) {
		audio.setTimeCurrent(text);
	}

	static boolean isPinned(Audio87914 audio, String key) {
		return audio.isCached(key);
	}

	/** Run after the seek bar update on connect; updateBindingState already did all there is to do. */
	static void refreshPlayerState() {
	}

	/** The setting handed to the service on connect (whether the player controls are shown). */
	static boolean getStartIndex() {
		return showControls;
	}

	/** A service found paused on connect: the pause button gives way to play and the time blinks. */
	static void handlePaused(Audio87914 audio) {
		audio.updatePlayPauseButtons(false);
		audio.startTimeBlink();
	}

	/** The list is drawn again from the playlist settled with the service. */
	static void applyPendingSeek(Audio87914 audio) {
		audio.refreshList(audio.getListView());
	}

	/** An expandable playlist that is still empty is expanded. */
	static void applyPendingScroll(Audio87914 audio) {
		// Needs a non-null playlist, since size() is called on it whenever the list is expandable.
		if (audio.playlistExpandable && (audio.playlist.size() == 0)) {
			audio.expandPlaylist();
		}
	}

	/** Last step on connect: the indicators show the stored modes and the cache follows the player. */
	static void onPlayerReady(Audio87914 audio) {
		audio.updateModeIndicators();
		audio.startCacheSync();
	}

	/** Without the cache service the screen falls back to the AudioCache intents. */
	static void onCacheLost(Audio87914 audio) {
		audio.cacheService = null;
	}

	/** Empties the track info fields before a new result fills them. */
	static void clearTrackInfo(Audio87914 audio) {
		audio.trackTitle = null;
		audio.trackArtist = null;
		audio.trackAlbum = null;
		audio.trackSource = null;
		audio.streamInfo = null;
		audio.itemUrl = null;
	}

	/** New track info is shown from its top. */
	static void prepareInfoFields(Audio87914 audio) {
		audio.scrollY = 0;
	}

	/** The lookup is over (done or cancelled): nothing is pending any more. */
	static void resetInfoState(Audio87914 audio) {
		audio.refreshTask = null;
		audio.trackInfoItem = null;
	}

	/** Lines the cache entries up with the player, replacing a pass still running. */
	void startCacheSync() {
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new CacheRefreshTask2();
		cacheSyncTask.activity = this;
		cacheSyncTask.execute();
	}

	void resetSeekBar() {
		// The bar is looked up again if onStop dropped it; the time label is reset even when there
		// is no bar.
		if (progressBar == null) {
			progressBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		setTimeCurrent("0:00");
	}

	void stopTimeBlink() {
		if ((progressHelper != null) && (blinkView != null)) {
			progressHelper.stopBlinking();
			// The time is forced visible after blinking stops, whatever phase the blink left it
			// in. Nothing happens before the time label has been found.
			blinkView.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink() {
		if (progressHelper != null) {
			progressHelper.startBlinking();
		}
	}

	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private boolean isRingtoneSupported() {
		boolean supported = true;

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// Only a device that reports no phone radio counts as unsupported; a missing
			// TelephonyManager counts as supported.
			int type = telephonyManager.getPhoneType();
			if (type == TelephonyManager.PHONE_TYPE_NONE) {
				supported = false;
			}
		}

		return supported;
	}

	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.LOAD", null,
				this, Audio87914_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
				Audio87914.PLAYLIST_XML_FILENAME);
		// The maximum age is in milliseconds; callers pass 24 hours or 0.
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	private void playTrack(int position) {
		if (playlist != null) {
			// The selection moves first, so the playlist handed to the service already points at
			// this track. The adapter item at the same position must exist and a service must be
			// held, or nothing else happens.
			playlist.setCurrentIndex(position);
		}
		AudioItem selectedItem = (AudioItem) getListAdapter().getItem(position);
		if (selectedItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);

				Intent intent1 = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent1.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", position);
				startService(intent1);

				// Forces updateBindingState to show the new track's title.
				trackTitleView = null;

				// Without a bound service, the play intent doubles as the bind intent and
				// bindRequested is set, so onStart does not bind a second time.
				if (!(serviceBound)) {
					bindRequested = true;
					bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE);
				} else {
					updateBindingState();
				}
			}
		}
	}

	void refreshList(ListView list) {
		if (list != null) {
			// The adapter is created on the first call; later calls only hand it the new playlist.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87914));
			} else {
				PlaylistAdapter audioListAdapter = (PlaylistAdapter) getListAdapter();
				if (audioListAdapter != null) {
					audioListAdapter.setPlaylist(playlist);
				}
			}

			// The scroll saved by saveListPosition is restored, or the top of the list when
			// nothing is stored.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				ListView listView = getListView();
				listView.setSelectionFromTop(listIndex, listTop);
			}

			// Starts track 0 once the service is available, if it is stopped or paused on another
			// playlist. The flag stays set until a service is bound.
			if (pendingRestore) {
				if (playlist != null) {
					if (audioService != null) {
						boolean isCurrent = playlist.matches(audioService.getPlaylist());
						// A service stopped on any playlist, or paused on a different one, gets
						// track 0; a service that is playing, or paused on this list, is left
						// alone.
						if (audioService.isStopped()) {
							playTrack(0);
						} else if (audioService.isPaused() && !isCurrent) {
							playTrack(0);
						}
						pendingRestore = false;
					}
				}
			}
		}
	}

	final void savePlaylist() {
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.SAVE", null,
				this, Audio87914_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
				Audio87914.PLAYLIST_XML_FILENAME);
		// The playlist travels through the manager's static current slot, which must be set before
		// the SAVE request starts.
		Audio87914_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	private void saveListPosition() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();

		View firstVisiblityView = getListView().getChildAt(0);
		// The pixel top of the first row lets the restore land at the same partial offset. For
		// example, row 5 scrolled 30 px up stores 5 and -30.
		int top = (firstVisiblityView == null) ? 0 : firstVisiblityView.getTop();

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);

				// The player state and current track are stored only when there is a playlist.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	private void setPlaylistMode(PlayOrder mode, String description) {
		if (playlist != null) {
			playlist.setPlayOrder(mode);
			// Choosing SHUFFLE reshuffles the local list every time, even if it was already
			// shuffled.
			if (mode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist activePlaylist = null;
		if (audioService != null) {
			activePlaylist = audioService.getPlaylist();
		}

		if (activePlaylist != null) {
			activePlaylist.setPlayOrder(mode);

			if (mode == PlayOrder.SHUFFLE) {
				// The service's list is shuffled only when its order differs from the local one;
				// without a local playlist it is always shuffled.
				boolean current = (playlist == null) ? false : activePlaylist.hasSameOrder(playlist);
				if (!(current)) {
					activePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// The mode is stored, so getPlaylistMode returns it from now on.
		SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		// Menu choices pass null and get no toast; the indicator box passes a message.
		if (description != null) {
			if (description.length() > 0) {
				showToast(description);
			}
		}
	}

	private void setRepeatMode(RepeatMode mode, String description) {
		// The service, the local playlist, the indicator and the stored preference all get the new
		// mode.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences preferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity",
				MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if (description != null) {
			if (description.length() > 0) {
				showToast(description);
			}
		}
	}

	private void showProgress() {
		// Without the refresh item, the request is remembered in progressWhenReady and replayed by
		// onCreateOptionsMenu.
		if (refreshMenuItem != null) {
			int actionView = R.layout.actionbar_indeterminate_progress;
			refreshMenuItem.setActionView(actionView);

			progressWhenReady = false;
		} else {
			progressWhenReady = true;
		}
	}

	final void hideProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		// The pending flag is cleared as well, so a later menu creation shows no spinner.
		progressWhenReady = false;
	}

	private void showToast(String message) {
		if (message != null) {
			if (message.length() > 0) {
				if (statusToast == null) {
					statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (statusToast != null) {
					statusToast.setText(message);
					statusToast.show();
				}
			}
		}
	}

	private void startSetRingtone(int position, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		// External storage must be mounted before anything else is checked; otherwise the toast
		// names the requested sound type.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem selectedItem = null;

				if (playlist.isValidIndex(position)) {
					selectedItem = playlist.getItem(position);
				}

				if (selectedItem != null) {
					// Live streams are refused for every sound type.
					if (selectedItem.getType().isLiveStream()) {
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					} else {
						// A device without a phone radio refuses only the ringtone type;
						// notification and alarm sounds still go ahead.
						if (!(isRingtoneSupported())) {
							if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
								Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
										.show();
								return;
							}
						}

						// SetRingtoneService receives the item, the playlist folder and the sound
						// type.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", selectedItem);
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String errorName = getRingtoneTypeName(ringtoneType);
			String errorMessage = getString(R.string.unable_to_set_no_external_storage, errorName);
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	void updatePlayPauseButtons(boolean playing) {
		// Pause is shown only while the service plays this screen's playlist, and play otherwise.
		// For example, a service playing another list still shows play.
		boolean currentPlaying = (playing) && (isSeekAllowed());

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (currentPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {

			if (currentPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}

		}
	}

	final void updateBindingState() {
		// The seek bar is looked up again on each call, since onStop drops it.
		progressBar = (SeekBar) findViewById(R.id.seekbar);
		if (progressBar != null) {
			// The bar is enabled only while the service is playing this screen's playlist.
			if ((audioService != null) && (isSeekAllowed())) {
				progressBar.setEnabled(true);
				if (audioService.hasTrack()) {
					int max = audioService.getDuration();
					progressBar.setMax(max);

					// The title is refreshed only when the title view has been dropped, as onStop
					// and playTrack do.
					if (trackTitleView == null) {
						String title = audioService.getNowPlayingText();
						setTrackTitle(title);
					}

					int position = audioService.getPosition();
					// A position or duration of -1 shows as 0:00.
					if (position != -1) {
						progressBar.setProgress(position);
						String formattedPosition = TimeFormatter.format(position);
						setTimeCurrent(formattedPosition);
					} else {
						progressBar.setProgress(0);
						String formattedPosition = "0:00";
						setTimeCurrent(formattedPosition);
					}

					int duration = audioService.getDuration();
					if (duration != -1) {
						String formattedDuration = TimeFormatter.format(duration);
						setTimeTotal(formattedDuration);
					} else {
						String formattedDuration = "0:00";
						setTimeTotal(formattedDuration);
					}

					// While playing, progressRunnable is scheduled 1000 ms later to move the bar on.
					if (audioService.isPlaying()) {
						progressBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					progressBar.setProgress(0);
				}
				// A new seek listener is attached on every call.
				progressBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				progressBar.setEnabled(false);
			}
		}
	}

	void setTimeCurrent(String timeCurrentText) {
		if (blinkView == null) {
			blinkView = (TextView) findViewById(R.id.time_current);
		}
		if (blinkView != null) {
			blinkView.setText(timeCurrentText);
		}
	}

	private void setTimeTotal(String timeTotalText) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(timeTotalText);
		}
	}

	final void setTrackTitle(String title) {
		// statusText is updated even when the view is missing, so the saved state still holds the
		// title.
		this.statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			switch (mode) {
			case OFF:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			// Any other mode shows the off drawable.
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void updateShuffleIndicator(PlayOrder mode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			switch (mode) {
			case SEQUENTIAL:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));

				break;

			case SHUFFLE:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));

				break;

			// Any other order shows the off drawable.
			default:
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));

				break;
			}
		}
	}

	private String getRingtoneTypeName(int type) {
		StringBuilder typeName = new StringBuilder();
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName.append(getString(R.string.ringtone));
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			typeName.append(getString(R.string.notification_sound));
			break;

		case RingtoneManager.TYPE_ALARM:
			typeName.append(getString(R.string.alarm_sound));
			break;

		default:
			// Only the three RingtoneManager types have names; any other value throws.
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName.toString();
	}
}
