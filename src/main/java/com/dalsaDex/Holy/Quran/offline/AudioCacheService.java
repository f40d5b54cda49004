/*
 * A bound and started Android service that owns the audio cache map and answers PlaylistLoader
 * calls by delegating to it. Once onDestroy has cleared the map, those calls return empty values
 * instead. Downloads, deletions, and saves and loads of cache files are handed to other services
 * or tasks. Their results come back through three receivers registered in onCreate, which update
 * this service's fields and cache and re-broadcast under AudioCache actions. The loading, saving
 * and queued-filename fields form a small state machine: requestLoad saves the current map before
 * loading another file, and the saver receiver then starts the queued load.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements PlaylistLoader
{
    CacheListener listener;

    private final Handler handler = new Handler();
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Filename of the map currently installed in cache; it stays empty until a load completes, and
     * requestLoad and onDestroy use it to decide what to save.
     */
    String loadedFile = "";
    /**
     * Filename of the load in flight, or empty; the loader receiver ignores results for any other
     * name, and the field is null until onCreate sets it.
     */
    String loadingFile;
    String savingFile;
    /**
     * File that requestLoad wants next, waiting for the save of loadedFile to finish; empty when
     * nothing is waiting.
     */
    String queuedFile = "";
    boolean loading;
    boolean saving;

    /**
     * Starts as a fresh AudioCacheMap, is replaced by each loaded map and is null after onDestroy,
     * which is why every delegating method checks it.
     */
    PlaylistLoader cache = new AudioCacheMap();

    public AudioCacheService()
    {
        super();
    }

    /**
     * This and the other PlaylistLoader methods forward to cache; once it is null they return an
     * empty string, CacheItem.empty(), NONE or false, or do nothing.
     */
    @Override
    public final String getCacheDirPath()
    {
        return cache != null ? cache.getCacheDirPath() : "";
    }

    @Override
    public final void setListener(CacheListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final String getItemKey(String line)
    {
        return cache != null ? cache.getItemKey(line) : "";
    }

    @Override
    public final void setItemProgress(String key, int progress)
    {
        if (cache != null) {
            cache.setItemProgress(key, progress);
        }
    }

    @Override
    public final String getFilePath(String key)
    {
        return cache != null ? cache.getFilePath(key) : "";
    }

    @Override
    public final CacheItem getItem(String key)
    {
        return cache != null ? cache.getItem(key) : CacheItem.empty();
    }

    @Override
    public final String getTempPath(String key)
    {
        return cache != null ? cache.getTempPath(key) : "";
    }

    @Override
    public final void setItemProgressStatus(String key, int progress, CacheState state)
    {
        if (cache != null) {
            cache.setItemProgressStatus(key, progress, state);
        }
    }

    /**
     * Outgoing broadcasts use AudioCache actions, which differ from the FileDownloader,
     * AudioCacheSaver and AudioCacheLoader actions the receivers listen for, so this service never
     * receives its own re-broadcasts.
     */
    final void broadcastSaved(String filename)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.SAVED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME", filename);
        sendBroadcast(i);
    }

    final void broadcastLoaded(String filename)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.LOADED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME", filename);
        sendBroadcast(i);
    }

    final void broadcastCancelled(String filename)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.CANCELLED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME", filename);
        sendBroadcast(i);
    }

    /**
     * ERROR is sent in three forms that share one action and differ by extras: this one carries a
     * message and the URL in FILE, broadcastError carries an empty FILE, and broadcastFileError
     * carries a filename and no message.
     */
    final void broadcastErrorFor(String url, String msg)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.ERROR_MESSAGE", msg);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILE", url);
        sendBroadcast(i);
    }

    final void broadcastDownloading(String url, String path)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.DOWNLOADING");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH", path);
        sendBroadcast(i);
    }

    final void broadcastDeleted(String url, String path)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.DELETED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH", path);
        sendBroadcast(i);
    }

    final void broadcastDownloaded(String url, String path, boolean autoplay)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.DOWNLOADED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH", path);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", autoplay);
        sendBroadcast(i);
    }

    final void broadcastError()
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILE", "");
        sendBroadcast(i);
    }

    final void broadcastStatusChange(String line, CacheState state)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.STATUS_CHANGE");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The state travels as its enum constant's name, a plain string.
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.STATUS", state.name());
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILE", line);
        sendBroadcast(i);
    }

    final void broadcastFileError(String filename)
    {
        Intent i = new Intent();
        i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILE", filename);
        sendBroadcast(i);
    }

    public final void cancelDownload(String url)
    {
        if (cache != null && url != null && url.length() > 0)
        {
            CacheState status = cache.getStatus(url);
            // Only an item currently DOWNLOADING gets a cancel request; items that are QUEUED,
            // READY or in any other state are left alone.
            if (status != CacheState.QUEUED && status == CacheState.DOWNLOADING)
            {
                Intent cancelIntent = new Intent("com.dalsaDex.Holy.Quran.offline.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                cancelIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
                startService(cancelIntent);
            }
        }
    }

    /**
     * Returns true when the file is already present or a download was handed off. Returns false
     * when the URL is empty, cache is null or storage is not ready.
     */
    public final boolean downloadAudio(String url, boolean overwrite, boolean autoPlay)
    {
        boolean started = false;

        if (cache != null && url != null && url.length() > 0)
        {
            // The shortcut applies only when overwrite is false and the item is both flagged
            // cached and present on disk; an item flagged cached whose file has vanished falls
            // through to a fresh download.
            if (!overwrite && cache.isCached(url))
            {
                String fileName = cache.getFilePath(url);

                if(new File(fileName).exists())
                {
                    // The item is marked READY before ALREADY_IN_CACHE goes out with the cached
                    // path and the autoplay choice.
                    cache.setItemStatus(url, CacheState.READY);
                    Intent i = new Intent();
                    i.setAction("com.dalsaDex.Holy.Quran.offline.AudioCache.broadcast.ALREADY_IN_CACHE");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
                    i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH", fileName);
                    i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", autoPlay);
                    sendBroadcast(i);
                    return true;
                }
            }

            if (CacheSettings.isStorageReady())
            {
                cache.setItemStatus(url, CacheState.QUEUED);
                new File(cache.getCacheDirPath()).mkdirs();
                // The item's path is set to its temp path before the download starts, and TO_PATH
                // below is read from getFilePath after that change.
                String cachePath = cache.getTempPath(url);
                cache.setItemPath(url, cachePath);
                Intent downloadIntent = new Intent(this, FileDownloader.class);
                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI", url);
                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.TO_PATH", cache.getFilePath(url));
                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.ACCEPT_HEADER", "audio/*");
                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", autoPlay);
                // The downloader is always told not to overwrite; the overwrite argument only
                // decides whether the already-cached shortcut above is skipped.
                downloadIntent.putExtra("com.dalsaDex.Holy.Quran.offline.extra.OVERWRITE", false);
                ArrayList<String> unacceptable = new ArrayList<String>();
                unacceptable.add("text/html");
                downloadIntent.putStringArrayListExtra("com.dalsaDex.Holy.Quran.offline.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);
                startService(downloadIntent);
                return true;
            }
        }

        return started;
    }

    /**
     * Returns true whenever storage is ready and the item is flagged cached, even if its path is
     * empty and nothing is removed.
     */
    public final boolean deleteItem(String url)
    {
        boolean started = false;

        if (cache != null && url != null && url.length() > 0 && CacheSettings.isStorageReady())
        {
            if (cache.isCached(url))
            {
                started = true;
                String fileName = cache.getFilePath(url);

                if (fileName != null && fileName.length() > 0)
                {
                    File f = new File(fileName);

                    if(f.exists())
                    {
                        // An existing file is passed to DeleteTask with a DeleteJob holding this
                        // service, the URL and the path; this method does not change the cache
                        // entry in that case.
                        new DeleteTask(new DeleteJob(this, url, fileName)).execute(fileName);
                    }
                    else
                    {
                        // When the file is already gone, the entry is unflagged and set READY at
                        // once.
                        cache.setItemFlag(url, false);
                        cache.setItemStatus(url, CacheState.READY);
                    }
                }
            }
        }

        return started;
    }

    @Override
    public final boolean containsItem(String url)
    {
        return cache != null ? cache.containsItem(url) : false;
    }

    @Override
    public final void setItemStatus(String url, CacheState state)
    {
        if (cache != null) {
            cache.setItemStatus(url, state);
        }
    }

    @Override
    public final void setItemPath(String key, String path)
    {
        if (cache != null) {
            cache.setItemPath(key, path);
        }
    }

    @Override
    public final boolean isCached(String url)
    {
        return cache != null ? cache.isCached(url) : false;
    }

    @Override
    public final CacheState getStatus(String url)
    {
        return cache != null ? cache.getStatus(url) : CacheState.NONE;
    }

    @Override
    public final void setItemFlag(String url, boolean isCached)
    {
        if (cache != null) {
            cache.setItemFlag(url, isCached);
        }
    }

    /**
     * Skips empty names and a second save of the file already being saved. It marks saving and
     * savingFile before starting AudioCacheSaver, so that the saver receiver accepts the result.
     */
    private void startSaving(String filename)
    {
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(savingFile))
        {
            Intent i = new Intent(this, AudioCacheSaver.class);
            // The cast holds because every assignment shown stores either an AudioCacheMap or null
            // in cache, and null is excluded by the check above.
            i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME", filename);
            saving = true;
            savingFile = filename;
            startService(i);
        }
    }

    /**
     * Skips empty names and a second load of the file already loading. The loader receiver accepts
     * only results whose filename matches loadingFile, so that field must be set here before
     * AudioCacheLoader starts.
     */
    final void loadCache(String filename)
    {
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(loadingFile))
        {
            Intent i = new Intent(this, AudioCacheLoader.class);
            i.putExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME", filename);
            loading = true;
            loadingFile = filename;
            startService(i);
            // Starting the queued file consumes its queue entry.
            if (filename.equals(queuedFile))
            {
                queuedFile = "";
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder(this);
    }

    /**
     * On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts from within the app reach it; earlier versions use the two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onCreate()
    {
        // Create storage cache
        if (cache == null || cache == AudioCacheMap.EMPTY)
        {
            // The map is also rebuilt when cache holds AudioCacheMap.EMPTY, so the service starts
            // with its own map rather than that constant.
            cache = new AudioCacheMap();
        }

        // ServiceCacheListener is attached at creation; a map installed later by the loader
        // receiver gets LoadedCacheListener instead.
        cache.setListener(new ServiceCacheListener(this));

        // Register receiver for download intent service results
        if (downloaderReceiver == null)
        {
            // Each receiver is created and registered only when its field is null, and each filter
            // lists exactly the actions that receiver's onReceive handles.
            IntentFilter downloadFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.DOWNLOADED");
            downloadFilter.addAction("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.DOWNLOADING");
            downloadFilter.addAction("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.CANCELLED");
            downloadFilter.addAction("com.dalsaDex.Holy.Quran.offline.FileDownloader.broadcast.ERROR");
            downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
            {
                registerAppReceiver(downloaderReceiver, downloadFilter);
            }
        }

        // Register receiver for cache saving intent service results
        if (saverReceiver == null)
        {
            IntentFilter saverFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("com.dalsaDex.Holy.Quran.offline.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (saverReceiver != null)
            {
                registerAppReceiver(saverReceiver, saverFilter);
                // Registering the saver receiver resets the saving state, so no earlier savingFile
                // can match an incoming result.
                saving = false;
                savingFile = "";
            }
        }

        // Register receiver for cache loading intent service results
        if (loaderReceiver == null)
        {
            IntentFilter loaderFilter = new IntentFilter("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("com.dalsaDex.Holy.Quran.offline.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null)
            {
                registerAppReceiver(loaderReceiver, loaderFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning true asks the system to call onRebind when clients bind again after all of
        // them have unbound.
        return true;
    }

    @Override
    public void onDestroy()
    {
        if (downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if (loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // This runs after the receivers are unregistered but before cache is cleared, because
        // startSaving does nothing once cache is null; if nothing was ever loaded, loadedFile is
        // empty and no save starts.
        startSaving(loadedFile);
        if (cache != null)
        {
            cache.setListener((CacheListener) null);
        }
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent.getAction();

        if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.START"))
        {
            // Nothing to do; starting the service is enough
        }
        else if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.SAVE_CACHE"))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename == null || filename.length() == 0)
            {
                // A missing or empty FILENAME falls back to this fixed name, and LOAD_CACHE uses
                // the same one, so a default save and a default load refer to the same file.
                filename = "com.dalsaDex.Holy.Quran.offline_cache.dat";
            }
            startSaving(filename);
        }
        else if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.LOAD_CACHE"))
        {
            String filename = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FILENAME");
            if (filename == null || filename.length() == 0)
            {
                filename = "com.dalsaDex.Holy.Quran.offline_cache.dat";
            }
            loadCache(filename);
        }
        else if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.SET_ITEM"))
        {
            // Not handled
        }
        else if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DOWNLOAD"))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");
            // Both flags default to false when the extras are absent.
            boolean overwrite = intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.dalsaDex.Holy.Quran.offline.extra.AUTOPLAY", false);
            downloadAudio(uri, overwrite, autoplay);
        }
        else if (action.equals("com.dalsaDex.Holy.Quran.offline.AudioCache.action.DELETE"))
        {
            String uri = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.extra.FROM_URI");
            deleteItem(uri);
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service unless start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Handles three cases. If nothing is loaded yet, the file loads directly. If a different file
     * is asked for, it is queued and the current file is saved first, and the saver receiver then
     * loads it. If the loaded file itself is asked for, only the queue is cleared. Example: with
     * loadedFile empty, requestLoad("x.dat") calls loadCache("x.dat") at once.
     */
    public final void requestLoad(String filename)
    {
        if (filename != null && filename.length() > 0)
        {
            if (loadedFile == null || loadedFile.length() == 0)
            {
                loadCache(filename);
            }
            else if (!filename.equals(loadedFile))
            {
                queuedFile = filename;
                startSaving(loadedFile);
            }
            else
            {
                // Asking for the already-loaded file cancels any earlier queued switch, so a
                // pending save is not followed by a load.
                queuedFile = "";
            }
        }
    }
}
