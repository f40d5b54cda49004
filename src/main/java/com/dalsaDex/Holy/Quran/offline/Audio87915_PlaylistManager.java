/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome as a broadcast whose action carries this class's tag. onHandleIntent
 * dispatches on the intent action: a load reads a stored playlist through PlaylistStorage and
 * rejects it when too old, an expand appends tracks from four string-array resources through
 * PlaylistExpander and may then save, and a save writes the current playlist. Loads and expands
 * put their result in a static current playlist that later expand and save requests read, so one
 * of them must run first. Each step commits its PlaylistStatus to SharedPreferences for the static
 * status checks, while cancel requests are caught in onStartCommand on the main thread.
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

public class Audio87915_PlaylistManager extends IntentService
{
	private static final String CLSID      = "Audio87915";
	private static final String CLSNAME    = "PlaylistManager";
	private static final String PACKAGE    = "com.dalsaDex.Holy.Quran.offline";
	/**
	 * CLSID is part of TAG_NAME, so the preference file, every action and every broadcast differ
	 * from those of a class with another CLSID.
	 */
	private static final String TAG_NAME   = PACKAGE + "." + CLSID + "." + CLSNAME;
	private static final String PREFS_NAME = TAG_NAME;
	/**
	 * EXTRA_TAG leaves CLSID out, so extra keys are the same for any class sharing this package
	 * and CLSNAME.
	 */
	private static final String EXTRA_TAG  = PACKAGE + "." + CLSNAME;

	/**
	 * Callers start the service with one of these actions; any other action passes through
	 * onHandleIntent without effect.
	 */
	private static final String ACTION_LOAD     = TAG_NAME + ".action.LOAD";
	private static final String ACTION_SAVE     = TAG_NAME + ".action.SAVE";
	private static final String ACTION_EXPAND   = TAG_NAME + ".action.EXPAND";
	private static final String ACTION_CANCEL   = TAG_NAME + ".action.CANCEL";
	private static final String BROADCAST_ERROR = TAG_NAME + ".broadcast.ERROR";

	/**
	 * Receivers tell the outcome by action; only NOT_LOADED and ERROR carry a reason in
	 * EXTRA_STATUS.
	 */
	private static final String BROADCAST_PLAYLIST_LOADED     = TAG_NAME + ".broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = TAG_NAME + ".broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED      = TAG_NAME + ".broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED   = TAG_NAME + ".broadcast.PLAYLIST_EXPANDED";

	/**
	 * For an expand, each of these must name a string-array resource; a missing extra reads as 0.
	 */
	private static final String EXTRA_FILES_RES_ID        = EXTRA_TAG + ".extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID       = EXTRA_TAG + ".extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_TAG + ".extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID  = EXTRA_TAG + ".extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_MAX_AGE             = EXTRA_TAG + ".extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING= EXTRA_TAG + ".extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_FILENAME            = EXTRA_TAG + ".extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID         = EXTRA_TAG + ".extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS              = EXTRA_TAG + ".extra.STATUS";

	/**
	 * updateStatus writes the enum constant's name() under this key and readStatus parses it back
	 * with valueOf.
	 */
	private static final String STATUS_KEY = "STATUS";

	// One day in milliseconds
	private static final long DEFAULT_MAX_AGE = 86400000L;

	/**
	 * Static, so it outlives any one service instance and is shared by every caller in the
	 * process; expand and save intents act on whatever it holds.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Written on the worker thread in onHandleIntent and read on the main thread by onStartCommand
	 * and onDestroy, hence volatile.
	 */
	private volatile PlaylistStorage cache = null;
	private volatile PlaylistExpander expander = null;
	/**
	 * Set only by a cancel intent and never cleared, so every later load or expand handled by this
	 * instance ends as cancelled.
	 */
	private volatile boolean cancelled = false;
	/**
	 * In-memory copy of the last status written; broadcastError reports it, so the status must be
	 * updated before each error broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio87915_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super(CLSID + "_" + CLSNAME);
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only when the file loads and is fresh; every other outcome returns null
	 * with status STALE, NOT_FOUND, ERROR_LOADING or, when cancelled, still LOADING. The new store goes into
	 * this.cache so onStartCommand and onDestroy can cancel it.
	 */
	private Playlist loadPlaylist(String filename, long maxage)
	{
		long now = 0;
		long age = 0;
		Playlist playlist = null;

		// The store goes into the field before loading so that a cancel arriving mid-load can set
		// its state to CANCELLED.
		this.cache = new PlaylistStorage();
		if (this.cache != null)
		{
			try
			{
				// The clock is read before the file, so time spent loading does not count toward
				// the age.
				now = System.currentTimeMillis();
				// When the store reports cancelled, the LOADING status left here is replaced with
				// CANCELLED_LOADING by onHandleIntent.
				this.cache.load(this, filename);
				// If the store reports cancelled without throwing, playlist stays null and status
				// stays LOADING; if it reports failed, status becomes ERROR_LOADING.
				if (!(this.cache.isCancelled() || this.cache.isFailed()))
				{
					// With the default maxage of 86400000 and a timestamp 90000000 ms before now,
					// age is 90000000 and exceeds it, giving STALE; a timestamp after now gives a
					// negative age, also STALE; maxage of 0 or less accepts any age as FRESH.
					age = now - this.cache.timestamp;

					// If maxage is positive and the cached copy's age is out of range, the cache is stale
					if ((maxage > 0)
					&&  ((age < 0) || (age > maxage)))
					{
						playlist = null;
						this.updateStatus(PlaylistStatus.STALE);
					}
					else
					{
						// getPlaylist is reached only after the age check passes, so a stale copy
						// is never turned into a Playlist.
						playlist = this.cache.getPlaylist(this);
						this.updateStatus(PlaylistStatus.FRESH);
					}
				}
				else if (!this.cache.isCancelled())
					this.updateStatus(PlaylistStatus.ERROR_LOADING);
			}
			catch (FileNotFoundException e)
			{
				// This catch must stay ahead of the IOException one because FileNotFoundException
				// is its subclass; it makes a missing file a NOT_FOUND result rather than an
				// error.
				playlist = null;
				this.updateStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				playlist = null;
				e.printStackTrace();
				this.updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads whatever status was last committed, by any instance, defaulting to UNKNOWN when the
	 * key has never been written.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if ((sharedPreferences != null)
		&&   sharedPreferences.contains(STATUS_KEY))
			status = PlaylistStatus.valueOf(sharedPreferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * On success broadcasts PLAYLIST_SAVED with the filename; a null playlist, a null or empty
	 * filename or an IOException all end in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if ((playlist != null)
		&&  (filename != null)
		&& ("".equals(filename) == false))
		{
			// SAVING is set before the store is replaced, so onDestroy, which skips cancelling
			// while the status is SAVING, leaves this write to finish.
			this.updateStatus(PlaylistStatus.SAVING);

			this.cache = new PlaylistStorage(playlist);
			if (this.cache == null)
				return;

			try
			{
				this.cache.save(this, filename);
				this.updateStatus(PlaylistStatus.SAVED);

				Intent intent = new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);
				// Returning here keeps the success path from reaching the ERROR_SAVING lines
				// below.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		this.updateStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(filename, null);
	}

	/**
	 * Every status change goes through here so the field and the persisted copy stay in step.
	 */
	private void updateStatus(PlaylistStatus status)
	{
		this.status = status;

		SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null)
			{
				editor.putString(STATUS_KEY, status.name());
				// commit writes synchronously, so readStatus elsewhere already sees the new value
				// before the next broadcast goes out.
				editor.commit();
			}
		}
	}

	/**
	 * Filename and playlist id are added only when non-null, so receivers must treat both extras
	 * as optional.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);

		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		this.sendBroadcast(intent);
	}

	/**
	 * These checks read the persisted status rather than a live instance, so they work from any
	 * ContextWrapper, even with no service running.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.LOADING)
		    ||  (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.SAVING)
		    ||  (status == PlaylistStatus.EXPANDING));
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Cancel pending loads and expansions before tearing down; a save in progress is left to finish.

		if ((this.status != PlaylistStatus.SAVING)
		&&  (this.cache != null)
		&& ((this.cache.isPending())
		||  (this.cache.isRunning())))
		{
			// The load or save store is cancelled by setting its state field, while the expander
			// is asked through cancel().
			this.cache.state = TaskState.CANCELLED;
		}

		// The expander check ignores status, so it applies even while a save runs after an expand.
		if ((this.expander != null)
		&& ((this.expander.isPending())
		||  (this.expander.isRunning())))
			this.expander.cancel();

		super.onDestroy();
	}

	/**
	 * IntentService calls this on its worker thread for one queued intent at a time, so loads,
	 * expands and saves never overlap within one instance.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
			return;

		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action))
		{
			// LOADING is committed before the filename is checked, so pollers see the request as
			// busy at once.
			this.updateStatus(PlaylistStatus.LOADING);

			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Without the extra the limit is one day; 0 or a negative value accepts any age.
			final long maxage = intent.getLongExtra(EXTRA_MAX_AGE, DEFAULT_MAX_AGE);

			if ((filename == null)
			||  "".equals(filename))
			{
				this.updateStatus(PlaylistStatus.ERROR_LOADING);
				this.broadcastError(filename, null);
				return;
			}

			Playlist loadedPlaylist = this.loadPlaylist(filename, maxage);

			// Any cancel signal beats the load result, even a fresh playlist; an expander left
			// from an earlier expand on this instance also counts.
			if ((this.cancelled)
			||  ((this.cache != null)
			&&   (this.cache.isCancelled()))
			||  ((this.expander != null)
			&&   (this.expander.isCancelled())))
			{
				this.updateStatus(PlaylistStatus.CANCELLED_LOADING);
				this.broadcastError(filename, null);
			}
			else if (loadedPlaylist != null)
			{
				if (loadedPlaylist != null)
				{
					Intent notification = new Intent();
					notification.setAction(BROADCAST_PLAYLIST_LOADED);
					notification.addCategory(Intent.CATEGORY_DEFAULT);
					// The static playlist is set before the broadcast goes out, so a receiver
					// calling getCurrentPlaylist sees the new one.
					Audio87915_PlaylistManager.setCurrentPlaylist(loadedPlaylist);
					notification.putExtra(EXTRA_FILENAME, filename);
					this.sendBroadcast(notification);
				}
			}
			else
			{
				Intent notification = new Intent();
				notification.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				notification.addCategory(Intent.CATEGORY_DEFAULT);
				// Carries why nothing loaded: STALE, NOT_FOUND or ERROR_LOADING.
				notification.putExtra(EXTRA_STATUS, this.status.name());
				notification.putExtra(EXTRA_FILENAME, filename);
				this.sendBroadcast(notification);
			}
		}
		else if (ACTION_EXPAND.equals(action))
		{
			// With no current playlist, the outer else reports ERROR_EXPANDING with neither
			// filename nor id.
			this.updateStatus(PlaylistStatus.EXPANDING);

			Playlist playlist = currentPlaylist;
			Playlist expandedPlaylist = null;

			if (playlist != null)
			{
				String id = playlist.getId();
				// Resources.getStringArray throws Resources.NotFoundException for an id with no
				// string-array resource, including the 0 default.
				int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				boolean save = false;
				// A null filename still passes because "".equals(null) is false; savePlaylist then
				// rejects it with ERROR_SAVING.
				if (("".equals(filename) == false)
				&&   intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
					save = true;

				// Checked before any resource is read, so a cancel that arrived earlier skips the
				// work entirely.
				if (this.cancelled)
				{
					this.updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, playlist.getId());
					return;
				}
				else if (playlist != null)
				{
					Resources resources = this.getResources();
					if (resources != null)
					{
						// Kept in the field so a cancel arriving during addTracks or build reaches
						// it through onStartCommand.
						this.expander = new PlaylistExpander(playlist);
						if (this.expander != null)
						{
							String[] files = resources.getStringArray(files_res_id);
							String[] titles = resources.getStringArray(titles_res_id);
							String[] descriptions = resources.getStringArray(descriptions_res_id);
							String[] trackTypes = resources.getStringArray(track_types_res_id);
							// The arrays are passed by position, so the four resource ids must
							// match the files, titles, descriptions and track-types parameters of
							// addTracks.
							expandedPlaylist = this.expander
								.addTracks(files,
								   titles,
								   descriptions,
								   trackTypes)
								.build();
						}
					}
				}

				// Cancellation is checked after build, so an expansion cut short reports
				// CANCELLED_EXPANDING with the original id and is not published.
				if ((this.expander != null)
				&&  (this.expander.isCancelled()))
				{
					this.updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, id);
				}
				else if (expandedPlaylist != null)
				{
					this.updateStatus(PlaylistStatus.EXPANDED);

					if (expandedPlaylist != null)
					{
						Intent notification = new Intent();
						notification.setAction(BROADCAST_PLAYLIST_EXPANDED);
						notification.addCategory(Intent.CATEGORY_DEFAULT);
						// As with a load, the static playlist is replaced before the broadcast is
						// sent.
						Audio87915_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
						notification.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
						this.sendBroadcast(notification);
					}

					// The save follows the EXPANDED broadcast, so receivers get two events; it
					// also replaces this.cache with the saving store.
					if (save)
						this.savePlaylist(expandedPlaylist, filename);
				}
				else
				{
					this.updateStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, id);
				}
			}
			else
			{
				this.updateStatus(PlaylistStatus.ERROR_EXPANDING);
				this.broadcastError(null, null);
			}
		}
		else if (ACTION_SAVE.equals(action))
		{
			// With a valid filename savePlaylist sets SAVING again; otherwise the status goes
			// straight to ERROR_SAVING.
			this.updateStatus(PlaylistStatus.SAVING);
			this.savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
		}
		else if (ACTION_CANCEL.equals(action))
		{
			// Cancel requests are handled in onStartCommand.
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, before IntentService queues it, so a cancel
	 * takes effect while the worker is still busy.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if ((intent != null)
		&& (ACTION_CANCEL.equals(intent.getAction())))
		{
			// The flag is set first so onHandleIntent sees it even when no store or expander
			// exists yet.
			this.cancelled = true;
			if (this.cache != null)
				this.cache.state = TaskState.CANCELLED;

			if (this.expander != null)
				this.expander.cancel();

			// stopSelf without a start id stops the service regardless of pending starts; intents
			// still queued are not handled once onDestroy runs.
			this.stopSelf();
		}

		// The cancel intent is still handed to the superclass and queued; onHandleIntent ignores
		// it.
		return super.onStartCommand(intent, flags, startId);
	}
}
