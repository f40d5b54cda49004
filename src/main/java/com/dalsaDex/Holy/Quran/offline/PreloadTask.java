/*
 * Walks the owner's playlist in the background and brings each audio-cache entry's cached flag and
 * state into line with the cache settings and the bound player. Back on the UI thread it redraws
 * the list adapter when any entry changed. doInBackground reads the owner's playlist,
 * audioCacheService and audioService fields, and its Boolean result is what onPostExecute
 * receives.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Audio87930's cache task, in the shape of Audio87929's CacheSyncTask3: in the background it lines
 * the cache entries up with the playlist and the player, and redraws the list if any changed.
 */
final class PreloadTask extends AsyncTask<Void, Void, Boolean> {
    Audio87930 owner;

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Void... voids) {
        boolean changed = false;
        // Without a playlist or a bound cache service there is nothing to align, and FALSE keeps
        // onPostExecute from redrawing.
        if (owner.playlist == null || owner.audioCacheService == null) {
            return Boolean.FALSE;
        }
        // Both settings are read once per run, so a change made during the walk takes effect on
        // the next run.
        boolean keepCached = CacheSettings.isCacheEnabled();
        boolean downloadAllowed = CacheSettings.isDownloadAllowed();
        AudioService service = owner.audioService;
        // The player's current item counts only when its playlist matches this one; otherwise
        // currentItem is AudioItem.empty(), and the current-track block below is also gated on
        // playlistsMatch.
        boolean playlistsMatch = service != null && owner.playlist.matches(service.getPlaylist());
        AudioItem currentItem = playlistsMatch ? service.getCurrentItem() : AudioItem.empty();
        int size = owner.playlist.size();
        // Checking isCancelled on each pass stops the walk early; AsyncTask then calls onCancelled
        // instead of onPostExecute, so the list is not redrawn.
        for (int i = 0; i < size && !isCancelled(); i++) {
            AudioItem item = owner.playlist.getItem(i);
            if (item == null) {
                continue;
            }
            String key = item.getUri();
            boolean isCurrent = item.isSameAs(currentItem);
            if (owner.audioCacheService.containsItem(key)) {
                CacheItem cacheItem = owner.audioCacheService.getItem(key);
                // A cached entry keeps its flag only while the setting holds and its file exists.
                if (cacheItem.isCached() && !(keepCached && owner.isTrackCached(key))) {
                    owner.audioCacheService.setItemFlag(key, false);
                    changed = true;
                }
                CacheState state = cacheItem.getState();
                // With no player, queued entries are not downloaded and stale play states are
                // kept; playlistsMatch is false here too, so skipping the current-track block
                // changes nothing.
                if (service == null) {
                    continue;
                }
                if (downloadAllowed && state == CacheState.QUEUED) {
                    if (item.isCacheable() && !item.getType().isLiveStream()) {
                        owner.audioCacheService.downloadAudio(key, false, false);
                    }
                } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !(playlistsMatch && isCurrent)) {
                    owner.audioCacheService.setItemStatus(key, CacheState.STOPPED);
                    changed = true;
                }
            }
            // The current track's state follows the player: streaming, playing or paused.
            if (playlistsMatch && isCurrent) {
                if (service.isPlaying()) {
                    owner.audioCacheService.setItemStatus(key, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                    changed = true;
                } else if (service.isPaused()) {
                    owner.audioCacheService.setItemStatus(key, CacheState.PAUSED);
                    changed = true;
                }
            }
        }
        // While the player is playing or paused on a track of this playlist, changed is always
        // true, so every run redraws the list.
        return Boolean.valueOf(changed);
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Boolean changed) {
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
