/*
 * Runs playlist loading, expansion and saving one request at a time on the IntentService worker
 * thread, and reports each outcome as a broadcast whose action names the result. LOAD reads a
 * stored playlist and publishes it through the static currentPlaylist. EXPAND grows
 * currentPlaylist from four string-array resources, replaces it, and can save it. SAVE writes
 * currentPlaylist to a file. Every step stores a PlaylistStatus both in memory and in private
 * SharedPreferences, which the static status queries read. CANCEL is acted on in onStartCommand on
 * the main thread.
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
public class Audio87911_PlaylistManager extends IntentService {

    /**
     * Static, so it is shared by every instance in the process and outlives a destroyed service.
     * LOAD and EXPAND replace it, EXPAND and SAVE read it, and setCurrentPlaylist lets other code
     * seed it before an EXPAND or SAVE.
     */
    private static Playlist currentPlaylist;
    /**
     * Set only in onStartCommand and never cleared in this class. Once it is set, every later LOAD
     * or EXPAND handled by this instance ends as cancelled. It is volatile because the main thread
     * writes it and the worker reads it.
     */
    private volatile boolean cancelled;

    /**
     * Keeps the expander of the latest EXPAND after it finishes, so a later LOAD also checks its
     * cancelled flag.
     */
    private volatile PlaylistExpander expander;
    /**
     * Replaced by each load and each save, and marked CANCELLED from the main thread by
     * onStartCommand and onDestroy while the worker may still be using it.
     */
    private volatile PlaylistStorage store;
    /**
     * Last value given to setStatus. Error and not-loaded broadcasts send its name, and onDestroy
     * reads it to leave a running save alone.
     */
    private volatile PlaylistStatus status;


    public Audio87911_PlaylistManager() {
        // The status starts as UNKNOWN only in memory; the stored preference keeps whatever an
        // earlier run wrote until the first setStatus call.
        super("Audio87911_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Sends the current status name as the reason, so every caller sets the failure status before
     * calling. The filename and id extras are added only when non-null: load and save errors carry
     * the file, and expand errors carry the id.
     */
    private void broadcastError(String filename, String id) {
        Intent intent = new Intent();
        intent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.broadcast.ERROR");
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
     * These queries read the persisted status, not an instance field, so any ContextWrapper can
     * ask without a reference to the running service.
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
     * Returns null unless the file loads and is fresh enough. A cancelled load sets no status
     * here, which leaves LOADING in place; a failed one sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        // A fresh storage object is kept in the field so a CANCEL arriving mid-load can mark it.
        store = new PlaylistStorage();
        if(store != null) {
            try {
                // The clock is read before loading, and age is the request time minus the stored
                // timestamp. Example: maxAge 86400000 and a timestamp 90000000 ms before t give
                // age 90000000, above the limit, so the status is STALE and null is returned.
                long t = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    long age = t - store.timestamp;
                    // A maxAgeMillis of zero or less turns the freshness test off. A negative age,
                    // meaning a timestamp later than t, also counts as stale.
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
     * Returns UNKNOWN when nothing was ever stored. A stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager", Context.MODE_PRIVATE);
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
        // A null playlist, or a null or empty name, fails at once without touching storage. On
        // success the status becomes SAVED before PLAYLIST_SAVED is sent, so a receiver calling
        // readStatus sees the final value.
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
                    intent.setAction("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
        // The preference name must match the one in readStatus or the static queries stop seeing
        // updates. commit() writes synchronously, so each status is stored before the broadcast
        // that follows it.
        SharedPreferences prefs = getSharedPreferences("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager", Context.MODE_PRIVATE);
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
        // The store is cancelled only while pending or running and never while the status is
        // SAVING, so an interrupted save is left alone. The expander is cancelled under the same
        // pending-or-running test.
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
        // Runs on the worker thread, one intent at a time in arrival order, so LOAD, EXPAND and
        // SAVE never overlap within the service.
        if(intent != null) {
            String action = intent.getAction();
            if ("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the name is checked; a null or empty name then
                // overwrites it with ERROR_LOADING.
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
                    // Cancellation is checked after the load and overrides any result, and the
                    // loaded playlist is dropped. An expander left cancelled by an earlier EXPAND
                    // also counts here.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist changes only on success, so a stale, missing
                                // or failed load leaves the previous one in place.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcast);
                            }
                        } else {
                            // Reached for NOT_FOUND, STALE or ERROR_LOADING. The STATUS extra tells
                            // receivers which one.
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    }
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist smallPl = currentPlaylist;
                if (smallPl != null) {
                    // Taken before expansion so that error broadcasts name the playlist that was
                    // being expanded.
                    String previousId = smallPl.getId();
                    int filesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                    // An empty name turns saving off. A missing name still reads the flag, and if
                    // that is true savePlaylist rejects the null name with ERROR_SAVING.
                    boolean saveResults = "".equals(filename) ? false :
                            intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);

                    Playlist bigPl = null;

                    // A CANCEL seen before this point stops the work before any expander exists.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, smallPl.getId());
                    } else if (smallPl != null) {
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(smallPl);
                            if (expander != null) {
                                // The four arrays come from the app resources named by the intent
                                // extras. The result of build decides the outcome below, and a
                                // null result leads to ERROR_EXPANDING.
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
                    // The status test keeps an early cancel, already broadcast above, from being
                    // reported twice. A cancel the expander saw during build wins over whatever
                    // build returned.
                    if (status != PlaylistStatus.CANCELLED_EXPANDING && expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, previousId);
                    } else if (bigPl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (bigPl != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // After this, later SAVE and EXPAND requests work on the expanded
                            // playlist.
                            currentPlaylist = bigPl;
                            broadcast.putExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID", bigPl.getId());
                            sendBroadcast(broadcast);
                        }
                        // now save the results
                        if (saveResults)
                            savePlaylist(bigPl, filename);   // broadcast results. Does not need to return here
                    } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        // Reached when build returned null without any cancel.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, previousId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    String id = null;
                    broadcastError(null, id);
                }
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE always writes the static currentPlaylist. If none is set, savePlaylist
                // reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.action.CANCEL".equals(action)) {

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread for each start request before it is queued, so CANCEL takes
        // effect while the worker may still be busy. The intent is still passed to super, so it
        // also reaches onHandleIntent, whose CANCEL branch does nothing.
        if(intent != null) {
            if("com.dalsaDex.Holy.Quran.offline.Audio87911.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (store != null) {
                    // The state is set directly on the shared field, so the worker sees the cancel
                    // when the load or save checks it.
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
