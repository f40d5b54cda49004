/*
 * Runs a list screen for one fixed playlist built from resource arrays. It shows the playlist and
 * controls playback by binding to an audio service and sending it action intents. Three receivers,
 * registered in onStart and removed in onStop, carry service and playlist-manager events back into
 * the package-private fields and methods here. Repeat and shuffle modes live in shared preferences
 * and are pushed into both the activity's playlist and the service's. Context menu entries set
 * ringtones, share, download, reset or delete tracks, and fetch track info through a progress
 * dialog that starts a background loader.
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
import android.widget.ListAdapter;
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

public class Audio87922 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Theme style id; stays -1 until onCreate asks ActivityHelper for it, and is then reused for
	 * the action bar and the app title.
	 */
	private int theme = -1;
	private PlayerType playerType = PlayerType.STREAM;
	private Toast toast = null;

	/**
	 * Read together with bindRequested, so that onStart and playTrack call bindService at most
	 * once per start; onStop clears both after unbinding.
	 */
	boolean bound = false;
	private boolean bindRequested = false;

	/**
	 * Fixed switches for the context-menu entries and the share action; they are only read in this
	 * class, so every entry is offered.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;

	boolean pendingStop = false;

	private Audio87922$PlaylistManagerReceiver playlistReceiver;
	private Audio87922$AudioServiceReceiver audioServiceReceiver;
	private Audio87922$SetRingtoneReceiver ringtoneReceiver;

	private TextView totalTimeView;
	TextView currentTimeView;
	SeekBar seekBar;

	/**
	 * Last text given to setTrackTitle; it is saved across recreation, and the receiver compares
	 * it with the no-track string before blanking the title.
	 */
	String statusText;

	/**
	 * True when the track resources describe a playlist that the playlist manager must expand or
	 * load; false means the list is built here directly.
	 */
	private boolean playlistExpandable;

	/**
	 * List scroll state taken from the saved bundle and applied once in onResume.
	 */
	private Parcelable listState;

	/**
	 * Options-menu refresh entry, whose action view becomes the progress spinner; null when the
	 * menu has not been built or has no refresh entry.
	 */
	private MenuItem refreshItem;
	private boolean retainingConfig;
	/**
	 * A progress request made while refreshItem was still null, replayed when the menu is created
	 * and saved across recreation.
	 */
	private boolean progressShowing;
	/**
	 * Decides whether the options menu keeps its refresh entry; true only for an expandable
	 * playlist.
	 */
	private boolean needsRefresh;
	/**
	 * Added to list positions to get playlist indexes. It stays 0 in this class, so row n is track
	 * n.
	 */
	private int positionOffset;
	private int lastRotation = -1;

	private static boolean firstLaunch = true;
	private static HomeUpChecker themeHelper = new HomeUpChecker();

	boolean serviceConnected;
	boolean serviceBound;

	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * When set, refreshList starts track 0 once both a playlist and a service are present, then
	 * clears the flag; onCreate resets it to false.
	 */
	boolean needsInitialSelection;
	private final Handler handler = new Handler();

	/**
	 * Item whose info the progress dialog will fetch; set from the context menu, saved across
	 * recreation and cleared when the lookup ends.
	 */
	AudioItem pendingItem;
	/**
	 * The running info lookup, kept so it can be cancelled in onDestroy.
	 */
	TrackInfoLoader playbackTask;

	private ServiceConnection serviceConnection = new SecondaryServiceConnection(this);
	private ServiceConnection cacheConnection = new SecondaryCacheServiceConnection(this);
	/**
	 * Blink helper for the elapsed time: paused playback starts it, and the other states stop it.
	 */
	ProgressHelper repeater = new ProgressHelper(new SecondaryBlinkTask(this));
	Runnable progressUpdater = new SecondaryProgressUpdater2(this);

	private ImageView artView;

	/**
	 * True once a lookup result is ready to show in the info dialog; the fields below hold that
	 * result and are saved across recreation.
	 */
	boolean showingTrackInfo;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	/**
	 * The activity's own playlist. The service may hold a different object, and matches() decides
	 * whether the two count as the same list.
	 */
	Playlist playlist;

	private ImageButton playButton;
	private ImageButton pauseButton;
	PlaylistLoader playlistLoader;

	private TextView trackTitleView;

	/**
	 * Builds "title (artist, album, year)" leaving out empty parts, adds the URI of shareable
	 * items, and wraps the whole in the listening_to string. Example: title T, no artist, album A,
	 * year Y gives "T (A, Y)" before wrapping. A null item, or one with neither title nor URI,
	 * gives an empty string, which callers replace with the app title.
	 */
	private String buildNowPlayingText(AudioItem currentItem)
	{
		String title = "";

		if (currentItem != null)
		{
			title = currentItem.getTitle();
			if (title != null && title.length() > 0)
			{
				String artist = currentItem.getArtist();
				String album = currentItem.getAlbum();
				String year = currentItem.getYear();

				boolean haveArtist = artist != null && artist.length() > 0;
				boolean haveAlbum = album != null && album.length() > 0;
				boolean haveYear = year != null && year.length() > 0;

				// The brackets appear only when at least one of artist, album or year has text, so
				// a bare title gets no empty "()".
				if (haveArtist || haveAlbum || haveYear)
				{
					title += " (";

					if (haveArtist)
					{
						title += artist;

						if (haveAlbum) title += ", " + album;
						if (haveYear) title += ", " + year;
					}
					else
					{
						if (haveAlbum)
						{
							title += album;

							if (haveYear) title += ", " + year;
						}
						else if (haveYear)
						{
							title += year;
						}
					}

					title += ")";
				}

				// The URI follows the bracketed part after one space.
				if (currentItem.hasShareableUri())
				{
					if (title.length() > 0) title += " ";
					title += currentItem.getUri();
				}
			}
			else
			{
				// An untitled item falls back to its URI alone; a null or empty URI leaves the
				// result empty.
				title = currentItem.getUri();
				if (title == null || title.length() <= 0)
				{
					title = "";
				}
				else
				{
					title = currentItem.getUri();
				}
			}
		}
		else
		{
			title = "";
		}

		// Only non-empty text is formatted, so callers can test for length 0 to see that nothing
		// was found.
		return title.length() > 0 ? getString(R.string.listening_to, title) : title;
	}

	/**
	 * Checks in order: external storage mounted, a playlist, a valid index, not a live stream, and
	 * for ringtones the telephony check; each failure shows its own toast. When all pass,
	 * SetRingtoneService gets the item, the playlist folder and the type, and its result
	 * broadcasts reach the ringtone receiver.
	 */
	private void setRingtone(int position, int type)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				AudioItem selectedItem = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if (selectedItem != null)
				{
					if (selectedItem.getType().isLiveStream())
					{
						// getTypeName throws IllegalArgumentException for anything but the three
						// RingtoneManager types, so callers pass only those.
						Toast.makeText(Audio87922.this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), 1).show();
					}
					else if (!isNotInCall() && type == RingtoneManager.TYPE_RINGTONE)
					{
						// Reached when isNotInCall is false, meaning a telephony manager exists
						// and reports PHONE_TYPE_NONE; notification and alarm sounds skip this
						// check.
						Toast.makeText(Audio87922.this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
					}
					else
					{
						Intent intent = new Intent(Audio87922.this, SetRingtoneService.class);
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_ITEM", selectedItem);
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else
				{
					Toast.makeText(Audio87922.this, R.string.error_could_not_get_selected_item, 1).show();
				}
			}
			else
			{
				Toast.makeText(Audio87922.this, R.string.error_no_playlist, 1).show();
			}
		} else
		{

			Toast.makeText(Audio87922.this, this.getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), 1).show();
		}
	}

	/**
	 * Asks the playlist manager to load the saved JSON playlist, passing on how old a saved file
	 * may be; the playlist receiver handles the broadcasts that follow.
	 */
	private void loadPlaylist(long maxAgeMillisecs)
	{
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.LOAD", null, this, Audio87922_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87922_playlist.json");
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(intent);
	}

	/**
	 * Creates the adapter on the first call and afterwards only swaps its playlist, so the list
	 * keeps one adapter. It then restores the scroll position saved by saveListPosition. If an
	 * initial selection is pending and both playlist and service exist, it starts track 0 when the
	 * service is stopped, or paused on a list that does not match.
	 */
	void refreshList(ListView listView)
	{
		if (listView != null)
		{
			if (getListAdapter() == null)
			{
				ListAdapter listAdapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio87922);
				setListAdapter(listAdapter);
			} else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) adapter.setPlaylist(playlist);
			}

			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null)
			{
				int listPosition = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);

				// Uses getListView rather than the argument; missing keys give row 0 with no
				// offset, the top of the list.
				getListView().setSelectionFromTop(listPosition, listTop);
			}

			if (needsInitialSelection && playlist != null && audioService != null)
			{
				boolean newPlaylist = playlist.matches(audioService.getPlaylist());

				// && binds before ||, so a stopped service always starts track 0, while a paused
				// one does so only when its list differs from this one.
				if (audioService.isStopped() || audioService.isPaused() && !newPlaylist) playTrack(0);

				needsInitialSelection = false;
			}
		}
	}

	// Hands the given playlist to the audio service, keeping the track that is playing current.
	void replaceServicePlaylist(Playlist newPlaylist)
	{
		// With no service or no new list, nothing happens and the service keeps what it has.
		if (audioService != null && newPlaylist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.checkState();
				// When the service already holds the activity's playlist object, no index is
				// carried over and only the player state is copied.
				if (!servicePlaylist.equals(playlist))
				{
					// A service list that does not match the new one stays in place: the return
					// skips setPlaylist and refresh as well.
					if (!servicePlaylist.matches(newPlaylist)) return;

					// The service's current index is kept only if it still points at the item the
					// service reports as current; otherwise the item is searched in the new list
					// by indexOf, then by URI. Example: index 3 in the old list, with the item now
					// at 5 in the new one, gives 5; an item found by neither search gives -1 and
					// leaves the new list's index unchanged.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem current = audioService.getCurrentItem();
						if (current != null)
						{
							index = newPlaylist.indexOf(current);
							if (index == -1) index = newPlaylist.indexOfUri(current.getUri());
						}
						else
						{
							index = -1;
						}
					}

					if (newPlaylist.isValidIndex(index)) newPlaylist.setCurrentIndex(index);
				}

				// The new list takes the service's player state whether or not an index was
				// carried over.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refresh();
		}
	}

	// Whether the given track has already been downloaded to the cache.
	boolean isCached(String url)
	{
		// False without a bound cache service or with a null or empty URL; otherwise true when the
		// file the cache service maps the URL to exists on disk.
		return audioCacheService != null && url != null && url.length() > 0 && new File(audioCacheService.getFilePath(url)).exists();
	}

	// Steps the service connections and track-info helpers run at fixed points.

	/** Run after the seek bar update on connect; updateSeekBar already did all there is to do. */
	static void syncPlayerState()
	{
	}

	/** The setting handed to the service on connect. */
	static boolean getSavedPosition()
	{
		return firstLaunch;
	}

	/**
	 * Same as the Paused broadcast: the play button is shown and the elapsed time starts blinking.
	 */
	static void handlePaused(Audio87922 player)
	{
		player.updatePlayPauseButtons(false);
		if (player.repeater != null) player.repeater.startBlinking();
	}

	/**
	 * Fills the list once the service is connected, which also lets a pending initial selection
	 * start.
	 */
	static void loadPendingPlaylist(Audio87922 player)
	{
		player.refreshList(player.getListView());
	}

	static void updatePlaybackView(Audio87922 player)
	{
		// An expandable playlist that is still empty is expanded; playlist must be non-null here,
		// since size() is called on it.
		if (player.playlistExpandable && player.playlist.size() == 0) player.expandPlaylist();
	}

	/** Last step on connect: the indicators show the stored modes and the cache follows the player. */
	static void finishConnect(Audio87922 player)
	{
		player.updatePlaylistModeIndicator(player.getPlaylistMode());
		player.updateRepeatIndicator(player.getRepeatMode());
		player.startCacheSync();
	}

	/**
	 * With the field null, isCached answers false and the download and delete entries fall back to
	 * sending intents.
	 */
	static void clearCacheConnection(Audio87922 player)
	{
		player.audioCacheService = null;
	}

	/** Empties the track info fields before a new result fills them. */
	static void access$4400(Audio87922 activity)
	{
		activity.trackInfoTitle = null;
		activity.trackInfoArtist = null;
		activity.trackInfoAlbum = null;
		activity.trackInfoYear = null;
		activity.trackInfoShoutcast = null;
		activity.trackInfoDescription = null;
	}

	/** New track info is shown from its top. */
	static void access$4800(Audio87922 activity)
	{
		activity.trackInfoScrollY = 0;
	}

	/** The lookup is over (done or cancelled): nothing is pending any more. */
	static void access$5100(Audio87922 activity)
	{
		activity.playbackTask = null;
		activity.pendingItem = null;
	}

	/** Lines the cache entries up with the player, replacing a pass still running. */
	void startCacheSync()
	{
		// The previous pass is cancelled with interruption allowed before a new one is made; the
		// activity reference is set before execute so the task can reach the screen. onStop
		// cancels the last pass.
		if (infoTask != null) infoTask.cancel(true);
		infoTask = new InfoTask();
		infoTask.activity = this;
		infoTask.execute();
	}

	void updatePlaylistModeIndicator(PlayOrder order)
	{
		// Any order other than SHUFFLE shows the off icon; a layout without the indicator is
		// skipped.
		ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (indicator != null)
		{
			switch (order)
			{
				case SEQUENTIAL:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Applies the order to the activity's playlist and then to the service's. The service list is
	 * shuffled again only when there is no activity list, or when hasSameOrder reports that the
	 * two differ. The mode name is then stored where getPlaylistMode reads it first, and the toast
	 * is shown if text was given.
	 */
	private void setPlaylistMode(PlayOrder newMode, String toastText)
	{
		if (playlist != null)
		{
			playlist.setPlayOrder(newMode);
			if (newMode == PlayOrder.SHUFFLE) playlist.shuffle();
		}

		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null)
		{
			servicePlaylist.setPlayOrder(newMode);
			if (newMode == PlayOrder.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist)))
			{
				servicePlaylist.shuffle();
			}
		}

		// Update indicator...
		updatePlaylistModeIndicator(newMode);

		// Set in preference too, and save...
		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", newMode.name());
				// commit writes synchronously, so getPlaylistMode sees the new name as soon as
				// this returns.
				editor.commit();
			}
		}

		if (toastText != null && toastText.length() > 0) showToast(toastText);
	}

	void updateRepeatIndicator(RepeatMode newMode)
	{
		// Any mode it does not name shows the off icon; a missing indicator is skipped.
		ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (indicator != null)
		{
			switch (newMode)
			{
				case OFF:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Sets the mode on the service and on the activity playlist, redraws the icon, and stores the
	 * name under REPEAT_MODE, which getRepeatMode reads before either playlist.
	 */
	private void setRepeatMode(RepeatMode newMode, String toastText)
	{
		if (audioService != null) audioService.setRepeatMode(newMode);
		if (playlist != null) playlist.setRepeatMode(newMode);

		updateRepeatIndicator(newMode);

		// Set in preference too, and save...
		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", newMode.name());
				editor.commit();
			}
		}

		if (toastText != null && toastText.length() > 0) showToast(toastText);
	}

	/**
	 * Reuses one Toast, so quick repeated taps replace the text instead of stacking new toasts.
	 */
	private void showToast(String text)
	{
		if (text != null && text.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			int id = v.getId();
			if (id == R.id.play)
			{
				// Play first gives the service the activity's playlist, then starts it at that
				// list's current index, or 0 without a playlist.
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.refresh();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);

					startService(intent);
				}
			} else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				// Previous and next go through the service only while it plays this list;
				// otherwise the local list's current index moves and the rows redraw, with no
				// playback.
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, 1).show();
					}
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.advance(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, 1).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Toggles between the two orders; the toast names the order that is now active.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Cycles off, then one track, then all tracks, then off again, each step with its
				// own toast.
				RepeatMode mode = getRepeatMode();
				switch (mode)
				{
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
	 * Sets the index on the activity's playlist, hands that playlist to the service and starts it
	 * at the index. If the service is not bound yet, the same intent is used to bind; otherwise
	 * the seek bar is refreshed at once. Example: tapping row 2 with positionOffset 0 calls
	 * playTrack(2). Nothing happens without a service.
	 */
	private void playTrack(int index)
	{
		if (playlist != null) playlist.setCurrentIndex(index);

		ListAdapter listAdapter = getListAdapter();
		// The adapter must already be set by refreshList; the item is read from it at the same
		// index.
		AudioItem selectedItem = (AudioItem) listAdapter.getItem(index);
		if (selectedItem != null)
		{
			if (audioService != null)
			{
				audioService.setPlaylist(playlist);
				audioService.refresh();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TRACK_INDEX", index);
				startService(intent);
				// Clearing the view makes the next setTrackTitle look it up again, and makes
				// updateSeekBar take the title from the service.
				trackTitleView = null;

				// Bind to the service unless already bound.
				if (!bound)
				{
					bindRequested = true;
					bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
				else
				{
					updateSeekBar();
				}
			}
		}
	}

	private void setTotalTimeText(String text)
	{
		// Looked up lazily and cached; a layout without the view is skipped.
		if (totalTimeView == null) totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null) totalTimeView.setText(text);
	}

	/**
	 * Maps the three RingtoneManager types to their display names; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeName(int type)
	{
		String alertType = null;
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				alertType = getString(R.string.ringtone);
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				alertType = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_ALARM:
				alertType = getString(R.string.alarm_sound);
				break;

			default:
				throw new java.lang.IllegalArgumentException("Invalid type: " + type);
		}
		return alertType;
	}

	void setCurrentTimeText(String text)
	{
		// Cached after the first lookup; onStop does not clear it, unlike the seek bar and title
		// views.
		if (currentTimeView == null) currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null) currentTimeView.setText(text);
	}

	final void setTrackTitle(String text)
	{
		// statusText is updated even when the view can't be found, so it is still saved and
		// compared by the receiver.
		statusText = text;
		if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);
		if (trackTitleView != null) trackTitleView.setText(text);
	}

	final void expandPlaylist()
	{
		// Builds a named playlist with the stored modes, without setting tracks, and makes it the
		// manager's current one. It then asks the manager to fill it from the four resource arrays
		// and save it to the JSON file. Progress shows until the playlist receiver hides it.
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio87922_PlaylistManager.class);
		Playlist fixed = new PlaylistBuilder(this)
				.setName("Audio87922/playlist_515653_530702_87922")
				.setExpandMode(ExpandMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName())
				.build();

		// If the builder returns null, the list is redrawn with whatever playlist the activity
		// already holds.
		if (fixed != null)
		{
			Audio87922_PlaylistManager.setCurrentPlaylist(fixed);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio87922_track_files);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio87922_track_titles);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio87922_track_descriptions);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio87922_track_types);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87922_playlist.json");
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
			refreshList(getListView());
		}
	}

	final RepeatMode getRepeatMode()
	{
		// When a preferences object is returned, its value decides: a missing key gives OFF, and a
		// stored name that is not a RepeatMode constant makes valueOf throw. The playlist or
		// service fallback runs only when no preferences object is returned.
		RepeatMode mode = null;

		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null) mode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));

		if (mode == null)
		{
			mode = playlist != null ? playlist.getRepeatMode() : audioService != null ? audioService.getRepeatMode() : RepeatMode.OFF;
		}

		return mode;
	}

	final PlayOrder getPlaylistMode()
	{
		// Same rule as getRepeatMode: a missing key gives SEQUENTIAL, and the fallback runs only
		// without a preferences object.
		PlayOrder order = null;

		SharedPreferences sharedPreferences = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.AudioActivity", MODE_PRIVATE);
		if (sharedPreferences != null) order = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));

		if (order == null)
		{
			order = playlist != null ? playlist.getPlayOrder() : audioService != null ? audioService.getPlayOrder() : PlayOrder.SEQUENTIAL;
		}

		return order;
	}

	/**
	 * Stores the first visible row and its top offset, which refreshList reads back, plus the
	 * playlist's player state and current index. Example: row 4 scrolled 20 px past the top saves
	 * listIndex 4 and listTop -20.
	 */
	private void saveListPosition()
	{
		int listPosition = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child 0, so the offset is 0.
		int listTop = (v == null) ? 0 : v.getTop();

		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", listPosition);
				editor.putInt("listTop", listTop);

				if (playlist != null)
				{
					// Save current state...
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	final boolean isPlayingPlaylist()
	{
		// The test used throughout to decide whether the service's playback and controls concern
		// this screen.
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		
		// Hook up the music controls...

		ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
		// The controls are inflated into the stub; if inflation yields no view, the stub is hidden
		// instead.
		if (musicControls != null)
		{
			musicControls.setLayoutResource(R.layout.music_controls);
			musicControls.setInflatedId(0xFFFFFFFF);

			View inflated = musicControls.inflate();
			if (inflated != null)
			{
				TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
				if (trackTitle != null)
				{
					try
					{
						int color = ColorParser.parse("#bebebe");
						trackTitle.setTextColor(color);
					}
					catch (IllegalArgumentException e)
					{
						// Ignore: leave the default.
					}
				}
			}
			else
			{
				musicControls.setVisibility(View.GONE);
			}
		}

		// Play and pause keep references for updatePlayPauseButtons; previous, next and the
		// indicator boxes only need the click listener.
		playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null) playButton.setOnClickListener(this);

		pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) pauseButton.setOnClickListener(this);

		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) button.setOnClickListener(this);

		button = (ImageButton) findViewById(R.id.next);
		if (button != null) button.setOnClickListener(this);

		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) indicator.setOnClickListener(this);

		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) indicator.setOnClickListener(this);

		// Apply theme...
		if (theme == -1) theme = ActivityHelper.getThemeStyle(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, theme);
		}

		ListView lv = getListView();
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lv);

		View view = findViewById(R.id.background_frosting);
		if (view != null)
		{
			// Semi-transparent dark grey.
			view.setBackgroundColor(0x7f333333);
		}

		boolean trackInfoActive;
		// Restores the track info state and the progress, refresh and expandable flags saved by
		// onSaveInstanceState. trackInfoActive marks a lookup still pending or a dialog that was
		// showing.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");

			trackInfoActive = pendingItem != null || showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) setTrackTitle(statusText);

			progressShowing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needsRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			trackInfoActive = false;
		}

		this.needsInitialSelection = false;

		// If the playlist manager is busy, wait until it's done before trying to load a playlist.
		if (!Audio87922_PlaylistManager.isLoadingOrExpanding(this))
		{
			// With the manager idle, an expandable playlist is loaded from its saved file;
			// otherwise it is built straight from the resource arrays and shown.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio87922_track_types, R.array.Audio87922_track_files);
			if (playlistExpandable)
			{
				// Make sure we load the playlist...
				needsRefresh = true;
				// While no track info is active, a saved file up to 86400000 ms (24 hours) old is
				// accepted; otherwise 0 is passed.
				long maxAge = !showingTrackInfo && !trackInfoActive ? 86400000L : 0L;
				loadPlaylist(maxAge);
			}
			else
			{
				playlist = new PlaylistBuilder(this)
						.setName("Audio87922/playlist_515653_530702_87922")
						.setTracks(this, R.array.Audio87922_track_files, R.array.Audio87922_track_titles, R.array.Audio87922_track_descriptions, R.array.Audio87922_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();

				refreshList(lv);
			}
		}
		else
		{
			// With the manager busy, nothing is loaded here and the receivers registered in
			// onStart take its result; only a fresh start derives the refresh flag, since a
			// restored one came from the bundle.
			if (savedInstanceState == null)
			{
				// Make sure the needsRefresh flag follows whether the playlist can be expanded...
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio87922_track_types, R.array.Audio87922_track_files);
				needsRefresh = playlistExpandable;
			}

			// Shows the indicator that the expanded and error handling later hide.
			if (Audio87922_PlaylistManager.isExpanding(this)) showProgress();
		}

		// Volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		
		ActivityHelper2.init(this);
		
		Display display =  ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) lastRotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Menu item ids carry the row position, and onContextItemSelected adds positionOffset
		// again to reach the playlist index.
		int index = info.position + positionOffset;
		// Rows outside the playlist get no entries at all.
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem selectedItem = playlist.getItem(index);

			if (selectedItem != null)
			{
				menu.setHeaderTitle(selectedItem.getTitle());
				menu.add(AUDIO_CONTEXT_TRACK_INFO_GROUP, info.position, 0, R.string.audio_context_menu_track_info);
			} else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled)
			{
				// The ringtone entry needs isNotInCall to be true: no telephony manager, or a
				// phone type other than none.
				if (isNotInCall())
				{
					menu.add(AUDIO_CONTEXT_RINGTONE_GROUP, info.position, 0, R.string.audio_context_menu_ringtone);
				}

			}

			if (notificationEnabled) menu.add(AUDIO_CONTEXT_NOTIFICATION_GROUP, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled) menu.add(AUDIO_CONTEXT_ALARM_GROUP, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled) menu.add(AUDIO_CONTEXT_SHARE_GROUP, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		int itemId = item.getItemId();
		// Items without a row id are left to the superclass.
		if (itemId == -1) return super.onContextItemSelected(item);

		int index = positionOffset + itemId;
		// The group id chooses the action and the item id gives the row, so one menu serves every
		// row.
		switch (item.getGroupId())
		{
			case AUDIO_CONTEXT_RINGTONE_GROUP:
				if (ringtoneEnabled) setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				break;

			case AUDIO_CONTEXT_NOTIFICATION_GROUP:
				if (notificationEnabled) setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				break;

			case AUDIO_CONTEXT_ALARM_GROUP:
				if (alarmEnabled) setRingtone(index, RingtoneManager.TYPE_ALARM);
				break;

			case AUDIO_CONTEXT_SHARE_GROUP:
				if (shareEnabled)
				{
					Intent intent;
					if (playlist != null)
					{
						AudioItem selectedItem = playlist.getItem(index);
						if (selectedItem != null)
						{
							String shareText = buildNowPlayingText(selectedItem);
							// An item with neither title nor URI is shared as listening to the
							// app's title.
							if (shareText.length() == 0) shareText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, theme));

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, shareText);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
							intent = null;
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, 1).show();
						intent = null;
					}

					if (intent != null) startActivity(intent);
				}
				break;

			case AUDIO_CONTEXT_TRACK_INFO_GROUP:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null)
					{
						selectedItem.getType().isLiveStream();
						// pendingItem tells onPrepareDialog which item to look up when the
						// progress dialog appears.
						pendingItem = selectedItem;
						showDialog(PROGRESS_DIALOG);
					}
				}
				break;

			case AUDIO_CONTEXT_DOWNLOAD_AND_PLAY_GROUP:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					// Only cacheable, non-live items download. A bound cache service is called
					// directly; otherwise an intent starts it, with AUTOPLAY true for this group
					// and false for the plain download below.
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream())
					{
						if (audioCacheService != null)
						{
							audioCacheService.downloadAudio(selectedItem.getUri(), false, true);
						}
						else
						{
							Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;

			case AUDIO_CONTEXT_DOWNLOAD_GROUP:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getType().isLiveStream())
					{
						if (audioCacheService != null)
						{
							audioCacheService.downloadAudio(selectedItem.getUri(), false, false);
						}
						else
						{
							Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;

			case AUDIO_CONTEXT_CANCEL_DOWNLOAD_GROUP:
				if (playlist != null && audioCacheService != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					// Cancelling needs the bound cache service; without it the entry does nothing.
					if (selectedItem != null) audioCacheService.cancelDownload(selectedItem.getUri());
				}
				break;

			case AUDIO_CONTEXT_PLAY_GROUP:
				playTrack(index);
				break;

			case AUDIO_CONTEXT_QUEUE_GROUP:
				playTrack(index);
				break;

			case AUDIO_CONTEXT_PAUSE_GROUP:
				// Pause and stop act only on the row the service is currently playing from this
				// playlist.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;

			case AUDIO_CONTEXT_STOP_GROUP:
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
				{
					audioService.refresh();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;

			case AUDIO_CONTEXT_RESET_GROUP:
				if (audioService != null && playlist != null)
				{
					boolean changed;
					// On the playing row, reset seeks to 0 and also clears the stored progress if
					// the cache service is bound. On any other row only the stored progress is
					// cleared, which needs the cache service. The rows redraw only when something
					// changed.
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
					{
						audioService.refresh();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) audioCacheService.setItemProgress(playlist.getUriAt(index), 0);
						changed = true;
					}
					else if (audioCacheService != null)
					{
						audioCacheService.setItemProgress(playlist.getUriAt(index), 0);
						changed = true;
					}
					else
					{
						changed = false;
					}

					if (changed)
					{
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) adapter.notifyDataSetChanged();
					}
				}
				break;

			case AUDIO_CONTEXT_DELETE_DOWNLOAD_GROUP:
				if (playlist != null)
				{
					AudioItem selectedItem = playlist.getItem(index);
					if (selectedItem != null)
					{
						if (audioCacheService != null)
						{
							// Deleting uses the bound cache service directly, or an intent that
							// starts it when it is not bound.
							audioCacheService.deleteItem(selectedItem.getUri());
						}
						else
						{
							Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", selectedItem.getUri());
							startService(intent);
						}
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Dialog ids for showDialog and onCreateDialog; the group ids below tag context entries so
	 * that onContextItemSelected can route them.
	 */
	private static final int ABOUT_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int PROGRESS_DIALOG = 3;
	private static final int AUDIO_CONTEXT_RINGTONE_GROUP = 1;
	private static final int AUDIO_CONTEXT_NOTIFICATION_GROUP = 2;
	private static final int AUDIO_CONTEXT_ALARM_GROUP = 3;
	private static final int AUDIO_CONTEXT_SHARE_GROUP = 4;
	private static final int AUDIO_CONTEXT_TRACK_INFO_GROUP = 6;
	private static final int AUDIO_CONTEXT_DOWNLOAD_AND_PLAY_GROUP = 11;
	private static final int AUDIO_CONTEXT_DOWNLOAD_GROUP = 12;
	private static final int AUDIO_CONTEXT_CANCEL_DOWNLOAD_GROUP = 13;
	private static final int AUDIO_CONTEXT_PLAY_GROUP = 14;
	private static final int AUDIO_CONTEXT_QUEUE_GROUP = 15;
	private static final int AUDIO_CONTEXT_PAUSE_GROUP = 16;
	private static final int AUDIO_CONTEXT_STOP_GROUP = 17;
	private static final int AUDIO_CONTEXT_RESET_GROUP = 18;
	private static final int AUDIO_CONTEXT_DELETE_DOWNLOAD_GROUP = 19;

	private View infoView;
	private InfoTask infoTask;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{
			case ABOUT_DIALOG:
				dialog = AboutDialogFactory.createDialog(this);
				break;

			case TRACK_INFO_DIALOG:
				// Inflate the track info contents
				infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

				// The info dialog's OK button and its cancel action each get their own listener
				// holding the activity.
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(infoView)
						.setPositiveButton(android.R.string.ok, new AudioOkListener(this))
						.setOnCancelListener(new InfoDialogCancelListener(this))
						.create();
				break;

			case PROGRESS_DIALOG:
				// Indeterminate spinner shown while the info lookup runs; cancelling it goes to
				// AudioTaskCancelListener.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;

				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new AudioTaskCancelListener(this));
				break;

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareMenuEnabled)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				// Set history filename for ShareActionProvider to have share history
				// saved to a custom file.
				ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();
				if (actionProvider != null)
				{
					actionProvider.setShareHistoryFileName("share_history.xml");

					// The share intent is built once here, from the state at the time the menu is
					// created.
					actionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		// The refresh entry exists only for an expandable playlist; a progress request made before
		// the menu existed is replayed now.
		if (needsRefresh)
		{
			refreshItem = menu.findItem(R.id.refresh);

			if (progressShowing)
			{
				showProgress();
			}
		}
		else
		{
			// No refresh needed, so remove the refresh item...
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels any info lookup and drops the service and image references; onStop has already
		// unbound the services and unregistered the receivers.
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService service = audioService;

		if (playbackTask != null)
		{
			playbackTask.cancel(true);
			playbackTask = null;
		}

		pendingItem = null;

		audioService = null;

		if (artView != null)
		{
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Negative indexes are ignored; the superclass is still called.
		int index = position + positionOffset;
		if (index >= 0) playTrack(index);

		super.onListItemClick(l, v, position, id);
	}

	private void showProgress()
	{
		// Without a refresh entry yet, progressShowing records the request so that
		// onCreateOptionsMenu can show the spinner later; with one, the spinner shows now and the
		// flag is cleared.
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressShowing = false;
		}
		else
		{
			progressShowing = true;
		}
	}

	final void hideProgress()
	{
		// The flag is cleared in both cases, so a stale request is never replayed.
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}

		progressShowing = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// A false result hands the item to ActivityHelper and then to the superclass. The shuffle
		// entries always fall through after setting the mode, and the repeat entries do so when
		// there is no playlist.
		boolean result = true;

		int id = item.getItemId();
		if (id == R.id.stop)
		{
			if (audioService != null)
			{
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
		}
		else if (id == R.id.refresh)
		{
			// Saving the scroll position first lets refreshList restore it after the expansion.
			saveListPosition();
			expandPlaylist();
		}
		else if (id == R.id.share)
		{
			startActivity(createShareIntent());
		}
		else if (id == R.id.shuffle_mode_on)
		{
			setPlaylistMode(PlayOrder.SHUFFLE, null);
			result = false;
		}
		else if (id == R.id.shuffle_mode_off)
		{
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			result = false;
		}
		else if (id == R.id.repeat_mode_off)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
			}
			else
			{
				result = false;
			}
		}
		else if (id == R.id.repeat_mode_single)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			else
			{
				result = false;
			}
		}
		else if (id == R.id.repeat_mode_all)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			else
			{
				result = false;
			}
		}
		else if (id == R.id.goto_current_track)
		{
			if (playlist != null)
			{
				AudioService service = audioService;
			}

			// This entry always shows the no-current-track toast.
			Toast.makeText(this, R.string.no_current_track, 1).show();
		}
		else
		{
			result = false;
		}

		if (!result) result = ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);

		return result;
	}

	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		// Scroll position and current track are stored every time the screen leaves the front.
		saveListPosition();

		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		switch (id)
		{
			case TRACK_INFO_DIALOG:
				// Fills the info dialog only once a lookup has finished. Each optional field hides
				// its heading, divider and text when empty, and the title falls back to the
				// no-title string.
				if (showingTrackInfo && infoView != null)
				{
					TextView titleView = (TextView) infoView.findViewById(R.id.title_text);
					if (titleView != null)
					{
						if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						{
							titleView.setText(trackInfoTitle);
						} else
						{
							titleView.setText(getString(R.string.track_has_no_title));
						}
					}

					View heading = infoView.findViewById(R.id.artist_heading);
					View line = infoView.findViewById(R.id.artist_line);
					TextView textView = (TextView) infoView.findViewById(R.id.artist_text);
					if (trackInfoArtist != null && trackInfoArtist.length() > 0)
					{
						if (heading != null) heading.setVisibility(View.VISIBLE);
						if (line != null) line.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoArtist);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null) heading.setVisibility(View.GONE);
						if (line != null) line.setVisibility(View.GONE);
						if (textView != null) textView.setVisibility(View.GONE);
					}

					heading = infoView.findViewById(R.id.album_heading);
					line = infoView.findViewById(R.id.album_line);
					textView = (TextView) infoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
					{
						if (heading != null) heading.setVisibility(View.VISIBLE);
						if (line != null) line.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoAlbum);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null) heading.setVisibility(View.GONE);
						if (line != null) line.setVisibility(View.GONE);
						if (textView != null) textView.setVisibility(View.GONE);
					}

					heading = infoView.findViewById(R.id.year_heading);
					line = infoView.findViewById(R.id.year_line);
					textView = (TextView) infoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0)
					{
						if (heading != null) heading.setVisibility(View.VISIBLE);
						if (line != null) line.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoYear);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null) heading.setVisibility(View.GONE);
						if (line != null) line.setVisibility(View.GONE);
						if (textView != null) textView.setVisibility(View.GONE);
					}

					heading = infoView.findViewById(R.id.shoutcast_heading);
					line = infoView.findViewById(R.id.shoutcast_line);
					textView = (TextView) infoView.findViewById(R.id.shoutcast_text);
					if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
					{
						if (heading != null) heading.setVisibility(View.VISIBLE);
						if (line != null) line.setVisibility(View.VISIBLE);
						if (textView != null)
						{
							textView.setText(trackInfoShoutcast);
							textView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (heading != null) heading.setVisibility(View.GONE);
						if (line != null) line.setVisibility(View.GONE);
						if (textView != null) textView.setVisibility(View.GONE);
					}

					heading = infoView.findViewById(R.id.description_heading);
					line = infoView.findViewById(R.id.description_line);
					TextView descriptionView = (TextView) infoView.findViewById(R.id.description_text);
					if (trackInfoDescription != null && trackInfoDescription.length() > 0)
					{
						if (heading != null) heading.setVisibility(View.VISIBLE);
						if (line != null) line.setVisibility(View.VISIBLE);
						if (descriptionView != null)
						{
							descriptionView.setText(trackInfoDescription);
							descriptionView.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView) infoView.findViewById(R.id.scrollview);
							if (scrollView != null)
							{
								// Posted so it runs after this pass, restoring the scroll offset
								// kept on the activity.
								scrollView.post(new ScrollRunnable(this, scrollView));
							}
						}
					}
					else
					{
						if (heading != null) heading.setVisibility(View.GONE);
						if (line != null) line.setVisibility(View.GONE);
						if (descriptionView != null) descriptionView.setVisibility(View.GONE);
					}
				}
				break;
			case PROGRESS_DIALOG:
				// Starts the lookup that fits the item: live streams use LiveStreamTask, assets
				// are opened from the app's assets under the playlist folder, and anything else
				// goes to StreamInfoLoader. playbackTask holds the task so that it can be
				// cancelled.
				final AudioItem item = pendingItem;
				if (item != null)
				{
					final String path = item.getUri();
					if (item.getType().isLiveStream())
					{
						pendingItem = item;
						SecondaryStreamMetadataCallback streamCallback = new SecondaryStreamMetadataCallback(this, item);
						LiveStreamTask streamTask = new LiveStreamTask(streamCallback);
						playbackTask = streamTask;
						streamTask.execute(path);
					}
					else
					{
						pendingItem = item;
						AudioInfoCallback trackInfoCallback = new AudioInfoCallback(this, item);
						if (item.isAsset())
						{
							MetadataLoadTask metadataLoadTask = new MetadataLoadTask(trackInfoCallback);
							playbackTask = metadataLoadTask;

							try
							{
								AssetFileDescriptor afd = null;

								String fullPath = path;

								// The folder comes from the playlist; with no playlist yet the open
								// fails as any other. Folder "f" and path "p" give the asset path "f/p".
								if (playlist == null) throw new IOException("No playlist");
								String folder = playlist.getFolder();
								if (folder != null && !"".equals(folder)) fullPath = folder + "/" + path;

								afd = getAssets().openFd(fullPath);

								metadataLoadTask.execute(new AssetFileDescriptor[] { afd });
							}
							catch (IOException exception)
							{
								// If the asset can't be opened, the lookup is dropped and
								// AudioInfoRunnable is posted for the item instead of a task
								// result.
								exception.printStackTrace();

								playbackTask = null;

								pendingItem = null;
								if (this.handler != null)
								{
									this.handler.post(new AudioInfoRunnable(this, item));
								}
							}
						}
						else
						{
							StreamInfoLoader remoteTask = new StreamInfoLoader(trackInfoCallback);
							playbackTask = remoteTask;
							remoteTask.execute(path);
						}
					}
				}
				else
				{
					if (this.handler != null)
					{
						// With no pending item, AudioInfoNotFoundRunnable is posted rather than
						// starting any task.
						this.handler.post(new AudioInfoNotFoundRunnable(this));
					}
				}
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Ticks the submenu entries that match the stored shuffle and repeat modes each time the
		// menu opens.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			SubMenu shuffleMenu = item.getSubMenu();
			if (shuffleMenu != null)
			{
				PlayOrder order = getPlaylistMode();
				int menuItem = order == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem shuffleOff = shuffleMenu.findItem(menuItem);
				if (shuffleOff != null) shuffleOff.setChecked(true);
			}
		}

		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu != null)
			{
				RepeatMode mode = getRepeatMode();
				int menuItem;
				switch (mode)
				{
					case OFF:
						menuItem = R.id.repeat_mode_off;
						break;

					case ONE_TRACK:
						menuItem = R.id.repeat_mode_single;
						break;

					case ALL_TRACKS:
						menuItem = R.id.repeat_mode_all;
						break;

					default:
						menuItem = R.id.repeat_mode_off;
						break;
				}

				MenuItem repeatOff = repeatMenu.findItem(menuItem);
				if (repeatOff != null) repeatOff.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		// For an expandable playlist the manager's status decides: EXPANDED expands again, SAVED
		// reloads with the same 24-hour limit, and other statuses leave the list as it is.
		super.onRestart();

		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Audio87922_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);

		// Kept until onResume, which restores the list view from it and then clears it.
		listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the screen is being kept across a change; onPause sets it back to false.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);

		// The same list state is stored in the field and in the bundle.
		listState = getListView().onSaveInstanceState();
		state.putParcelable("listState", listState);

		// A pending lookup item is saved so that onCreate can treat the lookup as still active.
		if (pendingItem != null)
		{
			state.putParcelable("GettingTrackInfo", pendingItem);
		}

		state.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// Scroll offset of an open info dialog, read back through trackInfoScrollY.
		if (showingTrackInfo && infoView != null)
		{
			View view = infoView.findViewById(R.id.scrollview);
			if (view != null)
			{
				trackInfoScrollY = view.getScrollY();
				state.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		state.putString("TrackInfoTitle", trackInfoTitle);
		state.putString("TrackInfoAlbum", trackInfoAlbum);
		state.putString("TrackInfoArtist", trackInfoArtist);
		state.putString("TrackInfoYear", trackInfoYear);
		state.putString("TrackInfoShoutcast", trackInfoShoutcast);
		state.putString("TrackInfoDescription", trackInfoDescription);

		// Saved under this key so that a spinner request survives recreation.
		state.putBoolean("StartProgressWhenActionReady", progressShowing);
		state.putBoolean("NeedRefreshAction", needsRefresh);
		state.putBoolean("PlaylistIsExpandable", playlistExpandable);
		state.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), theme);

		// Player type is read again from preferences on each start.
		playerType = PodcastPreferences.getPlayerType(this);

		// Bind to the audio service unless already bound or binding.
		if (!bound && !bindRequested)
		{
			// bindRequested is set before binding, so a second onStart or playTrack does not bind
			// again.
			bindRequested = true;
			Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.PLAYER_TYPE", 0);

			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		// The cache service is bound on every start and unbound on every stop, with no flag.
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

		// Register for updates from the audio service...
    	if (audioServiceReceiver == null)
    	{
    		// Each receiver is made and registered only while its field is null; onStop
    		// unregisters and nulls it, so every start and stop pair stays balanced.
    		IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.broadcast.STATE_CHANGED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.NOW_PLAYING_TEXT_CHANGED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.POSITION_CHANGED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.TRACK_CHANGED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.broadcast.ERROR");
    		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    		audioServiceReceiver = new Audio87922$AudioServiceReceiver(this);
    		if (audioServiceReceiver != null)
    		{
    			registerReceiver(audioServiceReceiver, intentFilter);
    		}
    	}

    	if (ringtoneReceiver == null)
    	{
    		IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.RINGTONE_SET");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.SetRingtoneService.ERROR");
    		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    		ringtoneReceiver = new Audio87922$SetRingtoneReceiver(this);
    		if (ringtoneReceiver != null)
    		{
    			registerReceiver(ringtoneReceiver, intentFilter);
    		}
    	}

    	if (playlistReceiver == null)
    	{
    		IntentFilter intentFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_LOADED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_SAVED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
    		intentFilter.addAction("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.broadcast.ERROR");
    		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

    		playlistReceiver = new Audio87922$PlaylistManagerReceiver(this);
    		if (playlistReceiver != null)
    		{
    			registerReceiver(playlistReceiver, intentFilter);
    		}
    	}

    	// Brings the seek bar, buttons and title in line with the service at every start.
    	updateSeekBar();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Make sure the playlist is saved...

		if (playlistExpandable && !Audio87922_PlaylistManager.isSavingOrExpanding(this)) savePlaylist();

		// The cache sync pass is cancelled; startCacheSync makes a new one next time.
		if (infoTask != null)
		{
			infoTask.cancel(true);
			infoTask = null;
		}

		// The audio connection is unbound only when binding was asked for, and both flags are
		// cleared so that onStart binds again.
		if (bound || bindRequested)
		{
			unbindService(serviceConnection);
			bound = false;
			bindRequested = false;
		}
		unbindService(cacheConnection);
		serviceBound = false;

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// View references are dropped so they are looked up again later; the receivers fetch the
		// seek bar again when it is null.
		trackTitleView = null;

		seekBar = null;

		// Any spinner is cleared so it doesn't stay up while the screen is away.
		hideProgress();

		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService service = audioService;
	}

	final void savePlaylist()
	{
		// Makes the activity's playlist the manager's current one and asks it to save to the same
		// JSON file that loadPlaylist reads.
		Intent intent = new Intent("com.dalsaDex.Holy.Quran.offline.Audio87922.PlaylistManager.action.SAVE", null, this, Audio87922_PlaylistManager.class);
		intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", "Audio87922_playlist.json");

		Audio87922_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	private boolean isNotInCall()
	{
		// True when no telephony manager is available, or when it reports a phone type other than
		// PHONE_TYPE_NONE; the call state itself is not queried.
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return mgr == null || mgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent createShareIntent()
	{
		// With a track in the service, shares its now-playing text, unless that is the no-track
		// string, plus the URI of shareable items; otherwise it shares the activity's current item
		// through buildNowPlayingText. An empty result becomes listening to the app title.
		Intent intent = null;
		String shareSubject = "";

		if (audioService != null && audioService.hasTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
			{
				shareSubject = getString(R.string.listening_to, title);
			}

			// If it's a stream, also include its URL...
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.hasShareableUri())
			{
				if (shareSubject.length() > 0) shareSubject += " ";
				shareSubject += item.getUri();
			}
		}
		else
		{
			if (playlist != null && playlist.getCurrentIndex() != -1)
			{
				AudioItem item = playlist.getCurrentItem();
				shareSubject = buildNowPlayingText(item);
			}
		}

		if (shareSubject.length() == 0) shareSubject = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, theme));

		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareSubject);

		return intent;
	}

	final void updateSeekBar()
	{
		// Always looks the seek bar up again. It is enabled only while the service plays this
		// list; then the maximum is the duration, and a position or duration of -1 shows as 0:00.
		// While the service is playing, progressUpdater is posted 1000 ms later.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService != null && isPlayingPlaylist())
			{
				seekBar.setEnabled(true);

				if (audioService.hasTrack())
				{
					int progress;

					seekBar.setMax(audioService.getDuration());
					// The title is taken from the service only if the title view has not been
					// looked up since onStop or playTrack cleared it.
					if (trackTitleView == null) setTrackTitle(audioService.getNowPlayingText());

					progress = audioService.getPosition();
					if (progress != -1)
					{
						seekBar.setProgress(progress);
						setCurrentTimeText(TimeFormatter.format(progress));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					progress = audioService.getDuration();
					if (progress != -1)
					{
						setTotalTimeText(TimeFormatter.format(progress));
					}
					else
					{
						setTotalTimeText("0:00");
					}

					if (audioService.isPlaying()) seekBar.postDelayed(progressUpdater, 1000);
				}
				else
				{
					seekBar.setProgress(0);
				}

				// A new listener is attached on every call.
				seekBar.setOnSeekBarChangeListener(new SecondarySeekBarListener(this));

				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}

	final void updatePlayPauseButtons(boolean isPlaying)
	{
		// Pause shows while playing and play otherwise. Playing counts only while the service
		// plays this list, so playback of another list shows the play button.
		isPlaying = isPlaying && isPlayingPlaylist();

		// Both buttons are looked up on first use and cached; a missing one is skipped.
		ImageButton button = playButton != null ? playButton : (playButton = (ImageButton) findViewById(R.id.play));
		if (button != null)
		{
			if (isPlaying)
			{
				button.setVisibility(View.GONE);
			} else
			{
				button.setVisibility(View.VISIBLE);
			}
		}

		button = pauseButton != null ? pauseButton : (pauseButton = (ImageButton) findViewById(R.id.pause));
		if (button != null)
		{
			if (isPlaying)
			{
				button.setVisibility(View.VISIBLE);
			}
			else
			{
				button.setVisibility(View.GONE);
			}
		}
	}
}
