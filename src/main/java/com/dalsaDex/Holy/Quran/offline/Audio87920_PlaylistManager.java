/*
 * Handles LOAD, EXPAND and SAVE intents one at a time on the IntentService worker thread and
 * reports each outcome as a broadcast with category DEFAULT. A LOAD reads a playlist file via
 * PlaylistStorage into the static currentPlaylist, an EXPAND rebuilds that playlist from four
 * string-array resources via PlaylistExpander and may save it, and a SAVE writes currentPlaylist
 * out. setStatus keeps each status both in a volatile field and in SharedPreferences, which the
 * static query helpers read. Extra keys are the same strings as in Audio87919_PlaylistManager, but
 * the action, broadcast and preference names are this class's own, so the two keep separate stored
 * statuses. CANCEL is acted on in onStartCommand on the main thread.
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
 * IntentService that loads, expands and saves playlists.
 * <p/>
 * Playlist manager uses SharedPreferences to persist its status across instances.
 */
public class Audio87920_PlaylistManager extends IntentService {

    // Constants
    private static final String SHARED_PREFERENCES_NAME =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager";
    /**
     * Key under which setStatus writes, and readStatus reads, the status constant name.
     */
    private static final String SHARED_PREFERENCES_KEY_STATUS = "STATUS";
    private static final String ACTION_PLAYLIST_LOAD =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.LOAD";
    private static final String ACTION_PLAYLIST_SAVE =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.SAVE";
    private static final String ACTION_PLAYLIST_EXPAND =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.EXPAND";
    private static final String CANCEL_ACTION =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR =
            "com.dalsaDex.Holy.Quran.offline.Audio87920.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_PLAYLIST_ID =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STRING_ARRAY_RESOURCE_ID =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RESOURCE_ID =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RESOURCE_ID =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RESOURCE_ID =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER =
            "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";

    // Class variables
    private static Playlist currentPlaylist;

    // Workin variables
    private volatile PlaylistExpander expander;
    /**
     * Written on the worker thread by loadPlaylist and savePlaylist and read on the main thread by
     * onStartCommand and onDestroy, hence volatile. Each new load or save replaces it.
     */
    private volatile PlaylistStorage storage;
    /**
     * Last status passed to setStatus. Error and NOT_LOADED broadcasts copy it into EXTRA_STATUS,
     * so the status must be set before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by CANCEL and never reset here. LOAD and EXPAND requests that reach their cancel
     * checks on this instance afterwards report cancellation.
     */
    private volatile boolean cancelled;


    public Audio87920_PlaylistManager(){
        // The name labels the worker thread IntentService uses for onHandleIntent.
        super("Audio87920_PlaylistManager");
    }

    /**
     * Called on the one worker thread, so requests run in queue order without overlap. A null
     * intent or an unrecognised action is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PLAYLIST_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // A null or empty name fails at once with ERROR_LOADING; with null, the error
                // broadcast carries no filename extra.
                if (fileName == null
                        || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                    return;
                }

                // loadPlaylist installs a new storage, so the check below also sees a cancel sent
                // while the file was being read.
                final Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
                // A cancel overrides the load result, so even a playlist read in full is discarded
                // and does not become currentPlaylist.
                if (cancelled
                        || (storage != null && storage.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(fileName, null);
                } else {
                    // A null playlist carries whatever status loadPlaylist left: STALE, NOT_FOUND,
                    // ERROR_LOADING, or still LOADING when storage was cancelled after
                    // open.
                    if (playlist != null) {
                        final Intent bcastIntent = new Intent();
                        bcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist is replaced before the broadcast is sent, so receivers
                        // that call getCurrentPlaylist get the loaded playlist.
                        currentPlaylist = playlist;
                        bcastIntent.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(bcastIntent);
                    } else {
                        final Intent bcastIntent = new Intent();
                        bcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        bcastIntent.putExtra(EXTRA_STATUS, status.name());
                        bcastIntent.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(bcastIntent);
                    }
                }
            } else if (ACTION_PLAYLIST_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND depends on a playlist set by an earlier LOAD or by setCurrentPlaylist.
                // Without one it ends with ERROR_EXPANDING and a broadcast with no ids.
                Playlist playlist = currentPlaylist;
                final String playlistId;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // Taken before the rebuild so the error broadcasts below can name the playlist
                // even when the rebuild gives null.
                playlistId = playlist.getId();
                // An absent extra yields 0, not a valid resource id, so the matching
                // getStringArray call throws Resources.NotFoundException.
                final int filesResId = intent.getIntExtra(EXTRA_STRING_ARRAY_RESOURCE_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RESOURCE_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RESOURCE_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RESOURCE_ID, 0);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // A null fileName passes this test when EXTRA_SAVE_AFTER is true. savePlaylist
                // then reports ERROR_SAVING once EXPANDED has been broadcast.
                final boolean saveAfterExpanding =
                        !"".equals(fileName)
                                && intent.getBooleanExtra(EXTRA_SAVE_AFTER, false);

                // A cancelled expand returns after its CANCELLED_EXPANDING broadcast.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.getId());
                    playlist = null;
                    return;
                } else {
                    if (playlist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field first so onStartCommand or onDestroy can cancel
                            // this expander while it works.
                            expander = new PlaylistExpander(playlist);

                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The rebuilt playlist keeps id, name and modes, and takes its
                                // tracks from the four arrays.
                                playlist = expander
                                        .addTracks(files,
                                                titles,
                                                descriptions,
                                                trackTypes)
                                        .build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                }
                // Checked after build, so a cancel during the rebuild wins over a returned
                // playlist. The old currentPlaylist then stays in place.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (playlist != null) {
                        final Intent bcastIntent = new Intent();
                        bcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The rebuilt playlist replaces currentPlaylist, so a later SAVE writes
                        // the expanded version.
                        currentPlaylist = playlist;
                        bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                        sendBroadcast(bcastIntent);
                    }
                    // The save follows the EXPANDED broadcast, so listeners see EXPANDED and then
                    // SAVED or ERROR.
                    if (saveAfterExpanding) {
                        savePlaylist(playlist, fileName);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_PLAYLIST_SAVE.equals(action)) {
                // SAVE takes currentPlaylist as it stands when the worker reaches this intent.
                // savePlaylist sets SAVING again or ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (CANCEL_ACTION.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread for every start request before queuing, so CANCEL takes effect
     * while the worker is still busy with an earlier intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (CANCEL_ACTION.equals(action)) {
                // Set flag to cause termination of progressive loading operation, if any
                cancelled = true;
                if (storage != null) {
                    // Marks the latest storage task cancelled whether it is loading or saving.
                    // onDestroy, by contrast, leaves a save running.
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf runs before super queues this intent; when onHandleIntent reaches a
                // CANCEL it does nothing.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads playlist from specified file unless the file is older than the given maximum age.
     *
     * @param fileName - specified playlist file name to load the playlist file from
     * @param maxAge   - maximum age of the playlist file in milliseconds; zero or less disables the check
     * @return - deserialized playlist in memory
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        storage = new PlaylistStorage();
        if (storage != null) {
            try {
                // Taken before loading, so read time does not add to the age.
                final long now = System.currentTimeMillis();
                storage.load(this, fileName);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    // Example with the default maxAge of 86400000 ms: a timestamp 600000 ms old is
                    // within the limit and FRESH, while one 100000000 ms old is STALE. A timestamp
                    // ahead of now gives a negative age and is also STALE.
                    long age = now - storage.timestamp;
                    // STALE leaves playlist null even though the file was read. A maxAge of zero
                    // or less skips the age test.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (storage.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException comes before its superclass IOException so a missing file
                // is told apart as NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Non-null only for a load that was neither cancelled, failed nor stale.
        return playlist;
    }

    /**
     * Saves playlist to specified file.
     *
     * @param playlist - playlist to save
     * @param fileName - playlist file name to save the playlist file to
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        // Covers both a SAVE with no current playlist and a save-after EXPAND without a usable
        // name.
        if (playlist == null
                || fileName == null
                || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Each save gets its own storage, replacing the field, so cancel and onDestroy act on this
        // save.
        storage = new PlaylistStorage(playlist);
        if (storage != null) {
            try {
                storage.save(this, fileName);
                // Reached only when save returned without an IOException.
                setStatus(PlaylistStatus.SAVED);
                final Intent bcastIntent = new Intent();
                bcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                bcastIntent.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(bcastIntent);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(fileName, null);
            }
        }
    }

    /**
     * Persists playlist manager status in shared preferences.
     */
    private void setStatus(PlaylistStatus status) {
        // Assigned first so a broadcast sent right after carries the same status that was stored.
        this.status = status;
        final SharedPreferences preferences =
                getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(SHARED_PREFERENCES_KEY_STATUS, status.name());
                // commit waits for the write. Every call to setStatus comes from onHandleIntent,
                // so the wait happens on the worker thread.
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts error message, includes optional filename and playlist ID.
     */
    private void broadcastError(String fileName, String playlistId) {
        final Intent bcastIntent = new Intent();
        bcastIntent.setAction(BROADCAST_ERROR);
        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the status field, so callers set the error status first. Null fileName or
        // playlistId values are simply left out.
        bcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            bcastIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(bcastIntent);
    }

    /**
     * Returns saved playlist manager status from shared preferences.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        // UNKNOWN is returned when no status has been stored yet in this class's preferences file.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        final SharedPreferences preferences =
                wrapper.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains(SHARED_PREFERENCES_KEY_STATUS)) {
            // valueOf throws IllegalArgumentException for a string that is not a constant name;
            // setStatus writes only name() values.
            result = PlaylistStatus.valueOf(preferences.getString(SHARED_PREFERENCES_KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Returns the current playlist, or null if none is set.
     */
    static Playlist getCurrentPlaylist() {
        // Static, so it survives each service instance and feeds the next EXPAND or SAVE.
        return currentPlaylist;
    }

    /**
     * Sets current playlist reference to specified playlist. If specified
     * playlist is null, sets current playlist reference to null.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // Lets other code set or clear the playlist that EXPAND and SAVE use. With null, the next
        // EXPAND reports ERROR_EXPANDING and the next SAVE ERROR_SAVING.
        currentPlaylist = playlist;
    }

    /**
     * Returns true if expand operation is in progress.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        // Based on the stored status only, so an EXPANDING left behind by a process that ended
        // mid-expand still reads as expanding.
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns true if either loading or expanding is in progress.
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns true if either saving or expanding is in progress.
     */
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancel pending or running storage work unless a save is in progress
        if (status != PlaylistStatus.SAVING) {
            // Skipped while saving, so a file write in progress can complete when the service is
            // destroyed.
            if (storage != null && (storage.isPending() || storage.isRunning())) {
                storage.state = TaskState.CANCELLED;
            }
        }
        // Cancel currently active playlist expander, if any.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            // Cancels the expander only while it is pending or running.
            expander.cancel();
        }
        super.onDestroy();
    }
}
