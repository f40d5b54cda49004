/*
 * Loads, expands and saves playlists one request at a time on the IntentService worker thread, and
 * announces each result with a broadcast whose action names the outcome. LOAD reads a stored
 * playlist and publishes it through the static currentPlaylist. EXPAND grows that playlist from
 * four string-array resources, replaces it, and can then save it. SAVE writes currentPlaylist to a
 * file. Each step records a PlaylistStatus in memory and in private SharedPreferences, which the
 * static queries read. A CANCEL intent is handled on the main thread in onStartCommand.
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
 * This is a service class which loads and saves playlists asynchronously and broadcasts messages
 * which can be received by other classes. It's also responsible for expanding a playlist
 * asynchronously and then saving its own copy of the expanded playlist for future loading.
 */
public class Audio87912_PlaylistManager extends IntentService {

    /**
     * Static, so one value is shared by all instances in the process and survives the service
     * being destroyed. LOAD and EXPAND replace it, EXPAND and SAVE read it, and setCurrentPlaylist
     * lets callers seed it.
     */
    private static Playlist currentPlaylist;
    /**
     * Written only by onStartCommand on CANCEL and not reset anywhere in this class, so every
     * later LOAD or EXPAND on this instance reports cancellation. It is volatile because the main
     * thread writes it and the worker thread reads it.
     */
    private volatile boolean cancelled;

    /**
     * Still holds the last EXPAND's expander after it finishes, which is why LOAD also checks its
     * cancelled flag.
     */
    private volatile PlaylistExpander expander;
    /**
     * Replaced per load and per save. The main thread marks it CANCELLED in onStartCommand and
     * onDestroy while the worker may be using it.
     */
    private volatile PlaylistStorage store;
    /**
     * Most recent value passed to setStatus. Error and not-loaded broadcasts send its name, and
     * onDestroy uses it to skip a save in progress.
     */
    private volatile PlaylistStatus status;


    public Audio87912_PlaylistManager() {
        // UNKNOWN here is in memory only; the stored preference still holds the value an earlier
        // run left until setStatus first runs.
        super("Audio87912_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Puts the current status name in the broadcast as the reason, so each caller sets the failure
     * status beforehand. Filename and id are attached only when non-null: load and save failures
     * pass the file, and expand failures pass the id.
     */
    private void broadcastError(String filename, String id) {
        Intent intent = new Intent();
        intent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", status.name());
        if(filename != null) {
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
        }
        if(id != null) {
            intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", id);
        }
        sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * The persisted status is read here rather than an instance field, so callers only need a
     * ContextWrapper, not the running service.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (PlaylistStatus.EXPANDING == readStatus(context));
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status));
    }

    /**
     * Returns null unless the file loads and is fresh enough. A cancelled load sets no status,
     * so LOADING remains; a failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        // Stored in the field before loading so a CANCEL during the load can mark it.
        store = new PlaylistStorage();
        if(store != null) {
            try {
                // The clock is read before the load, and age is this time minus the stored
                // timestamp. Example: maxAge 86400000 and a timestamp 100000000 ms earlier give
                // age 100000000, above the limit, so the status becomes STALE and the playlist is
                // not read.
                long t = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    long age = t - store.timestamp;
                    // Zero or a negative maxAgeMillis disables the check. A timestamp later than t
                    // gives a negative age and is treated as stale.
                    if (maxAgeMillis > 0 && (age < 0L || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!store.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Gives UNKNOWN if the key was never written. A stored name that is no PlaylistStatus constant
     * makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty name, fails straight away without creating storage.
        // A successful save sets SAVED before sending PLAYLIST_SAVED, so receivers that query the
        // status see it.
        if(playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStorage(playlist);
            if(store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // This name has to match readStatus for the static queries to see updates. commit() is
        // synchronous, so the status is stored before any broadcast sent after it.
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager", Context.MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if(editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The store is cancelled only if pending or running and the status is not SAVING, which
        // lets a save in progress finish. The expander gets the same pending-or-running test.
        if(status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
            store.state = TaskState.CANCELLED;
        }
        if(expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Executes on the worker thread, handling queued intents one by one in arrival order, so
        // LOAD, EXPAND and SAVE never run at the same time here.
        if(intent != null) {
            String action = intent.getAction();
            if ("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is recorded before the name is validated, so a null or empty name then
                // replaces it with ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                // defaults to 24 hours
                long maxAge = intent.getLongExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked after the load and takes priority over its result, which is
                    // discarded. A cancelled expander left from an earlier EXPAND also triggers
                    // this path.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Only a successful load replaces the static playlist; any failure
                                // leaves the earlier one as it was.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcast);
                            }
                        } else {
                            // Covers NOT_FOUND, STALE and ERROR_LOADING. Receivers read the STATUS
                            // extra to tell them apart.
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    }
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist smallPl = currentPlaylist;
                if (smallPl != null) {
                    // Read before expansion so error broadcasts carry the id of the playlist being
                    // expanded.
                    String previousId = smallPl.getId();
                    int filesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                    // An empty name disables saving. A null name still honours the flag, and if
                    // that is true savePlaylist then fails with ERROR_SAVING.
                    boolean saveResults = "".equals(filename) ? false :
                            intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);

                    Playlist bigPl = null;

                    // A CANCEL already seen stops work here before any expander is created.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, smallPl.getId());
                    } else if (smallPl != null) {
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(smallPl);
                            if (expander != null) {
                                // The resource ids come from the intent extras. What build returns
                                // decides the branch below, and null ends in ERROR_EXPANDING.
                                String[] fileNames = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                bigPl = expander
                                        .addTracks(fileNames, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // cancelled before the expander was created and already reported
                    } else if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, previousId);
                    } else if (bigPl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (bigPl != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // From here on, SAVE and EXPAND requests use the expanded playlist.
                            currentPlaylist = bigPl;
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", bigPl.getId());
                            sendBroadcast(broadcast);
                        }
                        // now save the results
                        if (saveResults)
                            savePlaylist(bigPl, filename);   // broadcast results. Does not need to return here
                    } else {
                        // Reached only when build returned null and nothing was cancelled.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, previousId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    String id = null;
                    broadcastError(null, id);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE always uses the static currentPlaylist. With none set, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.action.CANCEL".equals(action)) {

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread for each start request before it is queued, so a CANCEL acts
        // even while the worker is busy. The intent still goes to super and later reaches
        // onHandleIntent, whose CANCEL branch is empty.
        if(intent != null) {
            if("com.dalsaDex.Holy.Quran.offline.Audio87912.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (store != null) {
                    // Sets the state directly on the shared store, so the worker finds it
                    // cancelled when the load or save checks.
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
