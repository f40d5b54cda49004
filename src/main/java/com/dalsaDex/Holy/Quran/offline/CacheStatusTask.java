/*
 * Runs off the UI thread to bring each playlist item's cache-service entry in line with the cache
 * settings and the player's state. It clears stale cached flags, starts queued downloads and
 * writes playing, streaming, paused or stopped status. It returns whether any entry changed, and
 * onPostExecute then redraws the list.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
    /**
     * Must be assigned before execute, because it is the only way the task reaches the screen and
     * doInBackground dereferences it at once.
     */
    Audio87915 audio;

    CacheStatusTask() {
        super();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // no change.
        if (audio.playlist == null || audio.audioCacheService == null) {
            if (audio.playlist != null) {
                AudioCacheService service = audio.audioCacheService;
            }
            return new Boolean(false);
        }
        // Both settings are read once per run, so every item in the loop sees the same values.
        boolean wifiConnected = CacheSettings.isCacheEnabled();
        boolean downloadAllowed = CacheSettings.isDownloadAllowed();
        // With a player service, items also get their playback status synced; without one, the
        // else branch only checks cached flags.
        if (audio.audioService != null) {
            boolean samePlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
            AudioItem currentItem;
            // If the player holds a different playlist, an empty item is compared against instead
            // of the player's current item.
            if (samePlaylist) {
                currentItem = audio.audioService.getCurrentItem();
            } else {
                currentItem = AudioItem.empty();
            }
            int size = audio.playlist.size();
            for (int i = 0; i < size; i++) {
                // Cancellation is checked per item, so a cancelled run stops early and
                // onPostExecute skips the redraw.
                if (this.isCancelled()) {
                    break;
                }
                AudioItem playlistItem = audio.playlist.getItem(i);
                if (playlistItem == null) {
                    continue;
                }
                // The item's URI is the key for every cache-service lookup and update.
                String key = playlistItem.getUri();
                boolean itemPlaying = playlistItem.isSameAs(currentItem);
                if (audio.audioCacheService.containsItem(key)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(key);
                    if (cacheItem.isCached()) {
                        // A cached entry keeps its flag only when caching is enabled and the
                        // screen still reports the URI as cached. For example, with caching
                        // disabled the flag is cleared even if the file exists.
                        if (!(wifiConnected && audio.isCached(key))) {
                            audio.audioCacheService.setItemFlag(key, false);
                            changed = true;
                        }
                    }
                    CacheState state = cacheItem.getState();
                    // A queued entry starts a download only when downloads are allowed and the
                    // item is cacheable and not a live stream.
                    if (downloadAllowed && state == CacheState.QUEUED) {
                        if (playlistItem.isCacheable() && !playlistItem.getType().isLiveStream()) {
                            audio.audioCacheService.downloadAudio(playlistItem.getUri(), false, false);
                        }
                    } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // An entry still marked playing or streaming that is not the player's
                        // current item is reset to STOPPED.
                        if (!samePlaylist || !itemPlaying) {
                            audio.audioCacheService.setItemStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }
                // Only the player's current item, in the player's own playlist, gets its live
                // status written below.
                if (!samePlaylist || !itemPlaying) {
                    continue;
                }
                // Playing becomes STREAMING or PLAYING depending on isStreaming, and paused
                // becomes PAUSED; changed is set even when the status was already the same, so a
                // playing or paused current item always causes a redraw.
                if (audio.audioService.isPlaying()) {
                    if (audio.audioService.isStreaming()) {
                        audio.audioCacheService.setItemStatus(key, CacheState.STREAMING);
                        changed = true;
                    } else {
                        audio.audioCacheService.setItemStatus(key, CacheState.PLAYING);
                        changed = true;
                    }
                } else if (audio.audioService.isPaused()) {
                    audio.audioCacheService.setItemStatus(key, CacheState.PAUSED);
                    changed = true;
                }
            }
        } else {
            int size2 = audio.playlist.size();
            for (int i = 0; i < size2; i++) {
                if (this.isCancelled()) {
                    break;
                }
                AudioItem playlistItem = audio.playlist.getItem(i);
                if (playlistItem == null) {
                    continue;
                }
                String key = playlistItem.getUri();
                if (audio.audioCacheService.containsItem(key)) {
                    CacheItem cacheItem = audio.audioCacheService.getItem(key);
                    if (cacheItem.isCached()) {
                        if (!(wifiConnected && audio.isCached(key))) {
                            audio.audioCacheService.setItemFlag(key, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
        // do nothing
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // The result is the Boolean from doInBackground, and the list is redrawn only when the run
        // was not cancelled and something changed.
        if (!isCancelled() && changed.booleanValue()) {
            // The adapter is cast to BaseAdapter to reach notifyDataSetChanged; a missing adapter
            // is skipped.
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
