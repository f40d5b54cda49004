/*
 * Background task that brings the cache service's per-item records in line with the activity's
 * playlist, then refreshes the list adapter only if some record changed. For each playlist item
 * that has a record, the cached flag is cleared when caching is disabled or activity.isCached
 * reports false. When a playback service is bound, more happens: queued items are sent for
 * download, stale PLAYING or STREAMING records are set to STOPPED, and the current item of a
 * matching playlist takes STREAMING, PLAYING or PAUSED from the service state. The scan stops
 * early when the task is cancelled.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean changed;
        // With no playlist or no cache service, no record is touched and the result is false.
        if(activity.playlist == null || activity.audioCacheService == null) {
            if(activity.playlist != null) {
                AudioCacheService audiocacheservice = activity.audioCacheService;
            }
            changed = false;
        } else {
            // Both settings are read once before the loop, so a change made during the scan is not
            // seen until the next run.
            boolean cacheEnabled = CacheSettings.isCacheEnabled();
            boolean downloadAllowed = CacheSettings.isDownloadAllowed();
            if(activity.audioService != null) {
                // The service's current item is used only when the service holds this same
                // playlist; otherwise an empty placeholder item is compared against.
                boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if(samePlaylist)
                	currentItem = activity.audioService.getCurrentItem();
                else
                	currentItem = AudioItem.empty();
                int itemCount = activity.playlist.size();
                int i = 0;
                changed = false;
                // isCancelled() is checked before each item, so a cancel stops the scan between
                // items, and changed keeps whatever was set so far.
                while(i < itemCount && !isCancelled())  {
                    AudioItem item = activity.playlist.getItem(i);
                    // Null entries are skipped, but i still advances because the increment sits
                    // outside this block.
                    if(item != null) {
                        String uri = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if(activity.audioCacheService.containsItem(uri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                            // A cached item is unflagged unless keeping the cache is on and its
                            // file exists.
                            if(cacheItem.isCached()) {
                                boolean keepCached;
                                if(cacheEnabled && activity.isCached(uri)) {
                                    keepCached = true;
                                } else {
                                    keepCached = false;
                                }
                                if(!keepCached) {
                                    activity.audioCacheService.setItemFlag(uri, false);
                                    changed = true;
                                }
                            }
                            CacheState cacheState = cacheItem.getState();
                            // With downloads allowed, a queued item starts downloading only if it
                            // is cacheable and not a live stream.
                            if(downloadAllowed && cacheState == CacheState.QUEUED) {
                                if(item.isCacheable() && !item.getType().isLiveStream()) {
                                    activity.audioCacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else
                            if((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                activity.audioCacheService.setItemStatus(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This status update does not depend on the record check above, so it also
                        // runs for items that containsItem rejected. A service that is neither
                        // playing nor paused leaves the status and changed untouched.
                        if(samePlaylist && isCurrent) {
                            if(activity.audioService.isPlaying()) {
                                if(activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setItemStatus(uri, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setItemStatus(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.audioService.isPaused()) {
                                activity.audioCacheService.setItemStatus(uri, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                	i++;
                }
            } else {
                // Without a playback service only the cached-flag check runs.
                int itemCount = activity.playlist.size();
                int i = 0;
                changed = false;
                while(i < itemCount && !isCancelled())  {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null) {
                        String uri = item.getUri();
                        if(activity.audioCacheService.containsItem(uri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                            if(cacheItem.isCached()) {
                                boolean keepCached;
                                if(cacheEnabled && activity.isCached(uri)) {
                                    keepCached = true;
                                } else {
                                    keepCached = false;
                                }
                                if(!keepCached) {
                                    activity.audioCacheService.setItemFlag(uri, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                	i++;
                }
            }
        }
        // changed is assigned on every path, so onPostExecute never unboxes a null.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean)result;
        // A cancelled task leaves the adapter alone even if records changed.
        if(!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Not final and not set by any constructor here, so it must be assigned before execute();
     * doInBackground dereferences it right away.
     */
    Audio87925 activity;
}
