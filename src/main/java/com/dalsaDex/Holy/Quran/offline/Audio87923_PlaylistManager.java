package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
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
public class Audio87923_PlaylistManager extends IntentService {
	// broadcast actions sent by this service
	public static final String
		ACTION_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_LOADED",
		ACTION_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_SAVED",
		ACTION_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
		ACTION_PLAYLIST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.ERROR",
		ACTION_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	// actions for intents coming in for PlaylistManager
	public static final String
		ACTION_LOAD_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.LOAD",
		ACTION_SAVE_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.SAVE",
		ACTION_CANCEL_TASKS = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.CANCEL",
		ACTION_EXPAND_PLAYLIST = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager.action.EXPAND";

	// extras used by intents coming in for PlaylistManager
	public static final String
            // FILENAME is used for file to load in to create Playlist,
            // and for file to save created Playlist
		EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
        // PLAYLIST_ID used as extra on user broadcast reporting about the created Playlist
		EXTRA_PLAYLIST_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID",
        // a boolean extra indicating to save the playlist after expanding
		EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
        // intent extra for what resource ID to get string from for PlaylistBuilder string id file names
		EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
        // intent extra for what resource ID to get string from for PlaylistBuilder titles
		EXTRA_TITLES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
        // intent extra for what resource ID to get string from for PlaylistBuilder descriptions
		EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
        // intent extra for what resource ID to get string from for PlaylistBuilder track types
		EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
        // intent extra for caller to specify the max number of milliseconds
        // for the age of an existing playlist to load (defaults to 24 hours)
		EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
		EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";

     // cached playlist, avoids reloading at each call
    private static Playlist currentPlaylist = null;
    // save the status in preferences as it is the way to preserve the value through the
    // service's instance lifetime.
    // The key used to hold the status in a SharedPreferences file
    public static final String STATUS_KEY = "STATUS";
    // the services SharedPreferences filename
    public static final String SHARED_PREFERENCES_FILENAME = "com.dalsaDex.Holy.Quran.offline.Audio87923.PlaylistManager";
    //status of Service. Needs to be more than a boolean to account for error,
    //cancellation and saving, loading.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // set when a cancel request arrives
    private volatile boolean cancelled;
    // object for handling file i/o and parsing
    private volatile PlaylistStorage playlistFile;
    // object for handling playlist expansion
    private volatile PlaylistExpander expander;

	/**
	 * The name is passed to IntentService, which uses it for the worker thread that runs
	 * onHandleIntent.
	 */
	public Audio87923_PlaylistManager() {
		super("Audio87923_PlaylistManager");
	}

        /* Return a Playlist object retrieved from PlaylistManager's cache.
         * Might return null if it was null when set into the cache
         * @return Playlist saved in the cache variable with setPlaylist(), or null
         */
    static Playlist getPlaylist() {
        // The cache is static, so it is shared by every instance and outlives a destroyed service
        // for as long as the process lives.
        return currentPlaylist;
    }
    // return the status as recorded in preferences
    // Since it has to use preferences, provide static method for getting the value from
    // other classes
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {

        // With no stored value the status reads as UNKNOWN.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(
                SHARED_PREFERENCES_FILENAME, MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains(STATUS_KEY)) {
                String stringKey = preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
                // Stored names come from setStatus via name(), so renaming a PlaylistStatus
                // constant leaves older stored values unreadable: valueOf throws
                // IllegalArgumentException for a name that matches no constant.
                status = PlaylistStatus.valueOf(stringKey);
            }
        }
        return status;
    }
        /* Cache a Playlist object.
         * @param a Playlist to save in cache variable, or null
         */
    // Caches the Playlist in the service's static variable
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename ends in ERROR_SAVING and an error broadcast
     * instead of a write.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        playlistFile = new PlaylistStorage(playlist);
        if (playlistFile == null) {
            return;
        }
        try {
            playlistFile.save(this, filename);
            // Status is set before the broadcast so a receiver calling readStatus already sees
            // SAVED.
            setStatus(PlaylistStatus.SAVED);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(broadcastIntent);
            // Returning here keeps the error tail below for the IOException path only.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    // the status attribute is volatile (so that it is visible in all threads);
    // it is also stored in the preferences so that readStatus() can read it
    // from other classes
    private void setStatus(PlaylistStatus status) {

        // The field is set first because broadcastError reads it; commit() writes synchronously,
        // so the value is stored for readStatus before this method returns.
        this.status = status;
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_FILENAME, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                editor.commit();
            }
        }
    }

    // method used to broadcast error conditions using the internal value for status
    // and the supplied strings to put into the broadcast's extras
    private void broadcastError(String filename, String playlistId) {
        // Error broadcasts carry whatever status was set last, so setStatus must be called before
        // this; a null filename or id is left out of the extras.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_PLAYLIST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

   static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

   static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        // EXPANDING also counts as loading here, and isSaving treats it the same way.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

   static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A reader in progress is marked cancelled on teardown, but not while the status is
        // SAVING, so a write under way is left to finish.
        if (status != PlaylistStatus.SAVING && playlistFile != null &&
                (playlistFile.isRunning() || playlistFile.isPending())) {
            playlistFile.state = TaskState.CANCELLED;
        }
        if (expander != null && ( expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
	 * Do work taken out of intents: Falls into one of two cases:
     *   1) error or no work
	 *   2) completed something: in this case, broadcast (status complete) that.
	 *
	 * @param intent The value passed to {@link #startService(Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// This runs on the single worker thread, one intent at a time, while cancel requests land
		// on the main thread in onStartCommand; hence the volatile fields.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default max age is 86400 * 1000 = 86,400,000 ms, 24 hours; the int product fits
				// in an int before widening to long.
				long maxAgeInMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400*1000);
				// LOADING is set before validation, so a missing or empty filename still passes
				// through LOADING before ERROR_LOADING.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeInMillisecs);
				// Cancellation is checked after the load, so a playlist that was read is discarded
				// and reported as CANCELLED_LOADING.
				if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled() )) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist != null) {
					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// cache for later access through getPlaylist()
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}
				} else {
					// The status extra tells why nothing was loaded: STALE, NOT_FOUND,
					// or ERROR_LOADING.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				}
			} else // action expand
				if (ACTION_EXPAND_PLAYLIST.equals(action)) {

                    // Expansion works on the cached playlist from an earlier load or setPlaylist;
                    // with no cache it ends in ERROR_EXPANDING with no playlist id.
                    setStatus(PlaylistStatus.EXPANDING);
                    // intent carries resource ids of the string arrays used to expand the playlist
					Playlist playlist = currentPlaylist;
					String currentPlaylistId = null;
                    if (playlist != null) {
                        currentPlaylistId = playlist.getId();
                        // Absent resource extras default to 0, which is not a valid resource id,
                        // so callers must supply all four array ids.
                        int filesArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                        int titlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                        int descriptionsArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                        int trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                        String filename = intent.getStringExtra(EXTRA_FILENAME);
                        boolean saveAfterExpand = false;
                        // The save flag is read only for a non-empty filename; a null filename
                        // gets past this check and savePlaylist then reports ERROR_SAVING.
                        if (!"".equals(filename)) {
                            saveAfterExpand = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                        }
                        // A cancel received before building skips the builder.
                        if (cancelled) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlist.getId());
                            playlist = null;
                            return;
                        } else
                        // no error -so far - so expand the passed in playlist
						if (playlist != null) {
							Resources resources = getResources();
							if (resources != null) {
                                // The builder is kept in a field so onStartCommand and onDestroy
                                // can cancel it while it builds.
                                expander = new PlaylistExpander(playlist);
                                if (expander != null) {
                                    String[] filesArray = resources.getStringArray(filesArrayId);
                                    String[] titlesArray = resources.getStringArray(titlesArrayId);
                                    String[] descriptionsArray = resources.getStringArray(descriptionsArrayId);
                                    String[] trackTypesArray = resources.getStringArray(trackTypesArrayId);
                                    // The new playlist keeps the cached id, name and modes, and
                                    // takes tracks built from the four arrays, which are passed
                                    // side by side.
                                    playlist = expander.addTracks(filesArray, titlesArray,
                                                    descriptionsArray, trackTypesArray ).build();
                                } else
                                    playlist = null;
							} else
								playlist = null;
						} else
							playlist = null;

                        // Cancellation is tested before success, so a build cancelled midway is
                        // reported as CANCELLED_EXPANDING even if build() returned a playlist.
                        if (expander != null && expander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, currentPlaylistId);
                        } else if (playlist != null) {
                            // Order is status, cache update, broadcast, then the optional save, so
                            // receivers see EXPANDED before any SAVED or ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // cache for later access through getPlaylist()
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                                sendBroadcast(broadcastIntent);
                            }
                            if (saveAfterExpand) {
                                savePlaylist(playlist, filename);
                            }

                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, currentPlaylistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                } else
					if (ACTION_SAVE_PLAYLIST.equals(action)) {
						// Saves the cached playlist; a null cache ends in ERROR_SAVING.
						setStatus(PlaylistStatus.SAVING);

						savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

			} else
					if (ACTION_CANCEL_TASKS.equals(action)) {
						// cancellation is handled in onStartCommand()
					}
		}

	}


	/**
	 * Returns a playlist only when it is fresh; otherwise null, with status STALE, NOT_FOUND or
	 * ERROR_LOADING, or left unchanged when the storage reports a cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMillisecs) {
        Playlist playlist = null;
    	playlistFile = new PlaylistStorage();
    	if (playlistFile != null) {
			try {
				// distinguish between not found and too old
				long currentDate = System.currentTimeMillis();
                // The clock was sampled before the read, so time spent reading is not counted
                // toward the age.
                playlistFile.load(this, filename);

				// see if cancelled really quickly
				if (playlistFile.isCancelled()||playlistFile.isFailed()) {
					if (playlistFile.isFailed())
						setStatus(PlaylistStatus.ERROR_LOADING);
					return playlist;
				}

				// a max age of 0 or less disables the age check
				long ageOfPlaylist = currentDate - playlistFile.timestamp;
				// Example: with the 86,400,000 ms default, a file stamped 90,000,000 ms ago is
				// STALE; a timestamp in the future gives a negative age and is STALE too.
				if ((maxAgeInMillisecs > 0) && (ageOfPlaylist < 0 || ageOfPlaylist > maxAgeInMillisecs)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = playlistFile.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} catch (FileNotFoundException e) {
                // This catch must come before the IOException one, as FileNotFoundException is a
                // subclass of it.
                setStatus(PlaylistStatus.NOT_FOUND);

			} catch (IOException e) {
				e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread before the intent is queued, so a cancel reaches tasks the
		// worker thread is still running.
		if (intent != null ) {
			final String action = intent.getAction();
			if (ACTION_CANCEL_TASKS.equals(action)) {
                cancelled = true;
				// because it could be attempted while still reading from disk
                if (playlistFile != null) {
                    // loadPlaylist checks isCancelled() after read() returns, so a read cancelled
                    // here yields no playlist.
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
				// stopSelf() without a start id stops the service regardless of other queued
				// requests; onDestroy then cancels the remaining tasks.
				stopSelf();
            }
    	}
        // The cancel intent is still queued for onHandleIntent, where that action does nothing.
        return super.onStartCommand(intent, flags, startId);
    }


}
