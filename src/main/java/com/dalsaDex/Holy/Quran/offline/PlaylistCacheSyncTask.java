/*
 * Walks the playlist of an Audio87908 screen in the background and updates the cache service. It
 * clears stale cached flags, sends queued tracks for download, stops leftover playing or streaming
 * marks, and gives the service's current track its live status. The pass returns true when any
 * entry changed, and onPostExecute then notifies the list adapter. The audio field is read without
 * a null check, so it must be assigned before the task executes.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTask extends AsyncTask {
    Audio87908 audio;

    @Override
    protected final void onCancelled() {
    }

    // Brings the cache entries of the playlist in line with the player's current state.
    @Override
    protected final Object doInBackground(Object[] params) {
        // Returns false at once if the playlist or cache service is missing. Each loop checks
        // isCancelled per item and stops early on a cancel.
        boolean isActiveTrackChanged;
        AudioItem curTrackInfo;
        if (this.audio.playlist == null || this.audio.cacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService service = this.audio.cacheService;
            }
            isActiveTrackChanged = false;
        } else {
            // By use, the first flag must be on for a cached entry's flag to survive, and the
            // second gates downloads of queued entries.
            boolean autoRemoveCache = CacheSettings.isCacheEnabled();
            boolean cacheEnabled = CacheSettings.isDownloadAllowed();
            int itemCount;
            String curTrack;
            AudioItem item;
            CacheState state;
            if (this.audio.audioService != null) {
                isActiveTrackChanged = false;
                // When the service plays a different playlist, comparing against an empty item
                // makes no track active, so every playing or streaming mark in this list is
                // stopped.
                boolean isActivePlaylist = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
                if (isActivePlaylist) {
                    curTrackInfo = this.audio.audioService.getCurrentItem();
                } else {
                    curTrackInfo = AudioItem.empty();
                }
                itemCount = this.audio.playlist.size();
                int i = 0;
                while (i < itemCount && !isCancelled()) {
                    item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        curTrack = item.getUri();
                        boolean trackIsActive = item.isSameAs(curTrackInfo);
                        if (this.audio.cacheService.containsItem(curTrack)) {
                            CacheItem entry = this.audio.cacheService.getItem(curTrack);
                            // The flag is kept only when the setting is on and isUriCached still
                            // reports the URI. If either is false, the flag is reset and a change
                            // is recorded.
                            if (entry.isCached() && !(autoRemoveCache && this.audio.isUriCached(curTrack))) {
                                this.audio.cacheService.setItemFlag(curTrack, false);
                                isActiveTrackChanged = true;
                            }
                            state = entry.getState();
                            // A queued entry is downloaded when allowed, cacheable and not a live
                            // stream. A playing or streaming entry that is not the active track is
                            // set to stopped.
                            if (cacheEnabled && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLiveStream()) {
                                    this.audio.cacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isActivePlaylist || !trackIsActive)) {
                                this.audio.cacheService.setItemStatus(curTrack, CacheState.STOPPED);
                                isActiveTrackChanged = true;
                            }
                        }
                        // Applied after the checks above, even for a URI without a cache entry.
                        // The status is streaming when the service streams, playing when it plays
                        // otherwise, paused when paused, and untouched otherwise.
                        if (isActivePlaylist && trackIsActive) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setItemStatus(curTrack, CacheState.STREAMING);
                                    isActiveTrackChanged = true;
                                } else {
                                    this.audio.cacheService.setItemStatus(curTrack, CacheState.PLAYING);
                                    isActiveTrackChanged = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setItemStatus(curTrack, CacheState.PAUSED);
                                isActiveTrackChanged = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // No audio service is bound, so only the cached-flag check runs and statuses and
                // downloads stay as they are.
                itemCount = this.audio.playlist.size();
                isActiveTrackChanged = false;
                int i2 = 0;
                while (i2 < itemCount && !isCancelled()) {
                    item = this.audio.playlist.getItem(i2);
                    if (item != null) {
                        curTrack = item.getUri();
                        if (this.audio.cacheService.containsItem(curTrack)) {
                            if (this.audio.cacheService.getItem(curTrack).isCached()) {
                                if (!(autoRemoveCache && this.audio.isUriCached(curTrack))) {
                                    this.audio.cacheService.setItemFlag(curTrack, false);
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
        // The adapter is notified only for an uncancelled pass that changed something.
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
