/*
 * The same background cache sync as for Audio87920, but for the Audio87919 player. It walks the
 * playlist, clears cached flags, starts queued downloads and mirrors the playback service's state
 * onto each cache entry. It then refreshes the list adapter on the UI thread, but only if
 * something changed and the task was not cancelled. The player field must be set before execute.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateSyncTask2 extends AsyncTask {

    /**
     * Assigned by the creator before execute, since doInBackground dereferences it immediately.
     */
    Audio87919 player;

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean updated = false;

        // A missing playlist or cache service makes the task a no-op that reports no change.
        if (player.playlist != null && player.audioCacheService != null) {
            boolean hideCached = CacheSettings.isCacheEnabled();
            boolean allowDownload = CacheSettings.isDownloadAllowed();
            AudioItem currentTrack;
            int size;
            int i;
            if (player.audioService != null) {
                // currentTrack becomes the empty item when the service plays a different list, so
                // isCurrent is false for every track.
                boolean isMine = player.playlist.matches(player.audioService.getPlaylist());
                currentTrack = isMine ? player.audioService.getCurrentItem() : AudioItem.empty();
                size = player.playlist.size();
                i = 0;
                // isCancelled is tested on each pass, so cancellation stops the walk between
                // items, and earlier changes remain.
                while (i < size && !isCancelled()) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String trackId = item.getUri();
                        boolean isCurrent = item.isSameAs(currentTrack);
                        if (player.audioCacheService.containsItem(trackId)) {
                            CacheItem cacheItem = player.audioCacheService.getItem(trackId);
                            // The cached flag is cleared unless hiding is on and isCached
                            // reports true for the track.
                            if (cacheItem.isCached() && (!hideCached || !player.isCached(trackId))) {
                                player.audioCacheService.setItemFlag(trackId, false);
                                updated = true;
                            }

                            CacheState currentState = cacheItem.getState();
                            // Downloads start only when allowed, the entry is QUEUED, and the item
                            // is cacheable and not a live stream. Starting one does not set
                            // updated.
                            if (allowDownload && currentState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLiveStream()) {
                                    player.audioCacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!isMine || !isCurrent)) {
                                // A playing or streaming mark left on a track that the service is
                                // no longer playing is reset to STOPPED.
                                player.audioCacheService.setItemStatus(trackId, CacheState.STOPPED);
                                updated = true;
                            }
                        }

                        // Only the service's current item gets STREAMING, PLAYING or PAUSED. If
                        // the service is neither playing nor paused, the entry keeps its state.
                        if (isMine && isCurrent) {
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.audioCacheService.setItemStatus(trackId, CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    player.audioCacheService.setItemStatus(trackId, CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.audioCacheService.setItemStatus(trackId, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // This branch handles the case with no playback service: only the cached flags are
                // cleared.
                size = player.playlist.size();
                i = 0;
                while (i < size && !isCancelled()) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String trackId = item.getUri();
                        if (player.audioCacheService.containsItem(trackId)
                                && player.audioCacheService.getItem(trackId).isCached()
                                && (!hideCached || !player.isCached(trackId))) {
                            player.audioCacheService.setItemFlag(trackId, false);
                            updated = true;
                        }
                    }
                    i++;
                }
            }
        }

        return new Boolean(updated);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean) result;
        // Skips the refresh when the task was cancelled or no entry changed.
        if (isCancelled() || !updated) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
