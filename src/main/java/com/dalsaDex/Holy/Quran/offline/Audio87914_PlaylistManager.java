/*
 * Handles playlist requests one at a time on an IntentService worker thread. LOAD reads a saved
 * playlist through PlaylistStorage and refuses it when it is older than a maximum age. EXPAND
 * turns the current playlist into a fuller one using PlaylistExpander and four string-array
 * resources. SAVE writes the current playlist to a named file. Results go into a static field
 * shared with the package, and every step writes a PlaylistStatus to a field and to private
 * SharedPreferences, which readStatus and the isLoading, isSaving and isExpanding helpers read
 * back. Outcomes are broadcast, and CANCEL is handled in onStartCommand.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio87914_PlaylistManager extends IntentService
{
	// Actions that this service can perform:
	public static final String ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.CANCEL";
	public static final String ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.EXPAND";
	public static final String ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.action.SAVE";


	// Parameters taken by the actions that this service can perform:
	public static final long MAX_AGE_MILLISECS_24_HOURS = 1000L * 60 * 60 * 24;

	// Constants that define the status of the playlist:
	public static final String PREFS_NAME = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager";
	/**
	 * Key under which the status enum's name is saved in the preferences file named by PREFS_NAME.
	 */
	public static final String PREF_STATUS = "STATUS";

	// Broadcasts that this service will send:
	public static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87914.PlaylistManager.broadcast.PLAYLIST_SAVED";

	// Keys for the items that will be stored in the intent extras:
	public static final String
			EXTRA_DESCRIPTIONS_RES_ID =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
			EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
			EXTRA_MAX_AGE_MILLISECS =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
			EXTRA_PLAYLIST_ID =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID",
			EXTRA_SAVE_AFTER_EXPANDING =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
			EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS",
			EXTRA_TITLES_RES_ID =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
			EXTRA_TRACK_TYPES_RES_ID =
			"com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * The playlist that is currently in use.
	 */
	@SuppressWarnings("CanBeFinal")
	private static Playlist currentPlaylist;

	/**
	 * One field serves both reads and writes; loadPlaylist and savePlaylist each put a fresh
	 * instance here. It is volatile because cancellation sets its state from onStartCommand or
	 * onDestroy, off the worker thread.
	 */
	private volatile PlaylistStorage loader;
	/**
	 * Replaced on each EXPAND and not cleared afterwards, so a later CANCEL or onDestroy may reach
	 * an expander that has already finished.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Holds the status most recently written by updateStatus. The error and NOT_LOADED broadcasts
	 * read this field, so they must be built after the matching updateStatus call.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once a CANCEL sets this, it stays true for the life of the service instance, and any LOAD or
	 * EXPAND handled afterwards reports cancellation.
	 */
	private volatile boolean cancelled;

	/**
	 * Backed by a static field, so the playlist survives the service being destroyed and is
	 * visible to any package code using these accessors.
	 */
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Produces a playlist only for a successful, fresh enough read. Otherwise it returns null and
	 * the reason is left in status.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs)
	{
		Playlist playlist = null;
		loader = new PlaylistStorage();
		if (loader != null)
		{
			try
			{
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				// When the read is cancelled, no status is written here; the status stays
				// LOADING and null is returned. A failed read reports ERROR_LOADING.
				if (!loader.isCancelled() && !loader.isFailed())
				{
					// now is read before loading, so age covers the read time too. Example: the
					// default limit is 86,400,000 ms; a file stamped 30 hours earlier gives
					// 108,000,000, so STALE. A negative age (timestamp after now) is STALE too,
					// and a limit of 0 or less disables the test.
					long age = now - loader.timestamp;
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs))
					{
						updateStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = loader.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				}
				else if (!loader.isCancelled())
				{
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				// A missing file gets its own status, NOT_FOUND, separate from other read errors,
				// and nothing is logged.
				updateStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	static PlaylistStatus readStatus(final ContextWrapper context)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null && settings.contains(PREF_STATUS))
		{
			String state = settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
			// Returns UNKNOWN when no status has been stored yet. valueOf throws
			// IllegalArgumentException if the stored string matches no PlaylistStatus name.
			result = PlaylistStatus.valueOf(state);
		}
		return result;
	}

	static void setCurrentPlaylist(final Playlist value)
	{
		currentPlaylist = value;
	}


	private void savePlaylist(final Playlist value, final String filename)
	{
		// Stays true unless save completes and the SAVED broadcast is sent. Null or empty input,
		// or an IOException from save, leads to ERROR_SAVING and a BROADCAST_ERROR with the
		// filename.
		boolean errorSaving = true;
		if (value != null && filename != null && !"".equals(filename))
		{
			updateStatus(PlaylistStatus.SAVING);
			loader = new PlaylistStorage(value);
			if (loader != null)
			{
				try
				{
					loader.save(this, filename);
					updateStatus(PlaylistStatus.SAVED);
					final Intent intent = new Intent();
					intent.setAction(BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(intent);
					errorSaving = false;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				errorSaving = false;
			}
		}
		if (errorSaving)
		{
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void updateStatus(final PlaylistStatus value)
	{
		// Assigning the field first means a broadcast built right after this call already carries
		// the new status.
		status = value;
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null)
		{
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null)
			{
				editor.putString(PREF_STATUS, status.name());
				// commit blocks until the preferences are written, so another component calling
				// readStatus afterwards gets this value.
				editor.commit();
			}
		}
	}


	/**
	 * The status name is always included. Filename and playlist id are added only when not null,
	 * so receivers may get either, both or neither.
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
		{
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null)
		{
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}


	static boolean isExpanding(final ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING is reported as loading here, and isSaving treats it as saving as well, so both are
	 * true during an expansion.
	 */
	static boolean isLoading(final ContextWrapper context)
	{
		final PlaylistStatus st = readStatus(context);
		return (st == PlaylistStatus.LOADING || st == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(final ContextWrapper context)
	{
		final PlaylistStatus st = readStatus(context);
		return (st == PlaylistStatus.SAVING || st == PlaylistStatus.EXPANDING);
	}

	/**
	 * Creates the service; the name given to the superclass names the worker thread.
	 */
	public Audio87914_PlaylistManager()
	{
		super("Audio87914_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	@Override
	public void onDestroy()
	{
		// If we are in the middle of a loading operation, cancel it:
		if (status != PlaylistStatus.SAVING)
		{
			// Nothing is cancelled on the loader while status is SAVING, so an ongoing save is not
			// flagged by onDestroy. A pending or running load gets its state set to CANCELLED.
			if (loader != null)
			{
				if (loader.isPending() || loader.isRunning())
				{
					loader.state = TaskState.CANCELLED;
				}
			}
		}
		// If we are in the middle of an expansion operation, cancel it:
		if (expander != null)
		{
			if (expander.isPending() || expander.isRunning())
			{
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				// LOADING is written before the filename is validated, so a missing filename still
				// passes through LOADING before ERROR_LOADING.
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The age limit defaults to 24 hours when the extra is absent; a value of 0 or
				// less switches the check off.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS_24_HOURS);
				if (filename != null && !"".equals(filename))
				{
					final Playlist value = loadPlaylist(filename, maxAge);
					// A set cancel flag, a cancelled loader or a cancelled expander (possibly from
					// an earlier EXPAND) makes the result CANCELLED_LOADING, even when a playlist
					// was read.
					if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled
							()))
					{
						if (value != null)
						{
							if (value != null)
							{
								Intent successIntent = new Intent();
								successIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								successIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is updated before sending, so a receiver
								// calling getCurrentPlaylist already gets the new one.
								setCurrentPlaylist(value);
								successIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(successIntent);
							}
						}
						else
						{
							Intent failureIntent = new Intent();
							failureIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							failureIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the status set by loadPlaylist: NOT_FOUND, STALE,
							// ERROR_LOADING, or still LOADING when the read was cancelled.
							failureIntent.putExtra(EXTRA_STATUS, status.name());
							failureIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(failureIntent);
						}
					}
					else
					{
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else
				{
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				// Starts from the playlist left in the static field by LOAD or a previous EXPAND.
				// If there is none, it ends immediately in ERROR_EXPANDING with no playlist id.
				updateStatus(PlaylistStatus.EXPANDING);
				final Playlist bodyPlaylist = getCurrentPlaylist();
				Playlist fullPlaylist = null;
				String fullPlaylistId = null;
				if (bodyPlaylist != null)
				{
					fullPlaylistId = bodyPlaylist.getId();
					// An absent resource-id extra gives 0, and Resources.getStringArray throws
					// Resources.NotFoundException for that id.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filenameToSaveTo = intent.getStringExtra(EXTRA_FILENAME);
					// Only the empty string is ruled out here. A null filename with the flag set
					// goes on to savePlaylist, which then reports ERROR_SAVING.
					final boolean saveAfterExpanding =
							!"".equals(filenameToSaveTo) && intent.getBooleanExtra
									(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled)
					{
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, bodyPlaylist.getId());
					}
					else if (bodyPlaylist != null)
					{
						final Resources resources = getResources();
						if (resources != null)
						{
							expander = new PlaylistExpander(bodyPlaylist);
							if (expander != null)
							{
								final String[]
										files = resources.getStringArray(filesResId),
										titles = resources.getStringArray(titlesResId),
										descriptions =
												resources.getStringArray(descriptionsResId),
										trackTypes =
												resources.getStringArray(trackTypesResId);
								// All four arrays go to addTracks in one call; PlaylistExpander
								// decides how their entries line up.
								fullPlaylist =
										expander.addTracks(files, titles, descriptions,
												trackTypes).build();
							}
						}
					}

					if (expander != null && expander.isCancelled())
					{
						// A cancel that landed during addTracks or build is reported with the id
						// of the source playlist.
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, fullPlaylistId);
					}
					else if (fullPlaylist != null)
					{
						updateStatus(PlaylistStatus.EXPANDED);
						if (fullPlaylist != null)
						{
							Intent successIntent = new Intent();
							successIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							successIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(fullPlaylist);
							successIntent.putExtra(EXTRA_PLAYLIST_ID, fullPlaylist.getId());
							sendBroadcast(successIntent);
						}
						if (saveAfterExpanding)
						{
							// The save follows the EXPANDED broadcast, so receivers get EXPANDED
							// first, then SAVED or a save error.
							savePlaylist(fullPlaylist, filenameToSaveTo);
						}
					}
					else if (!cancelled)
					{
						// The !cancelled guard stops a cancellation seen before building, which
						// leaves fullPlaylist null, from also being reported as ERROR_EXPANDING.
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, fullPlaylistId);
					}
				}
				else
				{
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, fullPlaylistId);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				// savePlaylist writes SAVING again itself. If there is no current playlist, the
				// result is ERROR_SAVING.
				updateStatus(PlaylistStatus.SAVING);
				final Playlist bodyPlaylist = getCurrentPlaylist();
				final String filenameToSaveTo = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(bodyPlaylist, filenameToSaveTo);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancellation is handled in onStartCommand.
			}
		}
	}


	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{
				// This runs on the main thread ahead of queuing, so the flag and task
				// cancellations reach work already running in onHandleIntent on the worker thread.
				cancelled = true;
				if (loader != null)
				{
					loader.state = TaskState.CANCELLED;
				}
				if (expander != null)
				{
					expander.cancel();
				}
				// Stopping the service leads to onDestroy, which cancels any task still pending or
				// running.
				stopSelf();
			}
		}
		// The CANCEL intent is still passed on to the queue and reaches onHandleIntent, whose
		// CANCEL branch is empty.
		return super.onStartCommand(intent, flags, startId);
	}

}
