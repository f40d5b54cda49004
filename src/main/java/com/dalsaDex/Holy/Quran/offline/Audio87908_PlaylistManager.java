/*
 * Handles load, expand and save requests for playlists as a queued Android service, one intent at
 * a time on a worker thread. Loading reads a file through PlaylistStorage and accepts it only if
 * its timestamp is within the requested age. Expanding feeds four string-array resources into a
 * PlaylistExpander built from the static current playlist and can save the result straight after.
 * Every step is recorded through setStatus, both in memory and in this manager's own
 * SharedPreferences file, and results go out as broadcasts. A cancel intent is acted on from the
 * main thread by flagging the live storage and expander objects.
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
 * Because this extends IntentService, onHandleIntent runs serially on a background thread while
 * onStartCommand and onDestroy run on the main thread; the fields shared between them are
 * volatile.
 */
public class Audio87908_PlaylistManager extends IntentService {

    private static final String TAG = "Audio87908_PlaylistManager";

    /**
     * Start-intent actions; all but CANCEL are processed on the worker thread.
     */
    private static final String ACTION_LOAD = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.action.CANCEL";

    /**
     * Result broadcast actions, each sent with CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_FILENAME = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Maximum playlist age used when a load intent omits EXTRA_MAX_AGE_MILLISECS: 86400000 ms is
     * one day.
     */
    private static final long ONE_DAY_IN_MILLISECS = 86400000L;

    /**
     * The preferences file name is specific to this manager, so its persisted status is kept apart
     * from any other manager's; the only key stored is STATUS.
     */
    private static final class PrefsKey {
        static final String PREFS_NAME = "com.dalsaDex.Holy.Quran.offline.Audio87908.PlaylistManager";
        static final String STATUS = "STATUS";
    }

    // process 1: load
    // process 2: expand
    // process 3: save to disk
    // process 4: cancel all processes

    private volatile PlaylistStatus status;

    // can be null
    private volatile PlaylistStorage fileStore;

    // can be null
    private volatile PlaylistExpander expander;

    /**
     * Static, so it outlives single intents and service instances; a load or expand puts a
     * playlist here, and expand and save need one to be present.
     */
    private static Playlist currentPlaylist;

    /**
     * Only a cancel request sets this, and nothing clears it, so every later load or expand on
     * this instance reports cancellation.
     */
    private volatile boolean cancelled;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN until a status has been persisted; a stored string that is not a
     * PlaylistStatus name makes Enum.valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper getServiceHandler) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences pref = getServiceHandler.getSharedPreferences(PrefsKey.PREFS_NAME, Context.MODE_PRIVATE);

        if (pref != null && pref.contains(PrefsKey.STATUS)) {
            status = PlaylistStatus.valueOf(pref.getString(PrefsKey.STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper getServiceHandler) {
        return getStatus(getServiceHandler) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper getServiceHandler) {
        PlaylistStatus status = getStatus(getServiceHandler);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper getServiceHandler) {
        PlaylistStatus status = getStatus(getServiceHandler);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The TAG names the IntentService worker thread; the initial UNKNOWN is not written to
     * preferences.
     */
    public Audio87908_PlaylistManager() {
        super(TAG);

        status = PlaylistStatus.UNKNOWN;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Cancellation is handled on arrival instead of in the queue, since the worker may still be
     * running an earlier intent; setting the flag and marking the storage and expander lets that
     * work see it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (null != fileStore) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (null != expander) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        // The cancel intent is queued all the same, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // During SAVING a pending or running store is not marked cancelled when the service is
        // destroyed, so the save is not flagged.
        if (status != PlaylistStatus.SAVING &&
                fileStore != null &&
                (fileStore.isPending() || fileStore.isRunning())) {

            fileStore.state = TaskState.CANCELLED;
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {

            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Every branch first persists its in-progress status, so getStatus reflects the work before
     * any result exists.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Non-positive values disable the age check in loadPlaylist.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY_IN_MILLISECS);

                // Null or empty filenames end as ERROR_LOADING; a null name is left out of the
                // error broadcast.
                if (filename != null && !"".equals(filename)) {

                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Any one of the three cancellation signals turns the result into
                    // CANCELLED_LOADING, even when a fresh playlist was read; a cancelled expander
                    // here can only be one left from an earlier expand intent.
                    if (!cancelled &&
                            (fileStore == null || !fileStore.isCancelled()) &&
                            (expander == null || !expander.isCancelled())) {

                        if (playlist != null) {
                            if (null != playlist) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared playlist is replaced only after a fresh, uncancelled
                                // load, and receivers fetch it through getCurrentPlaylist.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else {

                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the status loadPlaylist left, such as STALE or NOT_FOUND, so
                            // receivers can tell why nothing was loaded.
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist;
                boolean doSave;
                // Local name hides the static field; the success path writes the field through the
                // class name.
                Playlist currentPlaylist = getCurrentPlaylist();

                if (null != currentPlaylist) {

                    // Kept as the pre-expansion playlist id for error broadcasts.
                    String acceptableTracks = currentPlaylist.getId();

                    // Each extra must be the id of an existing string-array resource; a missing
                    // extra gives 0, which is not a valid id, and getStringArray throws
                    // Resources.NotFoundException for it.
                    int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // caution: filename can be empty
                    doSave = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (!cancelled) {

                        Resources resources = getResources();

                        if (resources != null) {

                            // The expander is stored in the field before any arrays are read, so
                            // onStartCommand can cancel it mid-expansion.
                            expander = new PlaylistExpander(currentPlaylist);

                            playlist = null;

                            if (expander != null) {

                                String[] files = resources.getStringArray(filesResourceId);
                                String[] titles = resources.getStringArray(titlesResourceId);
                                String[] descriptions = resources.getStringArray(descriptionsResourceId);
                                String[] trackTypes = resources.getStringArray(trackTypesResourceId);
                                playlist = expander.
                                        addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                        else {
                            playlist = null;
                        }
                    }
                    else {
                        // When the flag is already set, expansion is skipped; an expander from an
                        // earlier intent that is still flagged cancelled makes the next check send
                        // a second CANCELLED_EXPANDING broadcast.
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                    }

                    // A cancel that lands during expansion overrides any playlist that build
                    // returned, so the shared playlist is left unchanged.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, acceptableTracks);
                    }
                    else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (null != playlist) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast so that receivers reading
                            // getCurrentPlaylist get the expanded playlist.
                            Audio87908_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs within this intent, after the EXPANDED broadcast has been
                        // sent.
                        if (doSave) {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else if (!cancelled) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, acceptableTracks);
                    }
                }
                else {
                    // Without a current playlist, expansion fails and the error broadcast has
                    // neither extra.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Set before savePlaylist validates its input, so the status moves SAVING, then
                // ERROR_SAVING, when there is no current playlist or no filename.
                setStatus(PlaylistStatus.SAVING);

                Playlist currentPlaylist = getCurrentPlaylist();

                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(currentPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {

                // cancelled at onStartCommand level
            }
        }
    }

    /**
     * Gives back a playlist only when the stored copy is fresh; otherwise it returns null and
     * leaves the reason in status, or leaves LOADING in place if the store was cancelled.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        Playlist playlist = null;

        fileStore = new PlaylistStorage();
        if (null != fileStore) {

            try {

                // Captured before the read, so time spent loading does not count towards the age.
                long nowMillisecs = System.currentTimeMillis();
                fileStore.load(this, filename);
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    // Example: maxAge 3600000 (one hour) and a file saved 7200000 ms ago gives an
                    // age greater than maxAge, so the status is STALE; with maxAge 0 the same file
                    // is FRESH.
                    long ageMillisecs = nowMillisecs - fileStore.timestamp;

                    // if max_age is 0, means non-staleness
                    if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (!fileStore.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e) {

                // Must be caught before IOException, its superclass, so that a missing file
                // reports NOT_FOUND and not ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Ends in exactly one of PLAYLIST_SAVED or an ERROR_SAVING broadcast; any rejected argument or
     * IOException leaves success false.
     */
    private void savePlaylist(final Playlist savePlaylist, final String filename) {

        boolean success = false;

        if (savePlaylist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // create a new filestore with a new content - NOT the fileStore created when loading the file!
            fileStore = new PlaylistStorage(savePlaylist);
            if (fileStore != null) {
                try {
                    // The store just built replaces the field, so cancellation and onDestroy now
                    // see the save's store instead of the one left by loading.
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    // broadcast
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);

                    success = true;
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!success) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Keeps the in-memory status, used by broadcasts and onDestroy, in step with the persisted
     * copy that getStatus reads.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences pref = getSharedPreferences(PrefsKey.PREFS_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(PrefsKey.STATUS, status.name());
                // commit is synchronous, so the value is on disk before the worker moves to the
                // next step.
                editor.commit();
            }
        }
    }

    /**
     * The status extra is taken from the field, so callers set the error status first; null
     * filename or id arguments are left out of the intent.
     */
    private void broadcastError(final String filename, final String acceptableTracks) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (acceptableTracks != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, acceptableTracks);
        }
        sendBroadcast(broadcastIntent);
    }

}
