package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves playlist files.
 *
 * It accepts Intents with the actions:
 * <ul>
 * <li>ACTION_LOAD. Parameters are the filename (EXTRA_FILENAME),
 * and the time after which the file is considered to be stale (EXTRA_MAX_AGE_MILLISECS).</li>
 * <li>ACTION_SAVE. Parameter is the filename to save to (EXTRA_FILENAME).</li>
 * <li>ACTION_EXPAND. Parameters are the resource ids of the file, title,
 * description and track type arrays, and optionally a filename
 * (EXTRA_FILENAME with EXTRA_SAVE_AFTER_EXPANDING) to save the expanded playlist to.</li>
 * <li>ACTION_CANCEL. The current action is cancelled</li>
 * </ul>
 * Results are broadcast with the actions PLAYLIST_LOADED, PLAYLIST_NOT_LOADED,
 * PLAYLIST_EXPANDED, PLAYLIST_SAVED and ERROR.
 *
 * The current status is also stored in the shared preferences, so that
 * the static methods can read it from any context.
 */
public class Audio87926_PlaylistManager extends IntentService {
    /**
     * Action names carry this class's own segment, so each manager class answers only to its own
     * actions.
     */
    private static final String ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.action.CANCEL";

    /**
     * Result actions are per class as well; a receiver must register for exactly these strings to
     * hear this manager.
     */
    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys have no per-class segment, so the same keys serve every manager class.
     */
    private static final String EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String managerExtraStatus = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";
    /**
     * Same text as EXTRA_FILENAME, so a result's filename is read with the key used to request it;
     * keep the two equal.
     */
    private static final String managerExtraFilename = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    private static final String managerExtraPlaylistId = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * A preferences file per class, so each manager class persists its own status and the static
     * readers see only that one.
     */
    private static final String managerPrefs = "com.dalsaDex.Holy.Quran.offline.Audio87926.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

    /**
     * The status of this manager.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Current playlist
     */
    private static Playlist currentPlaylist;

    /**
     * Store component of this service
     */
    private volatile PlaylistStorage fileStore;

    /**
     * Current expander, set when an expansion starts.
     */
    private volatile PlaylistExpander expander;

    /**
     * Flag indicating that the current operation has
     * been cancelled by a cancel intent.
     *
     * This flag is only modified by onStartCommand
     * and read by onHandleIntent.
     */
    private volatile boolean cancelled;


    /**
     * Returns the current playlist.
     *
     * @return the current playlist, or null if none has been set
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads status
     *
     * @return the current status of this manager, as read from
     * preferences. If no preferences, then returns UNKNOWN.
     */
    static PlaylistStatus readStatus(ContextWrapper context ) {
        // Falls back to UNKNOWN when the key was never written. valueOf throws
        // IllegalArgumentException for a stored name that is no longer an enum constant, so
        // renaming PlaylistStatus constants affects values already stored.
        PlaylistStatus s = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(managerPrefs, MODE_PRIVATE);

        if (null != prefs) {
            if (prefs.contains(PREF_STATUS)) {
                String status = prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());

                s = PlaylistStatus.valueOf(status);
            } // if preference found
        } // if preferences found


        return s;
    }


    /**
     * Sets the current playlist.
     *
     * @param playlist to set, can be null
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns a flag indicating whether the manager
     * is in the expanding status.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the persisted value, not the instance field, so it works from any component
        // without a reference to the running service.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns a flag indicating whether the manager
     * is in the loading or expanding statuses, when
     * such an operation is ongoing.
     *
     * @param context context in which this call is being made
     * @return true if currently expanding or loading
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // True from the moment an operation sets LOADING or EXPANDING until it sets a later
        // status.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns a flag indicating whether the manager
     * is in the saving or expanding statuses, when
     * such an operation is ongoing.
     *
     * @param context context in which this call is being made
     * @return true if currently expanding or saving
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // An expand with auto-save passes through EXPANDED between EXPANDING and SAVING, so this
        // returns false for that moment.
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Constructs a new instance.
     */
    public Audio87926_PlaylistManager() {
        // The name is given to the IntentService worker thread, on which intents are handled one
        // at a time.
        super("Audio87926_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // cancel the file store if busy, except when saving
        if (status != PlaylistStatus.SAVING) {
            // status is volatile because onDestroy runs on the main thread while the worker thread
            // sets it.
            if (null != fileStore && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }


        // cancel the expander if busy
        if (null != expander && (expander.isPending() || expander.isRunning())) {
            // The field keeps the last expander after it finishes, hence the busy check before
            // cancelling.
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread; a cancel intent reaches here only after the intents queued before
     * it, so cancellation is acted on in onStartCommand.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(null != intent) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // default maximum age is one day
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // A null or empty filename goes straight to ERROR_LOADING. The default of 86400000
                // ms is 24 × 60 × 60 × 1000; zero or less disables the age check.
                if (null != filename && !"".equals(filename)) {
                    // loadPlaylist replaces fileStore, so a cancel arriving during the load marks
                    // this new store.
                    Playlist list = loadPlaylist(filename, maxAge);

                    // broadcast result only if not cancelled
                    if (!cancelled && (null == fileStore || !fileStore.isCancelled()) &&
                            (null == expander || !expander.isCancelled())
                            ) {
                        // currentPlaylist changes only on a load that was neither cancelled nor
                        // empty; a cancelled load keeps the previous playlist.
                        if (null != list) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = list;
                            broadcastIntent.putExtra(managerExtraFilename, filename);
                            sendBroadcast(broadcastIntent);

                        } else {
                            // broadcast the fact that the playlist was not loaded, with status and filename
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Carries whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
                            broadcastIntent.putExtra(managerExtraStatus, status.name());
                            broadcastIntent.putExtra(managerExtraFilename, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else { // cancelled
                        // The status must be set before broadcastError, which reads the field.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else { // missing file name
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Read once so the whole expansion works on one playlist even if
                // setCurrentPlaylist runs meanwhile.
                Playlist p = currentPlaylist;

                if (null != p) {
                    boolean autoSave = false;

                    // extract current playlist ID for use in
                    // case of errors
                    String playlistId = p.getId();

                    // All four ids default to 0; getStringArray throws Resources.NotFoundException
                    // for an id that does not exist, so callers must supply every id.
                    int tracksId = intent.getIntExtra(EXTRA_FILES_RES_ID,0);
                    int  titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int  descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int  trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    // EXTRA_FILENAME names the save target here; saving happens only when
                    // EXTRA_SAVE_AFTER_EXPANDING is also true.
                    String saveAfterExpandingName = intent.getStringExtra(EXTRA_FILENAME);

                    if (!"".equals(saveAfterExpandingName))
                        autoSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;

                    // skip expansion if cancelled
                    if (cancelled) {
                       setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                       broadcastError(null, p.getId());
                       return;
                    }
                    else if (null != p) {
                        Resources res = getResources();

                        if (null != res) {
                            // A new expander per expansion; the field lets onStartCommand and
                            // onDestroy cancel it from the main thread.
                            expander = new PlaylistExpander(p);

                            if (null != expander) {
                                String[] tracksArr = res.getStringArray(tracksId);
                                String[] titlesArr = res.getStringArray(titlesId);
                                String[] descriptionsArr = res.getStringArray(descriptionsId);
                                String[] trackTypesArr = res.getStringArray(trackTypesId);
                                expandedPlaylist = expander.addTracks(tracksArr, titlesArr, descriptionsArr, trackTypesArr).build();

                            }// if expander created
                        } // if (null != res
                    }

                    // broadcast result only if the expander was not cancelled
                    if (null != expander && expander.isCancelled()) {
                        // Cancellation wins over a built result: the expanded playlist is
                        // discarded and currentPlaylist kept.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if(null != expandedPlaylist) {
                        // EXPANDED is committed before the broadcast so a receiver calling
                        // readStatus sees it.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (null != expandedPlaylist) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replacing the current playlist means a later ACTION_SAVE writes the
                            // expanded form.
                            currentPlaylist = expandedPlaylist;
                            // The success broadcast carries the expanded playlist's id, while
                            // error broadcasts carry the id from before expansion.
                            broadcastIntent.putExtra(managerExtraPlaylistId, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // save the expanded playlist if requested
                        if (autoSave) {
                            // Saving then sets SAVING and SAVED or ERROR_SAVING, overwriting
                            // EXPANDED after its broadcast has gone out.
                            savePlaylist(expandedPlaylist, saveAfterExpandingName);
                        }
                    } else {
                        // broadcast the fact that the playlist could not be expanded, with the generic playlist ID
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else { // no playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // Without a current playlist the error carries neither filename nor id; a load
                    // or setCurrentPlaylist must come first.
                    broadcastError(null, null);
                }


            } else if (ACTION_SAVE.equals(action)) {
                // Saves currentPlaylist as it stands, expanded or not; savePlaylist replaces this
                // status with SAVED or ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a cancel takes
     * effect while an earlier intent is still being handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            final String action = intent.getAction();
            // cancel the file store and expander and stop the service
            if (ACTION_CANCEL.equals(action)) {
                // Set first so onHandleIntent sees it even when no store or expander exists yet.
                // Only ever set to true on this instance.
                cancelled = true;
                if (null != fileStore) {
                    fileStore.state = TaskState.CANCELLED;
                }

                if (null != expander) {
                    expander.cancel();
                }
                // stopSelf() with no id stops the service whatever other start requests are
                // pending.
                stopSelf();
            }
        }
        // The super call queues the intent for onHandleIntent, the cancel intent included, where
        // it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Loads a playlist from a file.
     *
     * @param filename relative file name containing the playlist
     * @param maxAgeMillisecs maximum time after which file contents
     * are considered stale. If age exceeds this time, then the
     * status is set to STALE and no playlist is returned.
     *
     * @return the playlist read. If null, operation failed, and
     * status is updated for reporting.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist list = null;
        // A new store per load; the field lets onStartCommand and onDestroy mark it cancelled.
        fileStore = new PlaylistStorage();

        if (null != fileStore) {

            try {
                // Taken before opening so the time spent in open does not count toward the file's
                // age.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);

                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long lastModifiedTime = fileStore.timestamp;
                    long age = now - lastModifiedTime;

                    // A negative age, a modification time after now, counts as stale. With the
                    // default 86400000: modified 90000000 ms ago gives STALE, 3600000 ms ago gives
                    // FRESH.
                    if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        list = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                    }
                } else if (!fileStore.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException e) {
                // Java requires this catch before IOException, its superclass; a missing file is
                // reported as NOT_FOUND, apart from other read errors.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }


        } // fileStore != null


        return list;
    } // loadPlaylist


    /**
     * Saves the provided playlist to a file.
     *
     * @param playlist playlist to save
     * @param filename relative file name to which to save
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, as with ACTION_SAVE before any load, or a null or empty name ends at
        // ERROR_SAVING; the broadcast carries the filename only when non-null.
        if (null == playlist || null == filename || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // Set again here because the auto-save path after expansion arrives with EXPANDED.
        setStatus(PlaylistStatus.SAVING);
        // Replaces the field, so a cancel during the write marks this store, while onDestroy
        // leaves it alone under SAVING.
        fileStore = new PlaylistStorage(playlist);

        if (null == fileStore) {
            return;
        }

        try {
            fileStore.save(this, filename);
            // SAVED is committed before the broadcast so receivers reading the status see the
            // final value.
            setStatus(PlaylistStatus.SAVED);
            Intent broadcastIntent = new Intent();

            broadcastIntent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(managerExtraFilename, filename);
            sendBroadcast(broadcastIntent);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }


    } // savePlaylist


    /**
     * Sets the current status of this manager and stores it
     * in the preferences, where the static methods read it.
     *
     * @param status status to set
     */
    private void setStatus(PlaylistStatus status ) {
        // The field is updated first so onDestroy on the main thread sees the new value without
        // waiting for the write.
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(managerPrefs,  MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();

            if (null != editor) {
                editor.putString(PREF_STATUS, status.name());
                // commit() writes synchronously, so the status is stored before the next broadcast
                // goes out and a receiver's readStatus sees it.
                editor.commit();
            } // if editor not null
        } // if prefs not null
    } // setStatus


    /**
     * Broadcasts an error with the current status, and the filename
     * and playlist ID if available.
     *
     * Optional parameters are null if not available.
     *
     * @param filename file name of the playlist, or null
     * @param playlistId current playlist id, or null
     */
    private void broadcastError(String filename, String playlistId) {
        // Reads this.status, so callers set the final status first; every call site does.
        Intent intent = new Intent();

        intent.setAction(ACTION_BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(managerExtraStatus, status.name());

        if (null != filename) {
            intent.putExtra(managerExtraFilename, filename);
        }

        if (null != playlistId) {
            intent.putExtra(managerExtraPlaylistId, playlistId);
        }

        // Implicit broadcast with only action and category; any receiver registered for this
        // class's error action gets it.
        sendBroadcast(intent);
    } // broadcastError

}
