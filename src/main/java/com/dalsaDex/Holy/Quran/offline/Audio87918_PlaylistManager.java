package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/** <p/>
 * An {@link IntentService} subclass for performing playlist management
 * tasks in the background. It uses a {@link PlaylistStorage} to load and
 * save Playlists and a {@link PlaylistExpander} to expand their tracks.<br/>
 * <br/>
 * The expand action reads the ids of four string-array resources from these Intent extras:
 * <ul>
 *     <li><em><code>PlaylistManager.extra.FILES_RES_ID</code></em></li>
 *     <li><em><code>PlaylistManager.extra.TITLES_RES_ID</code></em></li>
 *     <li><em><code>PlaylistManager.extra.DESCRIPTIONS_RES_ID</code></em></li>
 *     <li><em><code>PlaylistManager.extra.TRACK_TYPES_RES_ID</code></em></li>
 * </ul>
 * @see PlaylistStorage
 * @see PlaylistExpander
 */
public class Audio87918_PlaylistManager extends IntentService {

    /**
     * Current state of this service, also persisted in the shared preferences.<br/>
     * Initially status has the value UNKNOWN.
     */
    private volatile PlaylistStatus status;

    /**
     * Store used by the latest load or save.
     */
    private volatile PlaylistStorage store;

    /**
     * Expander used by the latest expand.
     */
    private volatile PlaylistExpander expander;

    /**
     * Set when a cancel action is received.
     */
    private volatile boolean cancelled;

    /**
     * The currently loaded
     * {@link com.dalsaDex.Holy.Quran.offline.Playlist}
     */
    private static Playlist currentPlaylist;

    /**
     * Calls the super <code>IntentService(String)</code>
     * constructor with the name of the worker thread.
     */
    public Audio87918_PlaylistManager() {
        super("Audio87918_PlaylistManager");
        // Only the in-memory field starts as UNKNOWN. Nothing is written to the preferences until
        // the first setStatus, so loadStatus can still return a status left by an earlier run.
        this.status = PlaylistStatus.UNKNOWN;
    }

    /**
     * <p/>
     * Get a reference to the current active Playlist
     * @return currentPlaylist reference or Null
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * <p/>
     * For loading playlists from persisting storage
     * @param maxAge in millisecs; if greater than 0, a playlist saved longer ago than this
     *               (or with a timestamp in the future) is considered stale and not returned.
     * @return playlist the loaded playlist or null
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        this.store = new PlaylistStorage();
        if (this.store != null) {
            try {
                // The time is taken before loading, so time spent reading the file does not count
                // towards the playlist's age.
                long now = System.currentTimeMillis();
                this.store.load(this, filename);
                // A cancelled load leaves the status unchanged (LOADING when called from
                // onHandleIntent) and a failed one sets ERROR_LOADING; both return null.
                if (!this.store.isCancelled() && !this.store.isFailed()) {
                    long sinceCreation = now - this.store.timestamp;
                    // A maxAge of 0 or less disables the check. Example: with maxAge 86,400,000
                    // and savedAt 90,000,000 ms before now, the result is STALE. A savedAt after
                    // now is also STALE, because sinceCreation is negative.
                    if (maxAge > 0 && (sinceCreation < 0 || sinceCreation > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!this.store.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                // This must stay ahead of the IOException catch, since FileNotFoundException is
                // its subclass.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * <p/>
     * Query the persisted status of this service
     * @param intender context whose shared preferences are read
     * @return the stored PlaylistStatus, or UNKNOWN if none is stored
     */
    static PlaylistStatus loadStatus(ContextWrapper intender) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // The preference file name must match the one in setStatus. It is specific to this class,
        // so its status is kept apart from other classes.
        SharedPreferences sp = intender.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored name is no longer a
            // PlaylistStatus constant. The getString default is never used, because contains was
            // checked first.
            status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * <p/>
     * Sets the current playlist
     * @param playlist to become the currentPlaylist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // The playlist is static, so every instance of this service shares it. It outlives a
        // destroyed service while the process lives.
        Audio87918_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * <p/>
     * For saving Playlists to persisting storage
     * @param playlist to migrate to persisting storage
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null filename leaves the FILENAME extra out of the error broadcast.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // This is set again because the save-after-expand path arrives here with status EXPANDED.
        // While SAVING, onDestroy leaves the store alone.
        setStatus(PlaylistStatus.SAVING);
        this.store = new PlaylistStorage(playlist);
        if (this.store == null) { return; }
        try {
            this.store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            Intent stored = new Intent();
            stored.setAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_SAVED");
            stored.addCategory(Intent.CATEGORY_DEFAULT);
            stored.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(stored);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * <p/>
     * Sets the status of this service and persists it in the shared preferences.
     * @param newStatus the new status
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        SharedPreferences sp = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows. Receivers calling loadStatus therefore see it.
                editor.commit();
            }
        }
    }

    /**
     * <p/>
     * After an error has occurred either loading, saving or expanding a Playlist notify anyone interested.
     * @param filename name of the playlist file, or null
     * @param playlistId id of the playlist, or null
     */
    private void broadcastError(String filename, String playlistId) {
        Intent err = new Intent();
        err.setAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.ERROR");
        err.addCategory(Intent.CATEGORY_DEFAULT);
        // STATUS is read from the field, so setStatus must run before broadcastError.
        err.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            err.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            err.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(err);
    }

    /**
     * <p/>
     * Checks the persisted status for expanding Playlists
     * @param intender context whose shared preferences are read
     * @return true if still expanding & false otherwise
     */
    static boolean isExpanding(ContextWrapper intender) {
        PlaylistStatus queriedStatus = loadStatus(intender);
        // These checks read the persisted value, not a live service. If the process dies mid-task,
        // a status such as EXPANDING remains until the next setStatus.
        return queriedStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * <p/>
     * Checks the persisted status for loading or expanding.
     * @param intender context whose shared preferences are read
     * @return true if loading or expanding is still happening
     */
    static boolean isLoadingOrExpanding(ContextWrapper intender) {
        PlaylistStatus queriedStatus = loadStatus(intender);
        return queriedStatus == PlaylistStatus.LOADING || queriedStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * <p/>
     * Checks the persisted status for saving or expanding.
     * @param intender context whose shared preferences are read
     * @return true if saving or expanding is still happening
     */
    static boolean isSavingOrExpanding(ContextWrapper intender) {
        PlaylistStatus queriedStatus = loadStatus(intender);
        return queriedStatus == PlaylistStatus.SAVING || queriedStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is not marked cancelled while the status is SAVING.
        if (this.status != PlaylistStatus.SAVING) {
            if (this.store != null) {
                if (this.store.isPending() || this.store.isRunning()) {
                    this.store.state = TaskState.CANCELLED;
                }
            }
        }
        if (this.expander != null) {
            if (this.expander.isPending() || this.expander.isRunning()) {
                this.expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Handles the load, expand and save actions and broadcasts their results.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the worker thread, one intent at a time. Cancel arrives on the main thread
        // through onStartCommand, which is why the fields are volatile.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                // The default age limit is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms. This fits
                // in an int before widening to long.
                long maxAge = intent.getLongExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        (24 * (60 * (60 * 1000))));
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // cancelled is never reset, so after one cancel every later load on this
                    // instance ends as CANCELLED_LOADING. The expander check also reacts to a
                    // cancelled earlier expand.
                    if (this.cancelled || (this.store != null && this.store.isCancelled())
                    || (this.expander != null && this.expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent loaded = new Intent();
                                loaded.setAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loaded.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is set before the broadcast so receivers can
                                // fetch it with getCurrentPlaylist.
                                currentPlaylist = playlist;
                                loaded.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(loaded);
                            }
                        } else {
                            Intent load = new Intent();
                            load.setAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            load.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS is STALE, NOT_FOUND or ERROR_LOADING.
                            load.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", this.status.name());
                            load.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(load);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding works on the playlist from an earlier load or setCurrentPlaylist. With
                // none, the result is ERROR_EXPANDING without a playlist id.
                Playlist playlist = Audio87918_PlaylistManager.currentPlaylist;
                String filename = null;
                String playlistId = null;
                if (playlist != null) {
                    playlistId = playlist.getId();
                    // A missing extra gives id 0, which getStringArray rejects with
                    // Resources.NotFoundException, so all four ids are required.
                    int filesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                    // Saving also needs SAVE_AFTER_EXPANDING set to true. A null filename passes
                    // this test, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                    intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            this.expander = new PlaylistExpander(playlist);
                            if (this.expander != null) {
                                playlist = this.expander
                                                .addTracks(
                                                    resources.getStringArray(filesResId),
                                                    resources.getStringArray(titlesResId),
                                                    resources.getStringArray(descriptionsResId),
                                                    resources.getStringArray(trackTypesResId)
                                                ).build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    }
                    // playlistId was captured before expanding, because playlist can be null here.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent expanded = new Intent();
                            expanded.setAction("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expanded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces currentPlaylist before the broadcast,
                            // and the optional save writes this expanded version.
                            currentPlaylist = playlist;
                            expanded.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(expanded);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else if (!this.cancelled) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // This saves whatever currentPlaylist holds. With none, the result is
                // ERROR_SAVING.
                savePlaylist(Audio87918_PlaylistManager.currentPlaylist, intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME"));
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.CANCEL".equals(action)) { }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Cancel is acted on here, on the main thread, because onHandleIntent would only reach
            // it after the running task ends.
            if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.action.CANCEL".equals(action)) {
                this.cancelled = true;
                if (this.store != null) {
                    // The store's state is set directly, even during a save, unlike in onDestroy.
                    this.store.state = TaskState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                stopSelf();
            }
        }
        // The intent is still queued, so CANCEL also reaches onHandleIntent, where it does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

}
