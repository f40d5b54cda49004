/*
 * Runs in the background to walk the player's playlist and bring each track's entry in the audio
 * cache service in line with playback. It clears cached flags, starts queued downloads, and sets
 * entries to STREAMING, PLAYING, PAUSED or STOPPED. doInBackground reads and writes shared fields
 * of the Audio87920 player off the UI thread and returns whether any entry changed. onPostExecute
 * then runs on the UI thread and refreshes the list adapter only in that case. The player field
 * must be assigned before execute, because doInBackground reads it first.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AltCacheStateSyncTask extends AsyncTask {

    /**
     * Must be set by the creator before execute; it is never assigned inside this class.
     */
    Audio87920 player;

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean updated = false;

        // Without a playlist or a bound cache service there is nothing to sync, so the task
        // returns false and the list is not refreshed.
        if (player.playlist != null && player.audioCacheService != null) {
            boolean hideCached = CacheSettings.isCacheEnabled();
            boolean allowDownload = CacheSettings.isDownloadAllowed();
            Audio87920 sync = player;
            int size;
            int i;
            AudioItem currentTrack;
            if (sync.audioService != null) {
                // isMine is true only when the playback service holds this player's playlist;
                // otherwise the empty item is used, so no track counts as current.
                boolean isMine = player.playlist.matches(player.audioService.getPlaylist());
                currentTrack = isMine ? player.audioService.getCurrentItem() : AudioItem.empty();
                size = player.playlist.size();
                i = 0;
                // Cancellation is checked before each item, so a cancelled task stops partway and
                // keeps any changes already made.
                while (i < size && !isCancelled()) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String trackId = item.getUri();
                        boolean isCurrent = item.isSameAs(currentTrack);
                        if (player.audioCacheService.containsItem(trackId)) {
                            CacheItem cacheItem = player.audioCacheService.getItem(trackId);
                            // The cached flag is cleared unless hiding is on and the player
                            // reports the track as cached; for example, with hiding off, every
                            // flagged entry is cleared.
                            if (cacheItem.isCached() && (!hideCached || !player.isCached(trackId))) {
                                player.audioCacheService.setItemFlag(trackId, false);
                                updated = true;
                            }

                            CacheState currentState = cacheItem.getState();
                            // Downloads start only if allowed, cacheable and not a live stream, and they
                            // do not mark the list as updated.
                            if (allowDownload && currentState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getType().isLiveStream()) {
                                    player.audioCacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!isMine || !isCurrent)) {
                                // A track still marked PLAYING or STREAMING is reset to STOPPED
                                // once the service is on another list or another item. A QUEUED
                                // entry is never reset here, even when downloads are off.
                                player.audioCacheService.setItemStatus(trackId, CacheState.STOPPED);
                                updated = true;
                            }
                        }

                        // The current track's state is read from the service: playing and
                        // streaming gives STREAMING, playing alone gives PLAYING, paused gives
                        // PAUSED, and any other state leaves the entry as it is.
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
                // With no playback service bound, only the cached-flag rule is applied; download
                // and play states are left alone.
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

        // Boxed so that onPostExecute can cast the Object result back to Boolean.
        return new Boolean(updated);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean) result;
        // A cancelled task or an unchanged list skips the adapter refresh.
        if (isCancelled() || !updated) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
