package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Runs off the UI thread; audio must be set before the task executes, because doInBackground reads
 * it at once.
 */
final class CacheSyncTask extends AsyncTask {

    Audio87906 audio;

    /**
     * Brings the cache entries of the playlist items in line with the
     * playback service in the background.
     *
     * Flags are cleared unless the item is protected while garbage
     * collection is on, queued items are downloaded when automatic
     * downloading is on, and the playback states of the items are updated.
     *
     * @param dontCare not used
     *
     * @return <code>true</code> if a cache entry was changed and the list
     *         needs to be redrawn, <code>false</code> otherwise
     */
    @Override
    protected Object doInBackground(Object[] dontCare) {
        boolean              refresh        = false;
        AudioCacheService service        = audio.audioCacheService;

        // Without a playlist or a bound cache service there is nothing to sync, and the list is
        // not redrawn.
        if ((audio.playlist == null) || (service == null))
            return new Boolean(refresh);

        boolean              garbageCollect = CacheSettings.isCacheEnabled();
        boolean              autoDownload   = CacheSettings.isDownloadAllowed();

        if (audio.audioService != null) {
            // The current item only matters when the service plays this same playlist; otherwise
            // an empty item is used and the active-track checks below skip it.
            boolean     activeTrack = audio.playlist.matches(audio.audioService.getPlaylist());
            AudioItem currentItem = activeTrack ? audio.audioService.getCurrentItem() :
                                                        AudioItem.empty();
            int size = audio.playlist.size();

            // isCancelled is checked before each item, so a cancelled sync stops between items.
            for (int i = 0; ((i < size) && !isCancelled()); i += 1) {
                AudioItem item = audio.playlist.getItem(i);

                if (item != null) {
                    String  cacheKey = item.getUri();
                    boolean current  = item.isSameAs(currentItem);

                    if (service.containsItem(cacheKey)) {
                        CacheItem cacheItem = service.getItem(cacheKey);

                        // A flag survives only on an item that is protected while garbage
                        // collection is on; every other flag is cleared.
                        if (cacheItem.isCached() &&
                            !(garbageCollect && audio.isCached(cacheKey))) {
                            service.setItemFlag(cacheKey, false);
                            refresh = true;
                        }

                        CacheState cacheState = cacheItem.getState();

                        // Queued items are downloaded only when the item is downloadable and its
                        // source is not local.
                        if (autoDownload && (cacheState == CacheState.QUEUED)) {
                            if (item.isCacheable() && !item.getType().isLiveStream())
                                service.downloadAudio(item.getUri(), false, false);
                        } else if (((cacheState == CacheState.PLAYING) ||
                                    (cacheState == CacheState.STREAMING)) &&
                                   (!activeTrack || !current)) {
                            // An item still marked playing or streaming that is not the current
                            // item of the active playlist is reset to stopped.
                            service.setItemStatus(cacheKey, CacheState.STOPPED);
                            refresh = true;
                        }
                    }

                    // The current item then takes its state from the service: streaming, playing
                    // or paused. A stopped service leaves the state unchanged.
                    if (activeTrack && current) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                service.setItemStatus(cacheKey, CacheState.STREAMING);
                                refresh = true;
                            } else {
                                service.setItemStatus(cacheKey, CacheState.PLAYING);
                                refresh = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            service.setItemStatus(cacheKey, CacheState.PAUSED);
                            refresh = true;
                        }
                    }
                }
            }
        } else {
            // Without the playback service only flags are synced; play states are left untouched.
            int size = audio.playlist.size();

            for (int i = 0; ((i < size) && !isCancelled()); i += 1) {
                AudioItem item = audio.playlist.getItem(i);

                if (item != null) {
                    String cacheKey = item.getUri();

                    if (service.containsItem(cacheKey)) {
                        CacheItem cacheItem = service.getItem(cacheKey);

                        if (cacheItem.isCached()) {
                            // Protected items keep their flag while garbage collection is on.
                            if (garbageCollect && audio.isCached(cacheKey))
                                continue;

                            service.setItemFlag(cacheKey, false);
                            refresh = true;
                        }
                    }
                }
            }
        }

        return new Boolean(refresh);
    } // doInBackground

    @Override
    protected void onCancelled() {
        // intentionally empty
    }

    /**
     * Redraws the list when the task changed a cache entry.
     *
     * @param res holds a boolean flag whether the list should be redrawn
     */
    @Override
    protected void onPostExecute(Object res) {
        Boolean refreshAudioItems = (Boolean) res;
        ListAdapter listAdapter;

        // A cancelled task skips the redraw even if entries changed.
        if (!isCancelled() && refreshAudioItems) {
            listAdapter = audio.getListAdapter();

            if (listAdapter != null) {
                // The list adapter must extend BaseAdapter, or this cast throws.
                BaseAdapter adapter = (BaseAdapter) listAdapter;

                adapter.notifyDataSetChanged();
            }
        }
    } // onPostExecute

} // CacheSyncTask
