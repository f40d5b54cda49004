/*
 * Handles playlist load, expand and save requests as an IntentService: onHandleIntent takes queued
 * intents one by one on a worker thread and branches on the action, and onStartCommand intercepts
 * cancel requests on the main thread first. Each step stores a PlaylistStatus in a field and in a
 * private preferences file, which the static helpers read from any context. Outcomes are
 * broadcast, and a loaded or expanded playlist is placed in a static field before its broadcast,
 * where getCurrentPlaylist returns it. Expansion and saving use that stored playlist, so a load or
 * setCurrentPlaylist must come first.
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

public class Audio87910_PlaylistManager extends IntentService {

    /** intent actions */
    private static final String ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.action.LOAD";
    /**
     * Private action strings with a class-specific segment; requests whose action matches none of
     * them are ignored by onHandleIntent and onStartCommand.
     */
    private static final String ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.action.CANCEL";

    /** intent extra keys */
    public static final String EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";
    /**
     * The extra keys, unlike the action and broadcast names, have no class-specific segment.
     */
    public static final String EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * A long; ACTION_LOAD falls back to 86400000 ms when it is absent, and zero or a negative
     * value disables the age check.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
/**
 * Used only by ACTION_EXPAND; true means the expanded playlist is saved to EXTRA_FILENAME after
 * the EXPANDED broadcast.
 */
public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /** preference file, keys */
    public static final String PREFERENCES_FILE = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager";
    /**
     * setStatus stores the enum name under this one key, and getStatus restores it with valueOf.
     */
    private static final String PREFS_STATUS = "STATUS";

    /** intent broadcasts */
    public static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.ERROR";
    /**
     * All broadcasts carry CATEGORY_DEFAULT; EXPANDED sends the playlist id, LOADED and SAVED send
     * the filename, NOT_LOADED sends status and filename, and ERROR sends the status with any
     * non-null filename or id.
     */
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87910.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /**
     * Shared by every instance because it is static; only a successful load or expansion in
     * onHandleIntent replaces it.
     */
    private static Playlist currentPlaylist = null;
    /** state */
    private volatile boolean cancelled;
    /**
     * volatile because the worker thread writes it and onStartCommand and onDestroy read it on the
     * main thread; it holds the latest load or save task even after that task ends.
     */
    private volatile PlaylistStorage playlistStorage;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Tracks the last setStatus value; broadcastError and the NOT_LOADED broadcast send it, so the
     * status has to be set before either is sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Returns the current/default playlist.
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Loads the playlist stored in the specified file.
     *
     * @param filename the filename of the playlist to load
     * @param maxAge the maximum age (milliseconds) of an acceptable playlist
     * @return the playlist (or null if we could not load it)
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        // Returned as null for a missing, failed, cancelled or stale file; only the status set
        // below distinguishes them.
        Playlist playlist = null;

        /** peek, update status, maybe load the playlist, maybe not. */
        playlistStorage = new PlaylistStorage();
        if (playlistStorage != null) {
            try {
                // Captured before reading so the playlist's age counts from the start of this
                // request.
                final long now = System.currentTimeMillis();
                // The storage is held in the field, not a local, so onStartCommand or onDestroy
                // can mark it CANCELLED while open or read runs. If open ends cancelled, no status
                // is set here and the caller's status remains; if it fails, ERROR_LOADING is set.
                playlistStorage.load(this, filename);

                /**
                 * if opening was neither cancelled nor failed,
                 * determine whether the playlist is "fresh" or "stale".
                 */
                if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
                    // Example: maxAge 3600000 and a timestamp 4000000 ms ago give elapsed 4000000
                    // > 3600000, so STALE; a timestamp ahead of now gives a negative elapsed, also
                    // STALE.
                    final long elapsed = now - playlistStorage.timestamp;
                    if (maxAge > 0 && (elapsed < 0 || elapsed > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // load the playlist
                        playlist = playlistStorage.getPlaylist(this);
                        // Set to FRESH whatever getPlaylist returns, so a null here would be
                        // broadcast as NOT_LOADED with status FRESH.
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!playlistStorage.isCancelled()) {
                    // A cancelled storage skips this, and onHandleIntent then records
                    // CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // The FileNotFoundException catch must precede the IOException one because it is a
                // subclass; it maps a missing file to NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the stored status, not the field, so it works with no instance running; without the
     * key it returns UNKNOWN, and an unknown stored name makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus st = PlaylistStatus.UNKNOWN;
        final SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(PREFS_STATUS)) {
                final String val = settings.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
                st = PlaylistStatus.valueOf(val);
            }
        }
        return st;
    }

    /**
     * Sets the playlist to use as the default playlist.
     *
     * @param playlist the playlist to use
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves the playlist for later use.
     *
     * @param playlist the playlist to save
     * @param filename the file to save the playlist to
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename is reported as ERROR_SAVING before any
        // storage is created.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // While the status is SAVING, onDestroy leaves this storage alone.
            setStatus(PlaylistStatus.SAVING);
            // Overwrites the storage from any earlier load, so cancel and onDestroy now act on
            // this save.
            playlistStorage = new PlaylistStorage(playlist);
            if (playlistStorage != null) {
                try {
                    playlistStorage.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    // Notify listeners that the playlist has been saved.
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * commit blocks until the value is written, so getStatus called afterwards sees it.
     */
    private void setStatus(PlaylistStatus st) {
        status = st;

        // now, persist
        final SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor e = settings.edit();
            if (e != null) {
                e.putString(PREFS_STATUS, st.name());
                e.commit();
            }
        }
    }

    /**
     * Relies on the status field for EXTRA_STATUS, so callers set the failure status before
     * calling; null filename or id are simply left out.
     */
    private void broadcastError(String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Preference-backed and static, so it can be polled from any context; it stays true until some
     * later status is written.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * Also true briefly for a load whose filename is about to be rejected, since LOADING is
     * written before that check.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }


    /**
     * ACTION_SAVE and savePlaylist both write SAVING, so this holds from the start of a save until
     * SAVED or ERROR_SAVING.
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    public Audio87910_PlaylistManager() {
        // IntentService uses this string as the name of its worker thread.
        super("Audio87910_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels a running or pending load, but skips storage while the status is SAVING so an
        // active save can complete.
        if (status != PlaylistStatus.SAVING && playlistStorage != null && (playlistStorage.isRunning() || playlistStorage.isPending())) {
            playlistStorage.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
            // The expander is stopped through cancel, whereas storage is stopped by setting its
            // state field.
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            // One request at a time, in queue order, on the worker thread; CANCEL intents reach
            // this method too, after onStartCommand has handled them.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The fallback 86400000 ms equals 24 hours.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // Load the stored playlist and report whether a usable one was found.

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAge);

                    /** if the playlist was not cancelled while it was loading or saving... */
                    if (!cancelled &&
                            (playlistStorage == null || !playlistStorage.isCancelled()) &&
                            (playlistExpander == null || !playlistExpander.isCancelled())) {
                        // Here a null playlist means loadPlaylist left STALE, NOT_FOUND,
                        // ERROR_LOADING or FRESH, and the broadcast passes that status on.
                        if (playlist == null) {
                            // Notify listeners that no usable playlist was loaded.
                            Intent ii = new Intent();
                            ii.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            ii.addCategory(Intent.CATEGORY_DEFAULT);
                            ii.putExtra(EXTRA_STATUS, status.name());
                            ii.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(ii);
                        } else {
                            if (playlist != null) {
                                // Notify listeners that the playlist has been loaded.
                                Intent ii = new Intent();
                                ii.setAction(BROADCAST_PLAYLIST_LOADED);
                                ii.addCategory(Intent.CATEGORY_DEFAULT);
                                // Assigned before the broadcast so receivers calling
                                // getCurrentPlaylist see the loaded playlist.
                                currentPlaylist = playlist;
                                ii.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(ii);
                            }
                        }
                    } else {
                        // Reached when the service flag, the storage or the expander shows a
                        // cancel, even if a playlist was read; the current playlist is not
                        // replaced.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Without a current playlist to build on, the error broadcast below carries
                // neither filename nor id.
                setStatus(PlaylistStatus.EXPANDING);

                final Playlist oldPlaylist = currentPlaylist;
                if (oldPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    final String playlistId = oldPlaylist.getId();
                    // A missing extra yields 0, never a valid resource id, so getStringArray would
                    // throw Resources.NotFoundException; each of the four ids is required.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int detailsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Example: with the flag set, a null filename still passes this test and
                    // savePlaylist reports ERROR_SAVING, whereas an empty filename disables
                    // saving.
                    final boolean storeExpandedPlaylist = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    Playlist newPlaylist = null;

                    // Do not proceed with expanding the playlist if cancelled
                    if (cancelled) {
                        // Once set by onStartCommand the flag is not cleared here, so every later
                        // expansion this instance handles takes this branch too.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.getId());
                    } else {
                        // Build the expanded playlist from the given resource arrays,
                        // keeping the ID of the current playlist.

                        if (oldPlaylist != null) {
                            final Resources resources = getResources();
                            if (resources != null) {
                                // The expander keeps the old id, name and modes; only the
                                // tracks come from the
                                // resource arrays. It is held in the field so a cancel can reach
                                // it mid-build.
                                playlistExpander = new PlaylistExpander(oldPlaylist);
                                if (playlistExpander != null) {
                                    final String[] arrayFilenames = resources.getStringArray(filesResId);
                                    final String[] arrayTitles = resources.getStringArray(titlesResId);
                                    final String[] arrayDetails = resources.getStringArray(detailsResId);
                                    final String[] arrayTrackTypes = resources.getStringArray(typesResId);

                                    // addTracks returns the same expander, and build turns it into
                                    // the expanded playlist.
                                    newPlaylist = playlistExpander
                                            .addTracks(arrayFilenames, arrayTitles, arrayDetails, arrayTrackTypes)
                                            .build();
                                }
                            }
                        }
                    }

                    // If we were cancelled during expansion, set the status and do not update
                    // the current playlist (one way or another).
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // Cancelled before expanding; already reported above.
                    } else if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Only reached when no early cancel was reported, since the status test
                        // runs first; a cancel that arrived during build discards whatever it
                        // produced.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (newPlaylist == null) {
                            // This also catches the case where getResources returned null and no
                            // expander was built.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        } else {
                            // Written before the broadcast and the optional save, so a save then
                            // moves the status on to SAVING and then SAVED or ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);

                            // Notify listeners that the playlist has been expanded.
                            if (newPlaylist != null) {
                                final Intent ii = new Intent();
                                ii.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                ii.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaced before sending so a receiver that gets the id can fetch
                                // the expanded playlist via getCurrentPlaylist.
                                currentPlaylist = newPlaylist;
                                ii.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                                sendBroadcast(ii);
                            }

                            // if we are supposed to save the expanded playlist, do it now
                            if (storeExpandedPlaylist) {
                                savePlaylist(newPlaylist, filename);
                            }
                        }
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Uses the current playlist; if there is none or the filename is missing or empty,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Set on the main thread before the intent joins the queue, so cancellation
                // reaches a request onHandleIntent is already running; nothing in this class
                // clears it.
                cancelled = true;
                if (playlistStorage != null) {
                    // loadPlaylist and onHandleIntent observe this through isCancelled.
                    playlistStorage.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf ends the service whatever is still queued, which triggers onDestroy;
                // the intent is still passed to super, and onHandleIntent does nothing for CANCEL.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
