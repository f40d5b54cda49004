/*
 * Runs off the UI thread to bring the cache service's per-track entries in line with the cache
 * settings and the playback service, then refreshes the list on the UI thread if anything changed.
 * The activity field must be set before execute, since it is read without a null check. With no
 * playback service only stale cached flags are cleared; with one, queued tracks may start
 * downloading and playing states are moved to the track the service actually has current.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Asynchronously sets playlist entries to an appropriate cache states.
 */
final class CacheStateSyncTask extends AsyncTask {

    /**
     * The parent activity.
     */
    Audio87913 activity;

    @Override
    protected Object doInBackground(final Object[] params) {
        boolean modified = false;
        // Without a playlist or cache service nothing is done and false is returned; an empty
        // playlist likewise returns false.
        if (activity.playlist != null
                && activity.cacheService != null) {
            final boolean keepCache = CacheSettings.isCacheEnabled();
            final boolean queueTracks = CacheSettings.isDownloadAllowed();

            if (activity.audioService != null) {
                // True when the activity's playlist matches the service's; only then is the
                // service's current item used, so isCurrentItem can matter only in that case.
                final boolean playlistModified = activity.playlist.matches(activity.audioService.getPlaylist());
                final AudioItem currentlyPlaying;
                if (playlistModified) {
                    currentlyPlaying = activity.audioService.getCurrentItem();
                } else {
                    currentlyPlaying = AudioItem.empty();
                }
                final int count = activity.playlist.size();

                for (int i = 0; i < count && !isCancelled(); i++) {
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        final String key = item.getUri();
                        final boolean isCurrentItem = item.isSameAs(currentlyPlaying);
                        if (activity.cacheService.containsItem(key)) {
                            final CacheItem cacheItem = activity.cacheService.getItem(key);
                            // A cached entry loses its flag when caching is off or the activity
                            // does not keep this key.
                            if (cacheItem.isCached() && (!keepCache || !activity.isCacheKept(key))) {
                                activity.cacheService.setItemFlag(key, false);
                                modified = true;
                            }
                            final CacheState state = cacheItem.getState();
                            final boolean playing =
                                    state == CacheState.PLAYING || state == CacheState.STREAMING;
                            // A queued track starts downloading when downloads are allowed, unless
                            // it is not cacheable or is a live stream; this does not set modified,
                            // so it alone causes no list refresh.
                            if (queueTracks && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLiveStream()) {
                                    activity.cacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if (playing && (!playlistModified || !isCurrentItem)) {
                                activity.cacheService.setItemStatus(key, CacheState.STOPPED);
                                modified = true;
                            }
                        }
                        // Runs even when the cache service has no entry for the key. If the
                        // service is neither playing nor paused, the current item's state is left
                        // as it is.
                        if (playlistModified && isCurrentItem) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setItemStatus(key, CacheState.STREAMING);
                                    modified = true;
                                } else {
                                    activity.cacheService.setItemStatus(key, CacheState.PLAYING);
                                    modified = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.cacheService.setItemStatus(key, CacheState.PAUSED);
                                modified = true;
                            }
                        }
                    }
                }
            } else {
                // No service, so simply set cached items that should not be cached to no-longer cached
                final int count = activity.playlist.size();

                for (int i = 0; i < count && !isCancelled(); i++) {
                    final AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        final String key = item.getUri();
                        if (activity.cacheService.containsItem(key)) {
                            // Keep existing cache entries if they are to be kept
                            final CacheItem cacheItem = activity.cacheService.getItem(key);
                            if (cacheItem.isCached()
                                    && (!keepCache || !activity.isCacheKept(key))) {
                                activity.cacheService.setItemFlag(key, false);
                                modified = true;
                            }
                        }
                    }
                }
            }
        }

        return Boolean.valueOf(modified);
    }

    @Override
    protected void onCancelled() {
        // Do nothing
    }

    @Override
    protected void onPostExecute(final Object result) {
        final Boolean modified = (Boolean) result;
        // Cancelled runs skip the refresh even if states were changed.
        if (!isCancelled() && modified.booleanValue()) {
            final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
