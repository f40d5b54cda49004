/*
 * Serves load, expand and save requests for a playlist, one at a time, on an IntentService worker
 * thread, with the working playlist held in a static field that callers set first and read after.
 * Each stage records its PlaylistStatus in a field and in a private SharedPreferences file, which
 * readStatus and the is… helpers poll, and each outcome goes out as a broadcast. Loading uses a
 * PlaylistStorage that also checks the data's age, expanding adds tracks from four string-array
 * resources to a PlaylistExpander seeded from the current playlist, and saving writes through a
 * new PlaylistStorage. Cancel intents are caught in onStartCommand on the main thread, where they
 * can set a flag and cancel a store or expander that is still working.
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

import static com.dalsaDex.Holy.Quran.offline.PlaylistStatus.*;

/*
    IMPORTANT: Before expanding or saving,
               the current playlist must be set by using:
               setCurrentPlaylist(playlist)

    Send an intent to service specifying one of the following actions:
    - Load one of the saved playlists into current playlist
        intent.setAction(ACTION_LOAD),
        Include extra: EXTRA_FILENAME

    - Expand (from built-in resources) the current playlist
        intent.setAction(ACTION_EXPAND),
        Include extras: EXTRA_FILES_RES_ID, EXTRA_TITLES_RES_ID,
        EXTRA_DESCRIPTIONS_RES_ID, EXTRA_TRACK_TYPES_RES_ID,
        EXTRA_SAVE_AFTER_EXPANDING (optional), EXTRA_FILENAME (optional)

    - Save the current playlist into a file
        intent.setAction(ACTION_SAVE),
        Include extra: EXTRA_FILENAME

    - Cancel the current task
        intent.setAction(ACTION_CANCEL)

    - Poll the last known status (from SharedPreferences)
        readStatus()

    The service will broadcast one of the following intent actions:
    - PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
    - PLAYLIST_EXPANDED
    - PLAYLIST_SAVED
    - ERROR

    The broadcasts will include extras (via intent.getStringExtra()):
    - EXTRA_STATUS (status name), EXTRA_FILENAME, EXTRA_PLAYLIST_ID

    The current playlist (a Playlist object) is accessible by:
        getCurrentPlaylist()

*/

public class Audio87928_PlaylistManager extends IntentService {

    /**
     * Shared by all instances of this class and by callers of getCurrentPlaylist and
     * setCurrentPlaylist; this service replaces it only after a fresh load or a finished expand.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() { return currentPlaylist; }
    /**
     * Volatile since the main thread reads these in onStartCommand and onDestroy while the worker
     * thread assigns them; every load or save creates a new PlaylistStorage here.
     */
    private volatile PlaylistStorage store;
    private volatile PlaylistExpander expander;
    /**
     * Mirrors the last value passed to setStatus; broadcastError and the not-loaded broadcast read
     * it, so setStatus has to come first.
     */
    private volatile PlaylistStatus status = UNKNOWN;
    /**
     * Raised by a cancel intent and never reset here, so it stays true for the rest of this
     * instance's life and makes later loads and expands report cancellation.
     */
    private volatile boolean cancelled;


    /**
     * Action, broadcast and preference names carry this class's own segment while the EXTRA_ keys
     * are common, so this class keeps its own status file yet reads the same extras.
     */
    public static final String
        ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.action.LOAD",
        ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.action.EXPAND",
        ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.action.SAVE",
        ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.action.CANCEL",
    PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.broadcast.PLAYLIST_LOADED",
    PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
    PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
    PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.broadcast.PLAYLIST_SAVED",
    ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager.broadcast.ERROR",
    EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME",
    EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID",
    EXTRA_TITLES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID",
    EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
    EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
    EXTRA_PLAYLIST_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID",
    EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
    EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS",
    PREF_FILE_KEY = "com.dalsaDex.Holy.Quran.offline.Audio87928.PlaylistManager",
    STATUS_KEY = "STATUS";

    /**
     * One day: 24 * 60 * 60 * 1000 = 86,400,000 ms, computed in int without overflow and then
     * widened to long.
     */
    public static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * The string given to super names the worker thread IntentService starts.
     */
    public Audio87928_PlaylistManager() {
        super("Audio87928_PlaylistManager");
    }

    /**
     * Returns a playlist only when it is fresh. Otherwise it returns null with status NOT_FOUND,
     * STALE or ERROR_LOADING, or with status still LOADING if the store reports cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist result = null;
        if ((store = new PlaylistStorage()) != null) {
            try {
                // Taking the time before loading keeps the read time itself out of the computed
                // age.
                long time = System.currentTimeMillis();
                store.load(this, filename);
                if (!this.store.isCancelled() && !this.store.isFailed()) {
                    // Age runs from the timestamp the store reports for the saved data; a
                    // timestamp 90,000,000 ms old exceeds the default 86,400,000 and yields STALE.
                    long age = time - this.store.timestamp;
                    // A non-positive limit accepts any age; a negative age, from a timestamp later
                    // than the reference time, counts as stale.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        result = this.store.getPlaylist(this);
                        setStatus(FRESH);
                    } else setStatus(STALE);
                } else if (!this.store.isCancelled()) setStatus(ERROR_LOADING);
            }
            catch (FileNotFoundException e) { setStatus(NOT_FOUND); }
            catch (IOException e) { e.printStackTrace(); setStatus(ERROR_LOADING); }
        }
        return result;
    }

    /**
     * Fails with ERROR_SAVING before creating storage when the playlist is null or the filename is
     * null or empty.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(ERROR_SAVING); broadcastError(filename, null); return; }

        // While the status is SAVING, onDestroy leaves the store running, so a save in progress is
        // not cancelled by shutdown.
        setStatus(SAVING);
        if ((store = new PlaylistStorage(playlist)) != null) try {
            store.save(this, filename);
            setStatus(SAVED);
            Intent broadcast = new Intent();
            broadcast.setAction(PLAYLIST_SAVED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra(EXTRA_FILENAME, filename);
            this.sendBroadcast(broadcast);
            return;
        }
        catch (IOException e) { e.printStackTrace(); }

        // Only reached after an IOException from save, since success returns early.
        setStatus(ERROR_SAVING); broadcastError(filename, null);
    }

    /**
     * commit finishes the write before returning, so a readStatus call made after this sees the
     * new status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPref = this.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Gives UNKNOWN when nothing is stored; a stored name that is not a PlaylistStatus constant
     * makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = UNKNOWN;
        SharedPreferences sharedPref = contextWrapper.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE);
        if (sharedPref != null && sharedPref.contains(STATUS_KEY))
            result = PlaylistStatus.valueOf(sharedPref.getString(STATUS_KEY, UNKNOWN.name()));
        return result;
    }
    /**
     * These helpers each read the persisted status once and test it against the named states.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == LOADING || status == EXPANDING;
    }
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == SAVING || status == EXPANDING;
    }
    /**
     * Has to be called before ACTION_EXPAND or ACTION_SAVE is sent, because both use
     * currentPlaylist when their intent is handled.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The broadcast's EXTRA_STATUS reflects the status field, meaning the value setStatus last
     * stored; filename and playlist id are included only when not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(ERROR); broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) broadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        this.sendBroadcast(broadcast);
    }

    @Override
    @SuppressWarnings("unused")
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels a running or pending store unless a save is under way, and cancels a running or
        // pending expander in every case, before the service stops.
        if (status != SAVING && store != null && (store.isRunning() || store.isPending()))
            store.state = TaskState.CANCELLED;
        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Persisting LOADING up front lets isLoadingOrExpanding report the request right
                // away.
                setStatus(LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day when the extra is absent; 0 or a negative value accepts data
                // of any age.
                long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                // An absent or empty filename skips loading and ends with ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // broadcast results or status
                    if (cancelled || (store != null && store.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        // Cancellation wins over success: a fresh playlist is still dropped and
                        // CANCELLED_LOADING broadcast if the flag, the store or an expander from
                        // an earlier request reports cancelled.
                        setStatus(CANCELLED_LOADING); broadcastError(filename, null); }
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_LOADED); broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist changes only on a fresh, non-null load.
                            currentPlaylist = playlist;
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            this.sendBroadcast(broadcast); } }
                    else {
                        // No playlist and no cancellation; EXTRA_STATUS carries the status
                        // loadPlaylist left, for example NOT_FOUND, STALE or ERROR_LOADING.
                        Intent broadcast = new Intent();
                        broadcast.setAction(PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        this.sendBroadcast(broadcast); }
                }
                else { setStatus(ERROR_LOADING); broadcastError(filename, null); }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is persisted before any checks, so isExpanding is true from the start
                // of handling.
                setStatus(EXPANDING);
                // The request works on this snapshot, so calling setCurrentPlaylist during the
                // expand does not change it.
                final Playlist init = currentPlaylist;
                Playlist expanded = null;
                String playlistId = null;
                if (init != null) { playlistId = init.getId();
                    // Missing extras give resource id 0; each id must refer to an existing
                    // string-array resource, because getStringArray throws
                    // Resources.NotFoundException otherwise.
                    final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, so with the save flag set the expand
                    // succeeds and the save then fails with ERROR_SAVING; an empty filename
                    // disables saving.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel received before resources are read stops the request here with no
                    // expander created.
                    if (cancelled) {
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, init.getId());
                        return;
                    } else if (init != null) {
                        Resources res = this.getResources();
                        if (res != null) {
                            // Kept in the field so onStartCommand or onDestroy can cancel it while
                            // tracks are added and built.
                            expander = new PlaylistExpander(init);
                            if (expander != null) {
                                String[] files = res.getStringArray(files_res_id);
                                String[] titles = res.getStringArray(titles_res_id);
                                String[] descriptions = res.getStringArray(descriptions_res_id);
                                String[] types = res.getStringArray(track_types_res_id);
                                // Only the tracks come from resources; id, name and modes are
                                // copied from the current playlist.
                                expanded = expander
                                        .addTracks(files, titles, descriptions, types).build();
                            }
                        }
                    }
                    // broadcast results or status
                    if (expander != null && expander.isCancelled()) { setStatus(CANCELLED_EXPANDING); broadcastError(null, playlistId); }
                    else if (expanded != null) {
                        // EXPANDED is persisted and broadcast before the optional save, after
                        // which the persisted status ends as SAVED or ERROR_SAVING.
                        setStatus(EXPANDED);
                        if (expanded != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replacing the current playlist before broadcasting means receivers
                            // that call getCurrentPlaylist get the expanded one.
                            currentPlaylist = expanded;
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
                            this.sendBroadcast(broadcast);
                        }
                        // Saves the expanded playlist rather than re-reading currentPlaylist.
                        if (saveAfterExpanding)
                            savePlaylist(expanded, filename);
                    }
                    else { setStatus(ERROR_EXPANDING); broadcastError(null, playlistId); }
                }
                else { setStatus(ERROR_EXPANDING); broadcastError(null, null); }
            }
            else if (ACTION_SAVE.equals(action)) {
                // savePlaylist repeats SAVING, or switches to ERROR_SAVING when the current
                // playlist or filename is missing.
                setStatus(SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    @SuppressWarnings("unused")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread ahead of the worker queue, so a cancel reaches a request already
        // being handled; the intent still goes to super and later hits the empty cancel branch.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Set before cancelling the store and expander so a request that has not yet created
            // them still sees the cancel.
            cancelled = true;
            if (store != null) store.state = TaskState.CANCELLED;
            if (expander != null) expander.cancel();
            // Stopping the service triggers onDestroy, which checks the store and expander again.
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }



}
