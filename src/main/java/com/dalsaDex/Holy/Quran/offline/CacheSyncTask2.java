/*
 * Reconciles, in the background, each playlist track's cache entry of an Audio87907 screen with
 * the audio service. It returns whether anything changed, and onPostExecute refreshes the list
 * adapter only in that case. The audio field must be assigned before execute, because
 * doInBackground dereferences it without a check.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {
    Audio87907 audio;

    @Override
    protected final void onCancelled() {
    }

    // Brings the cache entries of the playlist in line with the player's current state.
    @Override
    protected final Object doInBackground(Object[] params) {
        // With no playlist or no cache service, nothing is touched and false is returned. Both
        // loops test isCancelled on every item, so a cancel ends the pass early, keeping changes
        // made so far.
        boolean isActiveTrackChanged;
        AudioItem currentItem;
        if (this.audio.playlist == null || this.audio.audioCacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService cacheService = this.audio.audioCacheService;
            }
            isActiveTrackChanged = false;
        } else {
            // By use, the first setting decides whether cached flags may stay set, and the second
            // allows queued entries to be downloaded.
            boolean autoRemoveCache = CacheSettings.isCacheEnabled();
            boolean cacheEnabled = CacheSettings.isDownloadAllowed();
            int itemCount;
            String curTrack;
            CacheState state;
            AudioItem item;
            if (this.audio.audioService != null) {
                isActiveTrackChanged = false;
                // The current item counts only when the service plays this same playlist;
                // otherwise an empty item is compared, so no track is active.
                boolean isActivePlaylist = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
                if (isActivePlaylist) {
                    currentItem = this.audio.audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }
                itemCount = this.audio.playlist.size();
                int i = 0;
                while (i < itemCount && !isCancelled()) {
                    AudioItem item2 = this.audio.playlist.getItem(i);
                    if (item2 != null) {
                        curTrack = item2.getUri();
                        boolean trackIsActive = item2.isSameAs(currentItem);
                        if (this.audio.audioCacheService.containsItem(curTrack)) {
                            CacheItem entry = this.audio.audioCacheService.getItem(curTrack);
                            // A cached flag is cleared unless the setting is on and isCached still
                            // reports the URI. For example, with the setting off, every cached
                            // entry is reset.
                            if (entry.isCached() && !(autoRemoveCache && this.audio.isCached(curTrack))) {
                                this.audio.audioCacheService.setItemFlag(curTrack, false);
                                isActiveTrackChanged = true;
                            }
                            state = entry.getState();
                            // Queued entries download only when allowed and the item is cacheable
                            // and not a live stream. An entry still marked playing or streaming
                            // that is not the active playlist's active track becomes stopped.
                            if (cacheEnabled && state == CacheState.QUEUED) {
                                if (item2.isCacheable() && !item2.getType().isLiveStream()) {
                                    this.audio.audioCacheService.downloadAudio(item2.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isActivePlaylist || !trackIsActive)) {
                                this.audio.audioCacheService.setItemStatus(curTrack, CacheState.STOPPED);
                                isActiveTrackChanged = true;
                            }
                        }
                        // Runs even without a cache entry and after the stop branch, so the active
                        // track ends as streaming, playing or paused; if the service is neither
                        // playing nor paused, the status stays.
                        if (isActivePlaylist && trackIsActive) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.audioCacheService.setItemStatus(curTrack, CacheState.STREAMING);
                                    isActiveTrackChanged = true;
                                } else {
                                    this.audio.audioCacheService.setItemStatus(curTrack, CacheState.PLAYING);
                                    isActiveTrackChanged = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.audioCacheService.setItemStatus(curTrack, CacheState.PAUSED);
                                isActiveTrackChanged = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                itemCount = this.audio.playlist.size();
                isActiveTrackChanged = false;
                int i2 = 0;
                while (i2 < itemCount && !isCancelled()) {
                    item = this.audio.playlist.getItem(i2);
                    if (item != null) {
                        curTrack = item.getUri();
                        if (this.audio.audioCacheService.containsItem(curTrack)) {
                            if (this.audio.audioCacheService.getItem(curTrack).isCached()) {
                                if (!(autoRemoveCache && this.audio.isCached(curTrack))) {
                                    this.audio.audioCacheService.setItemFlag(curTrack, false);
                                    isActiveTrackChanged = true;
                                }
                            }
                        }
                    }
                    i2++;
                }
            }
        }
        return new Boolean(isActiveTrackChanged);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The list is redrawn only for an uncancelled pass that changed an entry.
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
