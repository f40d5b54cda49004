/*
 * Runs the track-list screen: a list of audio items with play, pause, stop, previous, next, seek,
 * shuffle and repeat controls, and a context menu for ringtones, sharing, caching and track info.
 * Playback lives in AudioService and caching in AudioCacheService, both bound in onStart and
 * unbound in onStop; the service, the playlist manager and the ringtone service answer through
 * three receivers that call back into the package-private members here. The list comes from
 * resource arrays or, when expandable, from Audio87929_PlaylistManager. Shuffle and repeat modes
 * persist in one shared preferences file, list scroll and current track in the activity's own
 * preferences.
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

public class Audio87929 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Read only by getSavedMode; nothing here changes it, so that method returns true.
	 */
	private static boolean sDebug = true;
	
	/**
	 * Shared by every instance; onCreate asks it, with the key "classic", whether the action bar
	 * uses home-as-up.
	 */
	private static HomeUpChecker themeHelper = new HomeUpChecker();
	
	/**
	 * Created and registered in onStart, unregistered and set to null in onStop, so each start
	 * registers a fresh receiver.
	 */
	private Audio87929$PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * The running cache sync; startCacheSync cancels it before starting another, and onStop and
	 * onCacheDisconnected cancel and clear it.
	 */
	private CacheSyncTask3 prepareTask;
	
	/**
	 * Content view of the track-info dialog (id 2), inflated in onCreateDialog and read by
	 * onPrepareDialog and onSaveInstanceState.
	 */
	private View trackInfoView;
	/**
	 * Scroll offset of the info dialog; saved only while the dialog shows, and reset to 0 by
	 * populateTrackInfo so new info opens at its top.
	 */
	int trackInfoScrollY;
	/**
	 * Values shown by the info dialog; a null or empty value hides its heading, rule and text. All
	 * six are saved and restored with the instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched; saved as "GettingTrackInfo" and cleared by
	 * prepareTrackInfo, onDestroy and a failed asset open.
	 */
	AudioItem pendingInfoItem;
	
	/**
	 * The running info fetch, whichever of the three loaders onPrepareDialog started; cancelled in
	 * onDestroy and cleared by clearTrackInfo.
	 */
	TrackInfoLoader trackInfoTask;
	
	/**
	 * True when the resource track list needs the playlist manager to load or expand it; onRestart
	 * reloads and onStop saves only then.
	 */
	private boolean playlistExpandable;
	
	/**
	 * onCreate sets it to false; populateList may start track 0 only while it is true, and clears
	 * it when it does.
	 */
	boolean initialLoad;
	private boolean retainingConfig;
	/**
	 * List scroll state saved in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * The refresh menu item, or null when the menu is not built yet or has no refresh action; the
	 * spinner is set as its action view.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * True when a spinner was requested before refreshMenuItem existed; onCreateOptionsMenu shows
	 * it then.
	 */
	private boolean progressPending;
	/**
	 * Whether the options menu keeps the refresh item; set for an expandable playlist and carried
	 * through saved state.
	 */
	private boolean needRefreshAction;
	
	/**
	 * True while the track-info dialog shows; when set on restart, onCreate loads the playlist
	 * with a max age of 0.
	 */
	boolean showingTrackInfo;
	
	/**
	 * Added to a list row position to get a playlist index; nothing here assigns it, so it is 0
	 * and rows map straight to indices.
	 */
	private int listOffset;
	
	/**
	 * The screen's playlist; matches against the service's list decides whether controls go
	 * through the service.
	 */
	Playlist playlist;
	
	PlaylistLoader playlistLoadTask;
	
	/**
	 * Looked up again on every updateSeekBar call and set to null in onStop, so the next start
	 * finds the current view.
	 */
	SeekBar seekBar;
	
	TextView timeCurrent;
	private TextView timeTotal;
	
	private TextView trackTitle;
	private ImageView albumArt;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * The last text passed to setTrackTitle, kept even when the title view is missing; saved as
	 * "StatusText" and compared with the no_track string by the service receiver.
	 */
	String statusText;
	
	/**
	 * Bound playback service, or null before the connection arrives and after onDestroy; nearly
	 * every control checks it first.
	 */
	AudioService audioService;
	
	private Audio87929$AudioServiceReceiver serviceReceiver;
	
	/**
	 * Holds bindService's result for the cache service, so a bind that returned false is tried
	 * again on the next onStart.
	 */
	boolean serviceBound;
	/**
	 * Bound cache service, or null; the cache actions fall back to starting the service with an
	 * intent when it is null.
	 */
	AudioCacheService cacheService;
	private Audio87929$SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * -1 until onCreate asks ActivityHelper for the theme style.
	 */
	int themeId = -1;
	
	/**
	 * Re-read from PodcastPreferences on each onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Created lazily by showToast and reused for every later message.
	 */
	private Toast toast = null;
	
	/**
	 * serviceConnected means the playback binding is up, serviceStarted that a bind was requested;
	 * either makes onStop unbind, and both keep onStart from binding twice.
	 */
	boolean serviceConnected = false;
	private boolean serviceStarted = false;
	/**
	 * These flags decide which context-menu entries are added and whether the matching actions
	 * run.
	 */
	private boolean ringtoneEnabled = true;
	
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	
	private boolean shareEnabled = true;
	/**
	 * When true the options menu keeps a share action provider; otherwise the share item is
	 * removed.
	 */
	private boolean shareInMenu = true;
	
	boolean audioLoaded = false;
	
	/**
	 * Created on the thread that builds the activity; used to post the info-fetch failure
	 * runnables.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int displayRotation = -1;
	/**
	 * Connection callbacks for the playback and cache services, each built with this screen.
	 */
	private ServiceConnection serviceConnection = new PlaybackServiceConnection7(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection13(this);
	/**
	 * Blinks the elapsed time while paused; the Paused state starts it and the other states stop
	 * it.
	 */
	ProgressHelper progressTimer = new ProgressHelper(new BlinkRunnable7(this));
	/**
	 * Posted 1000 ms ahead by updateSeekBar while the service is playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable6(this);
	
	/**
	 * Builds the "listening to" text for an item. An untitled item shows its URI alone. A titled
	 * item gets its non-empty album, artist and year in that order, e.g. "Title (Album, Artist,
	 * 2001)". A remote item also gets its URI after a space. A null item yields empty text.
	 */
	private String describeItem(AudioItem item)
	{
		String nowPlayingText = "";
		
		if (null != item)
		{
			nowPlayingText = item.getTitle();
			
			if ((null == nowPlayingText) || (nowPlayingText.length() == 0))
			{
				String itemUri = item.getUri();
				
				if ((null != itemUri) && (itemUri.length() > 0))
					nowPlayingText = item.getUri();
				else
					nowPlayingText = "";
			}
			else
			{
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				
				boolean hasAlbum = ((null != album) && (album.length() > 0));
				boolean hasArtist = ((null != artist) && (artist.length() > 0));
				boolean hasYear = ((null != year) && (year.length() > 0));
				
				if (hasAlbum || hasArtist || hasYear)
				{
					String details = " (";
					
					if (hasAlbum)
					{
						details += album;
						
						if (hasArtist)
							details += ", " + artist;
						
						if (hasYear)
							details += ", " + year;
					}
					else if (hasArtist)
					{
						details += artist;
						
						if (hasYear)
							details += ", " + year;
					}
					else if (hasYear)
					{
						details += year;
					}
					
					nowPlayingText += details + ")";
				}
				
				if (item.hasShareableUri())
				{
					if (nowPlayingText.length() > 0)
						nowPlayingText += " ";
					
					nowPlayingText += item.getUri();
				}
			}
		}
		
		// Empty text stays empty so both callers can substitute the app title; otherwise it is put
		// into the listening_to format.
		return nowPlayingText.length() > 0 ? getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, nowPlayingText) : nowPlayingText;
	}
	
	/**
	 * Asks SetRingtoneService to install a playlist item as the given sound type. Checks run in
	 * order: external storage mounted, a playlist, an item at the index, not a live stream, and
	 * for TYPE_RINGTONE a phone; each failure shows a long toast instead. The result comes back
	 * through the ringtone receiver.
	 */
	private void setAsRingtone(int position, int type)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (null != playlist)
			{
				AudioItem item = (playlist.isValidIndex(position) ? playlist.getItem(position) : null);
				
				if (null != item)
				{
					if (item.getType().isLiveStream())
					{
						Toast.makeText(this, getString(com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else
					{
						// Only the ringtone type needs telephony; notification and alarm sounds
						// are allowed on devices without a phone.
						if (hasTelephony() || (type != RingtoneManager.TYPE_RINGTONE))
						{
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
						else
						{
							Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(com.dalsaDex.Holy.Quran.offline.R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends LOAD to the playlist manager with the JSON file name and maxAgeMillis; the answer
	 * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter makes the receiver call
	 * expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent intent = new Intent(
				"com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.action.LOAD",
				null,
				this,
				Audio87929_PlaylistManager.class);
		
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87929_playlist.json");
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Shows playlist in the list: the first call creates the adapter, later calls swap its
	 * playlist. It then restores the scroll saved by savePlaybackPosition and, on the initial load
	 * only, may start playback.
	 */
	void populateList(ListView listView)
	{
		if (null != listView)
		{
			if (null == getListAdapter())
			{
				setListAdapter(new PlaylistAdapter(this, playlist, com.dalsaDex.Holy.Quran.offline.R.layout.audio_list_row_audio87929));
			}
			else
			{
				PlaylistAdapter listAdapter = (PlaylistAdapter)(getListAdapter());
				
				if (null != listAdapter)
					listAdapter.setPlaylist(playlist);
			}
			
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			
			if (null != settings)
			{
				// Defaults put the list at its top when nothing was saved.
				int firstVisibleItem = settings.getInt("listIndex", 0);
				int topPos = settings.getInt("listTop", 0);
				
				getListView().setSelectionFromTop(firstVisibleItem, topPos);
			}
			
			if (initialLoad && (null != playlist) && (null != audioService))
			{
				boolean sameList = playlist.matches(audioService.getPlaylist());
				
				// On the initial load, track 0 starts when the service is stopped, or paused on a
				// different list; a service paused on this same list is left alone.
				if (audioService.isStopped() || (audioService.isPaused() && !sameList))
					playTrack(0);
				
				initialLoad = false;
			}
		}
	}
	
	/**
	 * Any order other than SHUFFLE shows the shuffle indicator as off.
	 */
	void updatePlaylistModeIcon(PlayOrder mode)
	{
		ImageView indicatorShuffle = (ImageView)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle);
		
		if (null != indicatorShuffle)
		{
			switch (mode)
			{
				case SEQUENTIAL:
					
					indicatorShuffle.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_off));
					break;
				
				case SHUFFLE:
					
					indicatorShuffle.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_on));
					break;
				
				default:
					
					indicatorShuffle.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	
	/**
	 * Applies a play order to this screen's list and the service's list, updates the icon, stores
	 * the order under PLAYLIST_MODE for getPlaylistMode and toasts a non-empty message; the
	 * options menu passes null for no toast.
	 */
	private void setPlaylistMode(PlayOrder mode, String message)
	{
		Playlist serviceList;
		
		if (null != playlist)
		{
			playlist.setPlayOrder(mode);
			
			if (mode == PlayOrder.SHUFFLE)
				playlist.shuffle();
		}
		
		if (null != audioService)
			serviceList = audioService.getPlaylist();
		else
			serviceList = null;
		
		if (null != serviceList)
		{
			serviceList.setPlayOrder(mode);
			
			// The service's copy is reshuffled only when there is no screen list or hasSameOrder
			// reports the two orders differ.
			if ((mode == PlayOrder.SHUFFLE) && ((null == playlist) || !serviceList.hasSameOrder(playlist)))
				serviceList.shuffle();
		}
		
		updatePlaylistModeIcon(mode);
		
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		
		if (null != settings)
		{
			SharedPreferences.Editor editor = settings.edit();
			
			if (null != editor)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ((null != message) && (message.length() > 0))
			showToast(message);
	}
	
	/**
	 * Unknown repeat modes show the indicator as off.
	 */
	void updateRepeatModeIcon(RepeatMode mode)
	{
		ImageView indicatorRepeat = (ImageView)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat);
		
		if (null != indicatorRepeat)
		{
			switch (mode)
			{
				case OFF:
					
					indicatorRepeat.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_off));
					break;
				
				case ONE_TRACK:
					
					indicatorRepeat.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_one));
					break;
				
				case ALL_TRACKS:
					
					indicatorRepeat.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_all));
					break;
				
				default:
					
					indicatorRepeat.setImageDrawable(getResources().getDrawable(com.dalsaDex.Holy.Quran.offline.R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
	/**
	 * Same pattern as setPlaylistMode for repeat: service, screen list, icon, REPEAT_MODE
	 * preference, then the optional toast.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (null != audioService)
			audioService.setRepeatMode(mode);
		
		if (null != playlist)
			playlist.setRepeatMode(mode);
		
		updateRepeatModeIcon(mode);
		
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		
		if (null != settings)
		{
			SharedPreferences.Editor editor = settings.edit();
			
			if (null != editor)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		
		if ((null != message) && (message.length() > 0))
			showToast(message);
	}
	
	/**
	 * Null or empty text is ignored; one Toast is made on first use and its text replaced for each
	 * later message.
	 */
	private void showToast(String message)
	{
		if ((null != message) && (message.length() > 0))
		{
			if (null == toast)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			
			if (null != toast)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * Exactly one of play and pause is visible: pause only when playing is true and the service is
	 * playing this screen's list, so a service busy with another list still shows play here.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		boolean showingPause = (playing && isPlayingPlaylist());
		
		if (null == playButton)
			playButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.play);
		
		if (null != playButton)
		{
			if (showingPause)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		
		if (null == pauseButton)
			pauseButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.pause);
		
		if (null != pauseButton)
		{
			if (showingPause)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}
	
	// True when the cache service holds a local file for the given item
	boolean isCached(String uri)
	{
		// Null or empty URIs return false before the service is asked for a path.
		return (null != cacheService) && (null != uri) && (uri.length() > 0) && new File(cacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * Starts the track at index: sets it current, hands the list to the service with autoplay off,
	 * and sends the play action with TRACK_INDEX. If the service is not connected yet the same
	 * intent is bound too; otherwise the seek bar is refreshed at once.
	 */
	private void playTrack(int index)
	{
		if (null != playlist)
			playlist.setCurrentIndex(index);
		
		// A row whose adapter item is null stops here with no service call, though the playlist
		// index has already moved.
		if (null == ((AudioItem)(getListAdapter().getItem(index))))
			return;
		
		if (null != audioService)
		{
			audioService.setPlaylist(playlist);
			audioService.refresh();
			audioService.setAutoPlay(false);
			
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
			startService(intent);
			// Dropping the title view makes the next updateSeekBar take the title from the
			// service's now-playing text.
			trackTitle = null;
			
			if (!serviceConnected)
			{
				serviceStarted = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				updateSeekBar();
			}
		}
	}
	
	/**
	 * Hands newList to the service while keeping the service's current track. When the service's
	 * list differs from this screen's list but matches newList, the index is carried over: the
	 * service list's own index if that row isSame as the service's current item, else the item's
	 * place in newList by object and then by URI. Example: the service is on row 3 with item X; if
	 * row 3 holds X newList gets 3, otherwise indexOf(X), say 5. A service list matching neither
	 * leaves the service untouched.
	 */
	void attachPlaylist(Playlist newList)
	{
		if ((null != audioService) && (null != newList))
		{
			Playlist currentList = audioService.getPlaylist();
			
			if (null != currentList)
			{
				Playlist.checkState();
				
				if (!currentList.equals(playlist))
				{
					if (currentList.matches(newList))
					{
						int currentIndex = currentList.getCurrentIndex();
						int newIndex = -1;
						
						if (-1 != currentIndex)
						{
							AudioItem currentItem = currentList.getItem(currentIndex);
							AudioItem otherItem = audioService.getCurrentItem();
							
							if (AudioItem.isSame(currentItem, otherItem))
								newIndex = currentIndex;
						}
						
						if (-1 == newIndex)
						{
							AudioItem currentItem = audioService.getCurrentItem();
							
							if (null != currentItem)
							{
								newIndex = newList.indexOf(currentItem);
								
								if (-1 == newIndex)
									newIndex = newList.indexOfUri(currentItem.getUri());
							}
						}
						
						if (newList.isValidIndex(newIndex))
							newList.setCurrentIndex(newIndex);
					}
					else
					{
						return;
					}
				}
				
				newList.setPlayerState(audioService.getState());
			}
			
			// A service with no list yet receives newList directly, without any index or state
			// carried over.
			audioService.setPlaylist(newList);
			audioService.refresh();
		}
	}
	
	private void setTotalTime(String time)
	{
		if (null == timeTotal)
			timeTotal = (TextView)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.time_total);
		
		if (null != timeTotal)
			timeTotal.setText(time);
	}
	
	/**
	 * Any type other than the three RingtoneManager constants throws IllegalArgumentException; the
	 * callers pass only those three.
	 */
	private String ringtoneTypeName(int type)
	{
		String typeName;
		
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				
				typeName = getString(com.dalsaDex.Holy.Quran.offline.R.string.ringtone);
				break;
			
			case RingtoneManager.TYPE_NOTIFICATION:
				
				typeName = getString(com.dalsaDex.Holy.Quran.offline.R.string.notification_sound);
				break;
			
			case RingtoneManager.TYPE_ALARM:
				
				typeName = getString(com.dalsaDex.Holy.Quran.offline.R.string.alarm_sound);
				break;
			
			default:
				
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		
		return typeName;
	}
	
	void setCurrentTime(String time)
	{
		if (null == timeCurrent)
			timeCurrent = (TextView)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.time_current);
		
		if (null != timeCurrent)
			timeCurrent.setText(time);
	}
	
	final void setTrackTitle(String title)
	{
		// statusText is set even when the view is missing, so the text still reaches the saved
		// state.
		statusText = title;
		
		if (null == trackTitle)
			trackTitle = (TextView)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.track_title);
		
		if (null != trackTitle)
			trackTitle.setText(title);
	}
	
	/**
	 * Rebuilds the list from the resource arrays through the playlist manager. An empty named
	 * playlist with the current modes becomes the manager's current list, then EXPAND is sent with
	 * the four array ids, the file name and SAVE_AFTER_EXPANDING, and the spinner shows;
	 * PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it. If the builder returns null, a
	 * toast appears and the current list is shown as it is.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent(
				"com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Audio87929_PlaylistManager.class);
		
		Playlist with = new PlaylistBuilder(this).setName("Audio87929/playlist_515653_530702_87929").setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (null != with)
		{
			Audio87929_PlaylistManager.setCurrentPlaylist(with);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_files);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_titles);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_descriptions);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_types);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87929_playlist.json");
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgressAction();
		}
		else
		{
			Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			populateList(getListView());
		}
	}
	
	/**
	 * Reads REPEAT_MODE from the file setRepeatMode writes. The default is OFF's name and valueOf
	 * never returns null, so the playlist and service fallbacks run only when getSharedPreferences
	 * returns null; an unknown stored name throws IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode mode = null;
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		
		if (null != settings)
			mode = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		
		if (null == mode)
		{
			if (null != playlist)
				mode = playlist.getRepeatMode();
			else if (null != audioService)
				mode = audioService.getRepeatMode();
			else
				mode = RepeatMode.OFF;
		}
		
		return mode;
	}
	
	/**
	 * Same lookup for PLAYLIST_MODE, defaulting to SEQUENTIAL.
	 */
	final PlayOrder getPlaylistMode()
	{
		PlayOrder order = null;
		SharedPreferences settings = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		
		if (null != settings)
			order = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		
		if (null == order)
		{
			if (null != playlist)
				order = playlist.getPlayOrder();
			else if (null != audioService)
				order = audioService.getPlayOrder();
			else
				order = PlayOrder.SEQUENTIAL;
		}
		
		return order;
	}
	
	/**
	 * Stores the first visible row and its pixel top for populateList, plus the player state and
	 * current index. Example: row 12 scrolled 40 px above the top gives listIndex 12 and listTop
	 * -40, which setSelectionFromTop(12, -40) puts back. These go to the activity's own
	 * preferences, not the file holding the modes.
	 */
	private void savePlaybackPosition()
	{
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list stores a top of 0.
		int top = ((v == null) ? 0 : v.getTop());
		
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		
		if (null != settings)
		{
			SharedPreferences.Editor editor = settings.edit();
			
			if (null != editor)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				
				if (null != playlist)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}
	
	/**
	 * False without a service or a list; otherwise whether this list matches the one the service
	 * holds.
	 */
	final boolean isPlayingPlaylist()
	{
		if ((null == audioService) || (null == playlist))
			return false;
		
		Playlist serviceList = audioService.getPlaylist();
		return playlist.matches(serviceList);
	}
	
	private boolean hasTelephony()
	{
		boolean hasPhone;
		// Without a TelephonyManager the device is treated as having a phone.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		if (null != tm)
			hasPhone = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
		else
			hasPhone = true;
		
		return hasPhone;
	}
	
	/**
	 * Builds the text/plain share text. With a loaded track it uses the service's now-playing text
	 * unless that is empty or the no_track string, then adds a shareable URI; e.g. text T and URI
	 * U give listening_to(T) + " " + U. Without a track it describes the list's current item.
	 * Empty text falls back to listening_to with the app title.
	 */
	private Intent buildShareIntent()
	{
		String description = "";
		
		if ((null != audioService) && audioService.hasTrack())
		{
			String currentTitle = audioService.getNowPlayingText();
			
			if ((null != currentTitle) && (currentTitle.length() > 0) && !currentTitle.equals(getString(com.dalsaDex.Holy.Quran.offline.R.string.no_track)))
				description = getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, currentTitle);
			
			AudioItem item = audioService.getCurrentItem();
			
			if ((null != item) && item.hasShareableUri())
			{
				if (description.length() > 0)
					description += " ";
				
				description += item.getUri();
			}
		}
		else
		{
			if ((null != playlist) && (playlist.getCurrentIndex() != -1))
				description += describeItem(playlist.getCurrentItem());
		}
		
		if (0 == description.length())
			description = getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, ActivityHelper.getAppTitle(this, themeId));
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		
		return shareIntent;
	}
	
	/**
	 * Before onCreateOptionsMenu has built the refresh item, the request is only recorded in
	 * progressPending.
	 */
	private void showProgressAction()
	{
		if (null != refreshMenuItem)
		{
			refreshMenuItem.setActionView(com.dalsaDex.Holy.Quran.offline.R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else
		{
			progressPending = true;
		}
	}
	
	final void hideProgressAction()
	{
		if (null != refreshMenuItem)
			refreshMenuItem.setActionView(null);
		
		// Also drops a pending request, so a spinner asked for before the menu existed never
		// appears.
		progressPending = false;
	}
	
	/**
	 * Brings seek bar, times, title and buttons in line with the service. The bar is enabled only
	 * while the service plays this screen's list; otherwise it is just disabled. A position or
	 * duration of -1 shows 0:00. While playing, progressUpdater is posted 1000 ms ahead, and a new
	 * change listener is installed on each call.
	 */
	final void updateSeekBar()
	{
		seekBar = (SeekBar)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.seekbar);
		
		if (null != seekBar)
		{
			if ((null != audioService) && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);
				
				if (audioService.hasTrack())
				{
					seekBar.setMax(audioService.getDuration());
					
					// A null title view, cleared by playTrack and onStop, is the signal to take
					// the title from the service.
					if (null == trackTitle)
						setTrackTitle(audioService.getNowPlayingText());
					
					int position = audioService.getPosition();
					
					if (position != -1)
					{
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					
					int duration = audioService.getDuration();
					
					if (duration != -1)
						setTotalTime(TimeFormatter.format(duration));
					else
						setTotalTime("0:00");
					
					boolean inPlayback = audioService.isPlaying();
					
					if (inPlayback)
						seekBar.postDelayed(progressUpdater, 1000);
				}
				else
				{
					seekBar.setProgress(0);
				}
				
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
				boolean isPlaying = audioService.isPlaying();
				updatePlayPauseButtons(isPlaying);
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The manager's current list is set to this one before SAVE is sent with the file name; the
	 * PLAYLIST_SAVED answer is ignored by the receiver.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(
				"com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.action.SAVE",
				null,
				this,
				Audio87929_PlaylistManager.class);
		
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87929_playlist.json");
		Audio87929_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Handles the control bar. Play, pause and stop send the service's own actions; previous and
	 * next go through the service only when it plays this list, else they move this list's cursor
	 * and redraw the rows. The shuffle box toggles between the two orders and the repeat box
	 * cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF, each with a toast.
	 */
	@Override
	public void onClick(View view)
	{
		if (null != view)
		{
			int id = view.getId();
			
			if (id == com.dalsaDex.Holy.Quran.offline.R.id.play)
			{
				if (null != audioService)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Index 0 is sent when there is no playlist.
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", (null != playlist ? playlist.getCurrentIndex() : 0));
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.pause)
			{
				if (null != audioService)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.stop)
			{
				if (null != audioService)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.prev)
			{
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (null != playlist)
				{
					playlist.previous();
					BaseAdapter adapter = ((BaseAdapter)(getListAdapter()));
					
					if (null != adapter)
						adapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.next)
			{
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else if (null != playlist)
				{
					playlist.advance(AdvanceMode.MANUAL);
					BaseAdapter adapter = ((BaseAdapter)(getListAdapter()));
					
					if (null != adapter)
						adapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle_box)
			{
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
					setPlaylistMode(PlayOrder.SHUFFLE, getString(com.dalsaDex.Holy.Quran.offline.R.string.audio_shuffle_is_on));
				else
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(com.dalsaDex.Holy.Quran.offline.R.string.audio_shuffle_is_off));
			}
			else if (id == com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat_box)
			{
				RepeatMode mode = getRepeatMode();
				
				switch (mode)
				{
					case OFF:
						
						setRepeatMode(RepeatMode.ONE_TRACK, getString(com.dalsaDex.Holy.Quran.offline.R.string.repeating_current_song));
						break;
					
					case ONE_TRACK:
						
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(com.dalsaDex.Holy.Quran.offline.R.string.repeating_all_songs));
						break;
					
					case ALL_TRACKS:
						
						setRepeatMode(RepeatMode.OFF, getString(com.dalsaDex.Holy.Quran.offline.R.string.repeat_is_off));
						break;
				}
			}
		}
	}
	
	/**
	 * The item id is the list row set by onCreateContextMenu, so listOffset turns it into a
	 * playlist index, and the group id picks the action. Groups 11 to 19 cover caching, playing,
	 * pausing, stopping, rewinding and deleting; an unknown group goes to super without being
	 * marked consumed, and id -1 also goes to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		boolean consumed;
		int id = menuItem.getItemId();
		
		if (id != -1)
		{
			int position = listOffset + id;
			
			switch (menuItem.getGroupId())
			{
				case 1:
					
					if (ringtoneEnabled)
						setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
					
					break;
				
				case 2:
					
					if (notificationEnabled)
						setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					
					break;
				
				case 3:
					
					if (alarmEnabled)
						setAsRingtone(position, RingtoneManager.TYPE_ALARM);
					
					break;
				
				case 4:
					
					// Shares one item's description, or listening_to with the app title when
					// describeItem returns empty text.
					Intent shareIntent = null;
					
					if (shareEnabled)
					{
						if (null != playlist)
						{
							AudioItem selectedItem = playlist.getItem(position);
							
							if (null != selectedItem)
							{
								String description = describeItem(selectedItem);
								
								if (0 == description.length())
									description = getString(com.dalsaDex.Holy.Quran.offline.R.string.listening_to, ActivityHelper.getAppTitle(this, themeId));
								
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, description);
							}
							else
							{
								Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						
						if (null != shareIntent)
							startActivity(shareIntent);
					}
					
					break;
				
				case 6:
					
					if (null != playlist)
					{
						AudioItem selectedItem = playlist.getItem(position);
						
						if (null != selectedItem)
						{
							selectedItem.getType().isLiveStream();
							// Recorded for onPrepareDialog, which starts the info fetch when
							// dialog 3 is shown.
							pendingInfoItem = selectedItem;
							showDialog(3);
						}
					}
					
					break;
				
				case 11:
					
					if (null != playlist)
					{
						AudioItem selectedItem = playlist.getItem(position);
						
						// Only cacheable, non-live items are downloaded; groups 11 and 12 differ
						// only in the autoplay flag, true and false.
						if ((null != selectedItem) && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream())
						{
							// A bound cache service is called directly; otherwise a DOWNLOAD
							// intent starts it with the same URI and flag.
							if (null != cacheService)
							{
								cacheService.downloadAudio(selectedItem.getUri(), false, true);
							}
							else
							{
								Intent intent = new Intent(
										"com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
								intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
					
					break;
				
				case 12:
					
					if (null != playlist)
					{
						AudioItem selectedItem = playlist.getItem(position);
						
						if ((null != selectedItem) && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream())
						{
							if (null != cacheService)
							{
								cacheService.downloadAudio(selectedItem.getUri(), false, false);
							}
							else
							{
								Intent intent = new Intent(
										"com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
								intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
					
					break;
				
				case 13:
					
					if ((null != playlist) && (null != cacheService))
					{
						AudioItem selectedItem = playlist.getItem(position);
						
						if (null != selectedItem)
							cacheService.cancelDownload(selectedItem.getUri());
					}
					
					break;
				
				case 14:
					
					playTrack(position);
					break;
				
				case 15:
					
					playTrack(position);
					break;
				
				case 16:
					
					// Pause and stop act only when the row is the service's current track on this
					// list.
					boolean isCurrent = ((null != audioService) && (null != playlist) && (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)));
					
					if (isCurrent)
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
					
					break;
				
				case 17:
					
					isCurrent = ((null != audioService) && (null != playlist) && (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position)));
					
					if (isCurrent)
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						
						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
					
					break;
				
				case 18:
					
					if ((null != audioService) && (null != playlist))
					{
						boolean updateRow = false;
						
						// For the current track this seeks to 0 and resets the stored progress;
						// for another row only the stored progress is reset, which needs the cache
						// service. The rows are redrawn when either happened.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							audioService.refresh();
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							
							if (null != cacheService)
								cacheService.setItemProgress(playlist.getUriAt(position), 0);
							
							updateRow = true;
						}
						else if (null != cacheService)
						{
							cacheService.setItemProgress(playlist.getUriAt(position), 0);
							updateRow = true;
						}
						
						if (updateRow)
						{
							BaseAdapter adapter = ((BaseAdapter)(getListAdapter()));
							
							if (null != adapter)
								adapter.notifyDataSetChanged();
						}
					}
					
					break;
				
				case 19:
					
					if (null != playlist)
					{
						AudioItem selectedItem = playlist.getItem(position);
						
						if (null != selectedItem)
						{
							// The bound cache service deletes directly; without it a DELETE intent
							// carries the URI.
							if (null != cacheService)
							{
								cacheService.deleteItem(selectedItem.getUri());
							}
							else
							{
								Intent intent = new Intent(
										"com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
								startService(intent);
							}
						}
					}
					
					break;
				
				default:
					
					return super.onContextItemSelected(menuItem);
			}
			
			consumed = true;
		}
		else
		{
			consumed = super.onContextItemSelected(menuItem);
		}
		
		return consumed;
	}
	
	/**
	 * Inflates the list and control bar, wires the buttons to onClick, applies the theme, restores
	 * the saved dialog and title state, then gets a playlist either straight from resources or
	 * through the playlist manager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(com.dalsaDex.Holy.Quran.offline.R.layout.audio_list);
		
		ViewStub controls = (ViewStub)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.music_controls);
		
		if (null != controls)
		{
			controls.setLayoutResource(com.dalsaDex.Holy.Quran.offline.R.layout.music_controls);
			controls.setInflatedId(ViewStub.NO_ID);
			View layout = controls.inflate();
			
			if (null == layout)
			{
				controls.setVisibility(View.GONE);
			}
			else
			{
				TextView trackTitle = (TextView)(layout.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.track_title));
				
				if (null != trackTitle)
				{
					// A color that fails to parse leaves the default text color.
					try
					{
						int trackTitleColor = ColorParser.parse("#bebebe");
						trackTitle.setTextColor(trackTitleColor);
					}
					catch (IllegalArgumentException e)
					{
					}
				}
			}
		}
		
		if (null == playButton)
			playButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.play);
		
		if (null != playButton)
			playButton.setOnClickListener(this);
		
		if (null == pauseButton)
			pauseButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.pause);
		
		if (null != pauseButton)
			pauseButton.setOnClickListener(this);
		
		ImageButton prevButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.prev);
		
		if (null != prevButton)
			prevButton.setOnClickListener(this);
		
		ImageButton nextButton = (ImageButton)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.next);
		
		if (null != nextButton)
			nextButton.setOnClickListener(this);
		
		View indicatorShuffle = findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_shuffle_box);
		
		if (null != indicatorShuffle)
			indicatorShuffle.setOnClickListener(this);
		
		View indicatorRepeat = findViewById(com.dalsaDex.Holy.Quran.offline.R.id.indicator_repeat_box);
		
		if (null != indicatorRepeat)
			indicatorRepeat.setOnClickListener(this);
		
		if (themeId == -1)
			themeId = ActivityHelper.getThemeStyle(this);
		
		ActionBar actionBar = getSupportActionBar();
		
		if (null != actionBar)
		{
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}
		
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		View frostingView = findViewById(com.dalsaDex.Holy.Quran.offline.R.id.background_frosting);
		
		if (null != frostingView)
			frostingView.setBackgroundColor(2134061875);
		
		boolean showingInfo = false;
		
		if (null != savedInstanceState)
		{
			// A saved pending info item also counts as showing info for the load below.
			showingInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			AudioItem infoItem = ((AudioItem)(savedInstanceState.getParcelable("GettingTrackInfo")));
			
			if (null != infoItem)
			{
				showingInfo = true;
				pendingInfoItem = infoItem;
			}
			
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			
			if (null != statusText)
				setTrackTitle(statusText);
			
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		initialLoad = false;
		
		// While the manager is not loading or expanding, an expandable track list is loaded from its
		// saved JSON and anything else is built straight from the resource arrays. While it is busy
		// no load is requested here; only the refresh action and spinner are set up.
		if (!Audio87929_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_types, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_files);
			
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// Max age 0 while info is showing, otherwise 86400000 ms (24 hours).
				loadPlaylist(showingTrackInfo || showingInfo ? 0 : 86400000);
			}
			else
			{
				// A non-expandable list is built straight from the four resource arrays and shown
				// without the manager.
				playlist = new PlaylistBuilder(this).setName("Audio87929/playlist_515653_530702_87929").setTracks(this, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_files, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_titles, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_descriptions, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				populateList(listView);
			}
		}
		else
		{
			// Expandability is recomputed only on a fresh start; after a restart the saved value
			// stands.
			if (null == savedInstanceState)
			{
				playlistExpandable = Playlist.isExpandable(this, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_types, com.dalsaDex.Holy.Quran.offline.R.array.Audio87929_track_files);
				needRefreshAction = playlistExpandable;
			}
			
			// A running expansion gets its spinner back.
			if (Audio87929_PlaylistManager.isExpanding(this))
				showProgressAction();
		}
		
		// The hardware volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout contentLayout = (LinearLayout)findViewById(com.dalsaDex.Holy.Quran.offline.R.id.contentLayout);
		ActivityLifecycleHelper.onCreate(this, contentLayout);
		ActivityHelper2.init(this);
		
		Display display = ((WindowManager)(getSystemService(WINDOW_SERVICE))).getDefaultDisplay();
		
		if (null != display)
			displayRotation = display.getRotation();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo)(menuInfo));
		// Menu item ids below are the raw row position; onContextItemSelected adds listOffset to
		// it.
		int position = info.position + listOffset;
		
		if ((null != playlist) && playlist.isValidIndex(position))
		{
			AudioItem item = playlist.getItem(position);
			
			if (null == item)
				menu.setHeaderTitle(com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_title);
			else
				menu.setHeaderTitle(item.getTitle());
			
			// The group numbers are the ones onContextItemSelected switches on; the ringtone entry
			// also needs telephony.
			if (null != item)
				menu.add(6, info.position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_track_info);
			
			if (ringtoneEnabled)
			{
				if (hasTelephony())
					menu.add(1, info.position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_ringtone);
			}
			
			if (notificationEnabled)
				menu.add(2, info.position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_notification_sound);
			
			if (alarmEnabled)
				menu.add(3, info.position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_alarm_sound);
			
			if (shareEnabled)
				menu.add(4, info.position, 0, com.dalsaDex.Holy.Quran.offline.R.string.audio_context_menu_share);
		}
	}
	
	/**
	 * Dialog 0 is the about box, 2 the track info, and 3 the indeterminate progress shown while
	 * info loads, whose cancel listener is given this screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		switch (id)
		{
			case 0:
				
				dialog = AboutDialogFactory.createDialog(this);
				break;
			
			case 2:
				
				LayoutInflater factory = LayoutInflater.from(this);
				// Kept in a field so onPrepareDialog and onSaveInstanceState reach the same views.
				trackInfoView = factory.inflate(com.dalsaDex.Holy.Quran.offline.R.layout.audio_track_info, null);
				
				dialog = new AlertDialog.Builder(this).
						setTitle(com.dalsaDex.Holy.Quran.offline.R.string.track_info_dialog_title).
						setView(trackInfoView).
						setPositiveButton(android.R.string.ok, new OnClickResetListener(this)).
						setOnCancelListener(new OnCancelResetListener(this)).
						create();
				
				break;
			
			case 3:
				
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(com.dalsaDex.Holy.Quran.offline.R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new OnCancelTaskListener(this));
				break;
			
			default:
				
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(com.dalsaDex.Holy.Quran.offline.R.menu.audio_list_options_menu, menu);
		
		if (shareInMenu)
		{
			MenuItem item = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.share);
			
			if (null != item)
			{
				ShareActionProvider provider = (ShareActionProvider)(item.getActionProvider());
				
				if (null != provider)
				{
					provider.setShareHistoryFileName("share_history.xml");
					// The share intent is built once here, so it carries the text of the track
					// playing when the menu was created.
					Intent shareIntent = buildShareIntent();
					provider.setShareIntent(shareIntent);
				}
			}
		}
		else
		{
			menu.removeItem(com.dalsaDex.Holy.Quran.offline.R.id.share);
		}
		
		menuInflater.inflate(com.dalsaDex.Holy.Quran.offline.R.menu.default_options_menu, menu);
		
		// The refresh item stays only when needRefreshAction is set; a spinner requested earlier
		// is shown now that the item exists.
		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.refresh);
			
			if (progressPending)
				showProgressAction();
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(com.dalsaDex.Holy.Quran.offline.R.id.refresh);
		}
		
		boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}
	
	/**
	 * Cancels any info fetch, drops the service and the pending item, and clears the album art
	 * drawables.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;
		
		if (null != trackInfoTask)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		
		pendingInfoItem = null;
		audioService = null;
		
		if (null != albumArt)
		{
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative indices are skipped; the row position plus listOffset is the playlist index.
		int index = listOffset + position;
		
		if (index >= 0)
			playTrack(index);
		
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Handles stop, refresh, share and the mode submenus. Refresh saves the scroll first so
	 * populateList can restore it once the expanded list arrives. The shuffle cases leave consumed
	 * false, so the item is also offered to ActivityHelper and super; true is returned when any of
	 * the three handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean consumed = false;
		
		switch (menuItem.getItemId())
		{
			case com.dalsaDex.Holy.Quran.offline.R.id.stop:
				
				if (null != audioService)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				
				consumed = true;
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.refresh:
				
				savePlaybackPosition();
				expandPlaylist();
				consumed = true;
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.share:
				
				Intent shareIntent = buildShareIntent();
				startActivity(shareIntent);
				consumed = true;
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_on:
				
				setPlaylistMode(PlayOrder.SHUFFLE, null);
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_off:
				
				setPlaylistMode(PlayOrder.SEQUENTIAL, null);
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off:
				
				// Repeat changes from the menu need a playlist; without one the item is passed on.
				if (null != playlist)
				{
					setRepeatMode(RepeatMode.OFF, null);
					consumed = true;
				}
				
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_single:
				
				if (null != playlist)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					consumed = true;
				}
				
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_all:
				
				if (null != playlist)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					consumed = true;
				}
				
				break;
			
			case com.dalsaDex.Holy.Quran.offline.R.id.goto_current_track:
				
				if (null != playlist)
				{
					AudioService service = audioService;
				}
				
				Toast.makeText(this, com.dalsaDex.Holy.Quran.offline.R.string.no_current_track, Toast.LENGTH_LONG).show();
				
				consumed = true;
				break;
		}
		
		if (!consumed && !ActivityHelper.handleOptionsItem(this, menuItem) && !super.onOptionsItemSelected(menuItem))
			return false;
		
		return true;
	}
	
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		
		// Scroll and current track are saved on every pause; retainingConfig, set by
		// onRetainNonConfigurationInstance, is cleared here.
		savePlaybackPosition();
		retainingConfig = false;
	}
	
	/**
	 * Fills dialog 2 from the trackInfo fields or, for dialog 3, starts fetching info for
	 * pendingInfoItem. Each info section shows its heading, rule and text only for a non-empty
	 * value.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		if (id == 2)
		{
			if (showingTrackInfo && (null != trackInfoView))
			{
				TextView titleView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.title_text);
				
				if (null != titleView)
				{
					// An empty title shows the track_has_no_title text rather than hiding the row.
					if ((null != trackInfoTitle) && (trackInfoTitle.length() > 0))
						titleView.setText(trackInfoTitle);
					else
						titleView.setText(getString(com.dalsaDex.Holy.Quran.offline.R.string.track_has_no_title));
				}
				
				View artistHeadingView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_line);
				TextView artistView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.artist_text);
				
				if ((null != trackInfoArtist) && (trackInfoArtist.length() > 0))
				{
					if (null != artistHeadingView)
						artistHeadingView.setVisibility(View.VISIBLE);
					
					if (null != artistLineView)
						artistLineView.setVisibility(View.VISIBLE);
					
					if (null != artistView)
					{
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (null != artistHeadingView)
						artistHeadingView.setVisibility(View.GONE);
					
					if (null != artistLineView)
						artistLineView.setVisibility(View.GONE);
					
					if (null != artistView)
						artistView.setVisibility(View.GONE);
				}
				
				View albumHeadingView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_line);
				TextView albumView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.album_text);
				
				if ((null != trackInfoAlbum) && (trackInfoAlbum.length() > 0))
				{
					if (null != albumHeadingView)
						albumHeadingView.setVisibility(View.VISIBLE);
					
					if (null != albumLineView)
						albumLineView.setVisibility(View.VISIBLE);
					
					if (null != albumView)
					{
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (null != albumHeadingView)
						albumHeadingView.setVisibility(View.GONE);
					
					if (null != albumLineView)
						albumLineView.setVisibility(View.GONE);
					
					if (null != albumView)
						albumView.setVisibility(View.GONE);
				}
				
				View yearHeadingView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_line);
				TextView yearView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.year_text);
				
				if ((null != trackInfoYear) && (trackInfoYear.length() > 0))
				{
					if (null != yearHeadingView)
						yearHeadingView.setVisibility(View.VISIBLE);
					
					if (null != yearLineView)
						yearLineView.setVisibility(View.VISIBLE);
					
					if (null != yearView)
					{
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (null != yearHeadingView)
						yearHeadingView.setVisibility(View.GONE);
					
					if (null != yearLineView)
						yearLineView.setVisibility(View.GONE);
					
					if (null != yearView)
						yearView.setVisibility(View.GONE);
				}
				
				View shoutcastHeadingView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_line);
				TextView shoutcastView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.shoutcast_text);
				
				if ((null != trackInfoShoutcast) && (trackInfoShoutcast.length() > 0))
				{
					if (null != shoutcastHeadingView)
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					
					if (null != shoutcastLineView)
						shoutcastLineView.setVisibility(View.VISIBLE);
					
					if (null != shoutcastView)
					{
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (null != shoutcastHeadingView)
						shoutcastHeadingView.setVisibility(View.GONE);
					
					if (null != shoutcastLineView)
						shoutcastLineView.setVisibility(View.GONE);
					
					if (null != shoutcastView)
						shoutcastView.setVisibility(View.GONE);
				}
				
				View descriptionHeadingView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_line);
				TextView descriptionView = (TextView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.description_text);
				
				if ((null != trackInfoDescription) && (trackInfoDescription.length() > 0))
				{
					if (null != descriptionHeadingView)
						descriptionHeadingView.setVisibility(View.VISIBLE);
					
					if (null != descriptionLineView)
						descriptionLineView.setVisibility(View.VISIBLE);
					
					if (null != descriptionView)
					{
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.scrollview);
						
						// The scroll is restored through a runnable posted to the scroll view,
						// which runs after this method returns.
						if (null != scrollView)
							scrollView.post(new ScrollToPositionRunnable6(this, scrollView));
					}
				}
				else
				{
					if (null != descriptionHeadingView)
						descriptionHeadingView.setVisibility(View.GONE);
					
					if (null != descriptionLineView)
						descriptionLineView.setVisibility(View.GONE);
					
					if (null != descriptionView)
						descriptionView.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			AudioItem item = pendingInfoItem;
			
			if (null != item)
			{
				// Live streams use LiveStreamTask on the URI, asset items read an
				// AssetFileDescriptor, and other items use StreamInfoLoader.
				if (item.getType().isLiveStream())
				{
					pendingInfoItem = item;
					RemoteMetadataCallbackAlt streamCallback = new RemoteMetadataCallbackAlt(this, item);
					LiveStreamTask streamTask = new LiveStreamTask(streamCallback);
					trackInfoTask = streamTask;
					streamTask.execute(new String[]{ item.getUri() });
				}
				else
				{
					pendingInfoItem = item;
					TrackInfoCallback6 callback = new TrackInfoCallback6(this, item);
					
					if (item.isAsset())
					{
						MetadataLoadTask task = new MetadataLoadTask(callback);
						trackInfoTask = task;
						
						try
						{
							// Asset paths are relative to the playlist folder: folder "audio" and
							// URI "a.mp3" open "audio/a.mp3"; a null or empty folder leaves the
							// URI as is.
							String uri = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							
							if ((null != folder) && !"".equals(folder))
								uri = folder + "/" + uri;
							
							AssetFileDescriptor afd = getAssets().openFd(uri);
							task.execute(new AssetFileDescriptor[]{ afd });
						}
						catch (IOException e)
						{
							// An asset that cannot be opened clears the fetch state and posts
							// TrackInfoRunnable instead of running a loader.
							e.printStackTrace();
							trackInfoTask = null;
							pendingInfoItem = null;
							
							if (null != handler)
								handler.post(new TrackInfoRunnable(this, item));
							
							return;
						}
					}
					else
					{
						StreamInfoLoader perhaps = new StreamInfoLoader(callback);
						trackInfoTask = perhaps;
						perhaps.execute(new String[]{ item.getUri() });
					}
				}
			}
			else
			{
				// Without a pending item the failure runnable is posted.
				if (null != handler)
					handler.post(new UnableToGetInfoRunnable3(this));
			}
		}
	}
	
	/**
	 * Checks the submenu entries matching the stored modes, so the radio marks follow the shared
	 * preferences.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleModeItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode);
		
		if (null != shuffleModeItem)
		{
			SubMenu subMenu = shuffleModeItem.getSubMenu();
			
			if (null != subMenu)
			{
				PlayOrder mode = getPlaylistMode();
				int id = (mode == PlayOrder.SEQUENTIAL ? com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_off : com.dalsaDex.Holy.Quran.offline.R.id.shuffle_mode_on);
				MenuItem item = subMenu.findItem(id);
				
				if (null != item)
					item.setChecked(true);
			}
		}
		
		MenuItem repeatModeItem = menu.findItem(com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode);
		
		if (null != repeatModeItem)
		{
			SubMenu subMenu = repeatModeItem.getSubMenu();
			
			if (null != subMenu)
			{
				RepeatMode mode = getRepeatMode();
				int id;
				
				switch (mode)
				{
					case OFF:
						
						id = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off;
						break;
					
					case ONE_TRACK:
						
						id = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_single;
						break;
					
					case ALL_TRACKS:
						
						id = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_all;
						break;
					
					default:
						
						id = com.dalsaDex.Holy.Quran.offline.R.id.repeat_mode_off;
						break;
				}
				
				MenuItem item = subMenu.findItem(id);
				
				if (null != item)
					item.setChecked(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * For an expandable list, asks the manager where it stands: after an expansion the list is
	 * expanded again, after a save it is reloaded with a 24-hour max age, and any other status
	 * leads to nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio87929_PlaylistManager.getStatus(this);
			
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
				loadPlaylist(86400000);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only stored here; onResume applies it.
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (null != listState)
		{
			// Applied once, then cleared so later resumes keep the current scroll.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves the keys that onCreate reads back.
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (null != pendingInfoItem)
			outState.putParcelable("GettingTrackInfo", pendingInfoItem);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		// The info scroll offset is written only while the dialog shows.
		if (showingTrackInfo && (null != trackInfoView))
		{
			View infoScrollView = trackInfoView.findViewById(com.dalsaDex.Holy.Quran.offline.R.id.scrollview);
			
			if (null != infoScrollView)
			{
				trackInfoScrollY = infoScrollView.getScrollY();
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
	 * Binds both services and registers the three receivers, each only if not already held, then
	 * syncs the seek bar. onStop undoes each step and resets the flags, so every start binds and
	 * registers again.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);
		
		if (!serviceConnected && !serviceStarted)
		{
			// Set before binding so a second onStart before the connection arrives does not bind
			// again.
			serviceStarted = true;
			
			Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// The cache service is bound beside it, so the cache actions and the cache sync reach it
		// directly.
		if (!serviceBound)
			serviceBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		
		// A receiver is created and registered only when its field is null; all three filters add
		// CATEGORY_DEFAULT.
		if (null == serviceReceiver)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			serviceReceiver = new Audio87929$AudioServiceReceiver(this);
			
			if (null != serviceReceiver)
				registerReceiver(serviceReceiver, filter);
		}
		
		if (null == ringtoneReceiver)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio87929$SetRingtoneReceiver(this);
			
			if (null != ringtoneReceiver)
				registerReceiver(ringtoneReceiver, filter);
		}
		
		if (null == playlistReceiver)
		{
			IntentFilter filter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87929.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio87929$PlaylistManagerReceiver(this);
			
			if (null != playlistReceiver)
				registerReceiver(playlistReceiver, filter);
		}
		
		updateSeekBar();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// An expandable list is saved on stop unless the manager is already saving or expanding.
		if (playlistExpandable && !Audio87929_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
		
		// The running cache sync is cancelled before the cache service is unbound.
		if (null != prepareTask)
		{
			prepareTask.cancel(true);
			prepareTask = null;
		}
		
		if (serviceConnected || serviceStarted)
		{
			unbindService(serviceConnection);
			serviceConnected = false;
			serviceStarted = false;
		}
		
		if (serviceBound)
		{
			unbindService(cacheConnection);
			serviceBound = false;
		}
		
		if (null != serviceReceiver)
		{
			unregisterReceiver(serviceReceiver);
			serviceReceiver = null;
		}
		
		if (null != ringtoneReceiver)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (null != playlistReceiver)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		
		// Cleared so the next start looks the views up again; the null title also makes
		// updateSeekBar refresh it from the service.
		trackTitle = null;
		seekBar = null;
		hideProgressAction();
		ActivityLifecycleHelper.onStop(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}
	
	/**
	 * Lines the cache entries up with the playlist and the player in the background (cache service
	 * connected, playback service connected, player state changed). A running sync is cancelled
	 * first.
	 */
	void startCacheSync()
	{
		if (null != prepareTask)
			prepareTask.cancel(true);
		
		prepareTask = new CacheSyncTask3();
		// owner is set before execute so the task can reach this screen.
		prepareTask.owner = this;
		prepareTask.execute();
	}
	
	// The accessors below are the members the helper classes call.
	
	/** Nothing to refresh here beyond what updateSeekBar already did. */
	static void refreshPlaybackViews()
	{
	}
	
	/**
	 * Returns sDebug, which nothing here changes, so true.
	 */
	static boolean getSavedMode()
	{
		return sDebug;
	}
	
	/** The service was paused when this screen bound to it: show it as the receiver does. */
	static void restorePausedState(Audio87929 owner)
	{
		owner.updatePlayPauseButtons(false);
		
		if (null != owner.progressTimer)
			owner.progressTimer.startBlinking();
	}
	
	/** Restores the current track saved by savePlaybackPosition. */
	static void restoreInitialState(Audio87929 owner)
	{
		// A missing key gives -1, applied only if isValidIndex accepts it.
		int index = owner.getPreferences(0).getInt("currentTrack", -1);
		
		if ((null != owner.playlist) && owner.playlist.isValidIndex(index))
			owner.playlist.setCurrentIndex(index);
	}
	
	/**
	 * Redisplays the list; populateList may also start track 0 while initialLoad is set.
	 */
	static void syncPlaylistFromService(Audio87929 owner)
	{
		owner.populateList(owner.getListView());
	}
	
	/**
	 * Starts a cache sync once a connection completes.
	 */
	static void finishConnecting(Audio87929 owner)
	{
		owner.startCacheSync();
	}
	
	/** The cache service went away: a running sync has nothing left to work on. */
	static void onCacheDisconnected(Audio87929 owner)
	{
		if (null != owner.prepareTask)
		{
			owner.prepareTask.cancel(true);
			owner.prepareTask = null;
		}
	}
	
	/** The track-info fetch is over. */
	static void clearTrackInfo(Audio87929 owner)
	{
		owner.trackInfoTask = null;
	}
	
	/** New track info is shown from its top. */
	static void populateTrackInfo(Audio87929 owner)
	{
		owner.trackInfoScrollY = 0;
	}
	
	static void prepareTrackInfo(Audio87929 owner)
	{
		// Clearing the pending item keeps onSaveInstanceState from recording a fetch as under way.
		owner.pendingInfoItem = null;
	}
}
