package com.dalsaDex.Holy.Quran.offline;

import android.app.AlarmManager;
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
public class Audio87930_PlaylistManager extends IntentService {

    /**
     * The playlist currently held in memory, set after it has been loaded or expanded.
     */
    private static Playlist currentPlaylist;

    /**
     * Used to load and save the playlist.
     */
    private volatile PlaylistStorage playlistStore;

    /**
     * Used to expand the current playlist with its tracks.
     */
    private volatile PlaylistExpander playlistExpander;

    /**
     * Gets the current status of this {@link Audio87930_PlaylistManager}.
     * @param context the Android {@link Context}.
     * @return the current status of this {@link Audio87930_PlaylistManager}.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Status lives in a private preferences file named after this class, so static callers can
        // read it without an instance, and the Audio87929 manager keeps a separate status.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager", Context.MODE_PRIVATE);
        // Without a stored entry, as before the first setStatus, the result is UNKNOWN.
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored name matches no PlaylistStatus
            // constant, so renaming or removing a constant affects values already persisted.
            status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Getter for the static member currentPlaylist.
     * @return the current playlist loaded in memory.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Setter for the static member currentPlaylist.
     * @param playlist the playlist.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        // Static, so the playlist outlives this service instance for as long as the process lives;
        // the SAVE action saves whatever is held here.
        currentPlaylist = playlist;
    }

    /**
     * Reports whether this {@link Audio87930_PlaylistManager} is currently saving or expanding the playlist.
     * @param context the Android's {@link Context}.
     * @return true if it is saving or expanding, otherwise false.
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        // Reads the persisted status, so the answer reflects the last status written by any
        // instance of this service.
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Reports whether this {@link Audio87930_PlaylistManager} is currently loading or expanding the playlist.
     * @param context the Android's {@link Context}.
     * @return true if it is loading or expanding, otherwise false.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Reports whether this {@link Audio87930_PlaylistManager} is currently expanding the playlist.
     * @param context the Android's {@link Context}.
     * @return true if it is expanding, otherwise false.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * The current status of the playlist manager, e.g. loading, saving etc
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Whether the caller wants to cancel.
     */
    private volatile boolean cancelled;

    /**
     * The name passed to super names the worker thread on which onHandleIntent runs, one intent at
     * a time in arrival order.
     */
    public Audio87930_PlaylistManager() {
        super("Audio87930_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        /* Cancel unfinished work; a running save is left to complete. */
        if ((status != PlaylistStatus.SAVING)&&(playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) {
            // The decision uses the in-memory status of this instance, not the stored one.
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads a playlist from storage.
     * @param filename the playlist file.
     * @param expired the maximum age in millisecs this saved data should be before considered expired.
     * @return the loaded playlist, otherwise null.
     */
    private Playlist loadPlaylist(final String filename, final long expired) {
        Playlist playlist = null;
        playlistStore = new PlaylistStorage();
        if (playlistStore != null) {
            try {
                /* get the current time of the system. */
                final long now = (System.currentTimeMillis());
                /*
                 * Load the playlist from storage.
                 */
                playlistStore.load(this, filename);
                /*
                 * Stop if loading was cancelled or failed.
                 */
                if (playlistStore.isCancelled() || playlistStore.isFailed()) {
                    // A failed load reads ERROR_LOADING; a cancellation is left to the caller
                    // to report.
                    if (playlistStore.isFailed()) {
                        this.setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return null;
                }
                /* how much time has elapsed */
                final long duration = (now - playlistStore.timestamp);
                // The age counts from the time taken just before load, so time spent loading is
                // not counted. With the default maximum age of one day, 86,400,000 ms, data saved
                // 90,000,000 ms before that time is STALE and no playlist is returned. A timestamp
                // later than now gives a negative duration and is also STALE.
                if (expired > 0 && (duration < 0 || duration > expired)) {
                    /*
                     * A non-positive maximum age disables this check.
                     */
                    this.setStatus(PlaylistStatus.STALE);
                } else {
                    /*
                     * Take the playlist from the store.
                     */
                    playlist = playlistStore.getPlaylist(this);
                    this.setStatus(PlaylistStatus.FRESH);
                }
            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Saves a playlist into storage.
     * @param playlist the playlist to be saved.
     * @param filename name of the file that should be use in order to save it.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        /* check that we have a valid playlist object and file name before going ahead. */
        if (playlist == null || filename == null || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
            return;
        }
        // A SAVE request has already set SAVING; this call covers saves started after EXPAND.
        this.setStatus(PlaylistStatus.SAVING);
        // create the playlist store
        this.playlistStore = new PlaylistStorage(playlist);
        if (this.playlistStore != null) {
            try {
                this.playlistStore.save(this, filename);
                this.setStatus(PlaylistStatus.SAVED);
                // Send a broadcast intent, so all potential clients of this service are informed the playlist has been saved.
                final Intent savedIntent = new Intent();
                savedIntent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_SAVED");
                savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                savedIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                this.sendBroadcast(savedIntent);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_SAVING);
                this.broadcastError(filename, null);
            }
        }
    }

    /**
     * Changes the status of this {@link Audio87930_PlaylistManager}.
     * @param status the new status.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        // persist the status
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously on the worker thread, so a getStatus call made after
                // this returns already sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts an error message.
     * @param filename the filename.
     * @param playlistId the playlist id.
     */
    private void broadcastError(final String filename, final String playlistId) {
        // Send a broadcast intent, so all possible clients of this service are informed of the error.
        final Intent errorIntent = new Intent();
        errorIntent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The STATUS extra is read from the field at send time, so every caller sets the failing
        // status first and only then calls this method.
        errorIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            errorIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.sendBroadcast(errorIntent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        /*
         * A cancel request is handled here, as onHandleIntent would only see it after the running work.
         */
        if (intent != null && "com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // cancel running work and stop this service
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        // The CANCEL intent is still queued by super; onHandleIntent reaches it after the running
        // work and ignores it. cancelled is never cleared, so later LOAD or EXPAND requests
        // handled by this instance report cancellation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.LOAD".equals(action)) {
                // Persisted before the filename check, so isLoadingOrExpanding reports true for
                // the whole request.
                setStatus(PlaylistStatus.LOADING);
                /* filename */
                final String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                /* max. age in milliseconds */
                final long maxAge = intent.getLongExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS", AlarmManager.INTERVAL_DAY);
                if (filename == null || "".equals(filename)) {
                    // broadcastError receives a null or empty filename here; only a non-null one
                    // is added as an extra.
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename, null);
                    return;
                }
                final Playlist playlist = loadPlaylist(filename, maxAge);
                // A null result only counts as not loaded when nothing was cancelled; a
                // cancellation takes precedence over STALE, NOT_FOUND or ERROR_LOADING set during
                // loading.
                if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    if (playlist != null) {
                        // Send a broadcast intent, so all possible clients of this service are informed the playlist has been loaded.
                        final Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Assigned before sendBroadcast, so a receiver calling getCurrentPlaylist
                        // gets the new playlist.
                        currentPlaylist = playlist; /* now this playlist is loaded in memory */
                        loadedIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                        this.sendBroadcast(loadedIntent);
                    }
                } else {
                    // Send a broadcast intent, so all possible clients of this service are informed the playlist has NOT been loaded.
                    final Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status loadPlaylist left behind, such as STALE, NOT_FOUND or
                    // ERROR_LOADING, so receivers can tell why nothing was loaded.
                    notLoadedIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", this.status.name());
                    notLoadedIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                    this.sendBroadcast(notLoadedIntent);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.EXPAND".equals(action)) {
                // Persisted before any checks, so isExpanding reports true for the whole request.
                setStatus(PlaylistStatus.EXPANDING);
                /*
                 * Expand the playlist currently held in memory.
                 */
                Playlist playlist = null;
                // Read into a local once, so the whole expansion works on one playlist even if
                // setCurrentPlaylist runs meanwhile.
                final Playlist currentPlaylist = Audio87930_PlaylistManager.currentPlaylist;
                if (currentPlaylist != null) {
                    /*
                     * id of the current playlist, reported in error broadcasts.
                     */
                    final String currentPlaylistId = currentPlaylist.getId();
                    /* resource ids of the string arrays used for expanding this playlist */
                    final int filesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descrResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    /* the filename to save the expanded playlist to */
                    final String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                    /*
                     * Decide whether we want to automatically save the playlist after expanding.
                     */
                    boolean save = false;
                    // A null filename passes this test, so save can be true with no filename;
                    // savePlaylist then sets ERROR_SAVING and broadcasts an error.
                    if (!"".equals(filename)) {
                        save = intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    /*
                     * Check first if the user canceled here before committing to long term
                     * processing.
                     */
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                        return;
                    } else if (currentPlaylist != null) {
                        final Resources resources = this.getResources();
                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(currentPlaylist);
                            if (playlistExpander != null) {
                                // Each id must name a string-array resource; getStringArray throws
                                // Resources.NotFoundException for a missing one, and the default 0
                                // never names a resource.
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descrResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    /*
                     * Check if the user has posted a cancel request.
                     */
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Reached when onStartCommand cancelled the expander while build ran; this
                        // takes precedence over a non-null result.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    } else if (playlist != null) {
                        this.setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            // Send a broadcast intent, so all possible clients of this service are informed the playlist has been expanded.
                            final Intent expandedIntent = new Intent();
                            expandedIntent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Assigned before sendBroadcast, so a receiver calling
                            // getCurrentPlaylist gets the expanded playlist.
                            Audio87930_PlaylistManager.currentPlaylist = playlist; /* now this playlist is loaded in memory */
                            expandedIntent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            this.sendBroadcast(expandedIntent);
                        }
                        // The save runs after the EXPANDED broadcast, so the status moves from
                        // EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
                        if (save) {
                            this.savePlaylist(playlist, filename);
                        }
                    } else {
                        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                        this.broadcastError(null, currentPlaylistId);
                    }
                } else {
                    // No playlist in memory to expand, so the error carries neither filename nor
                    // playlist id.
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Null when nothing has been loaded or expanded in this process, which
                // savePlaylist turns into ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87930.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }
}
