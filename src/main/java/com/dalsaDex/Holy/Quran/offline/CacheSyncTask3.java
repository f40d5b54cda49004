/*
 * Reconciles the owner's cache entries with its playlist and playback service on a background
 * thread, then notifies the list adapter on the UI thread if any entry was written. For each
 * playlist item that has a cache entry, a stale cached flag is cleared, a queued download is
 * resumed, and a PLAYING or STREAMING state is reset to STOPPED unless the item is current. The
 * current item's state is then set from the playback service. Without a playback service only the
 * cached flags are corrected.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask<Void, Void, Boolean> {
    /**
     * Must be assigned before execute(); doInBackground dereferences it without a null check.
     */
    Audio87929 owner;

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Void... voids) {
        // Becomes true once any flag or status is written, and onPostExecute uses it to decide
        // whether to refresh the list.
        boolean errorOccurred = false;

        // With no playlist or no cache service there is nothing to reconcile, and false skips the
        // adapter refresh.
        if (owner.playlist == null || owner.cacheService == null) {
            return Boolean.valueOf(false);
        }

        boolean wifiOnly = CacheSettings.isCacheEnabled();
        boolean downloadAllowed = CacheSettings.isDownloadAllowed();

        if (owner.audioService != null) {
            boolean playlistsMatch = owner.playlist.matches(owner.audioService.getPlaylist());
            // currentItem only matters when playlistsMatch is true, because each later use of
            // isCurrent is paired with playlistsMatch.
            AudioItem currentItem = playlistsMatch ? owner.audioService.getCurrentItem() : AudioItem.empty();
            int playlistSize = owner.playlist.size();

            // isCancelled is checked on every iteration, so a cancelled task stops between items
            // instead of finishing the playlist.
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                AudioItem item = owner.playlist.getItem(i);
                if (item != null) {
                    String itemKey = item.getUri();
                    boolean isCurrent = item.isSameAs(currentItem);

                    if (owner.cacheService.containsItem(itemKey)) {
                        CacheItem cacheItem = owner.cacheService.getItem(itemKey);

                        // A cached entry is unflagged unless keeping the cache is on and its file
                        // exists.
                        if (cacheItem.isCached() && !(wifiOnly && owner.isCached(itemKey))) {
                            owner.cacheService.setItemFlag(itemKey, false);
                            errorOccurred = true;
                        }

                        CacheState status = cacheItem.getState();
                        // Queued entries resume downloading only if downloads are allowed and the
                        // item is cacheable and not a live stream. This does not count as a change.
                        if (downloadAllowed && status == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getType().isLiveStream()) {
                                owner.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                        } else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) &&
                                   (!playlistsMatch || !isCurrent)) {
                            // For example, an item left PLAYING that is no longer the service's
                            // current item is set to STOPPED here; the current item skips this
                            // branch and gets its state below.
                            owner.cacheService.setItemStatus(itemKey, CacheState.STOPPED);
                            errorOccurred = true;
                        }
                    }

                    // The current item becomes STREAMING or PLAYING while the service plays, or
                    // PAUSED while it is paused, and otherwise keeps its state; setItemStatus is
                    // called here even for items without a cache entry.
                    if (playlistsMatch && isCurrent) {
                        if (owner.audioService.isPlaying()) {
                            if (owner.audioService.isStreaming()) {
                                owner.cacheService.setItemStatus(itemKey, CacheState.STREAMING);
                                errorOccurred = true;
                            } else {
                                owner.cacheService.setItemStatus(itemKey, CacheState.PLAYING);
                                errorOccurred = true;
                            }
                        } else if (owner.audioService.isPaused()) {
                            owner.cacheService.setItemStatus(itemKey, CacheState.PAUSED);
                            errorOccurred = true;
                        }
                    }
                }
            }
        } else {
            // Without a playback service, only cached flags are corrected. States are left
            // untouched.
            int playlistSize = owner.playlist.size();
            for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                AudioItem item = owner.playlist.getItem(i);
                if (item != null) {
                    String itemKey = item.getUri();
                    if (owner.cacheService.containsItem(itemKey)
                            && owner.cacheService.getItem(itemKey).isCached()
                            && !(wifiOnly && owner.isCached(itemKey))) {
                        owner.cacheService.setItemFlag(itemKey, false);
                        errorOccurred = true;
                    }
                }
            }
        }

        // A playlist that needed no writes returns false, and the adapter is not notified.
        return new Boolean(errorOccurred);
    }

    @Override // android.os.AsyncTask
    protected final void onCancelled() {
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Boolean needsUpdate) {
        // The adapter is notified only when something was written, and a null adapter is skipped.
        if (!isCancelled() && needsUpdate.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
