package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Off the UI thread, brings every playlist track's cache entry in line with the service's playback
 * state. The player field must be set before execute().
 */
final class CacheStateSyncTask2 extends AsyncTask {

    Audio87919 player;

    @Override
    protected final Object doInBackground(Object params[]) {
        boolean updated = false;

        if (player.playlist != null && player.audioCacheService != null) {
            boolean hideCached = CacheSettings.shouldHideCached();
            boolean allowDownload = CacheSettings.isDownloadAllowed();
            AudioItem currentTrack;
            int size;
            int i;
            if (player.audioService != null) {
                boolean isMine = player.playlist.isSameAs(player.audioService.getPlaylist());
                currentTrack = isMine ? player.audioService.getCurrentItem() : AudioItem.empty();
                size = player.playlist.size();
                i = 0;
                // isCancelled() is checked for each track, so a cancel stops the scan part way.
                while (i < size && !isCancelled()) {
                    AudioItem item = player.playlist.get(i);
                    if (item != null) {
                        String trackId = item.getTrackId();
                        boolean isCurrent = item.isSameTrack(currentTrack);
                        if (player.audioCacheService.contains(trackId)) {
                            CacheItem cacheItem = player.audioCacheService.get(trackId);
                            // The cached flag is cleared unless hiding is on and access$3300
                            // reports true for the track.
                            if (cacheItem.isCached() && (!hideCached || !Audio87919.access$3300(player, trackId))) {
                                player.audioCacheService.setCached(trackId, false);
                                updated = true;
                            }

                            CacheState currentState = cacheItem.getState();
                            // Queued entries are downloaded only when allowed and the track is
                            // cacheable and not local; this alone does not set updated.
                            if (allowDownload && currentState == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getSource().isLocal()) {
                                    player.audioCacheService.download(item.getTrackId(), false, false);
                                }
                            } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!isMine || !isCurrent)) {
                                player.audioCacheService.setState(trackId, CacheState.STOPPED);
                                updated = true;
                            }
                        }

                        // A current track that is neither playing nor paused keeps whatever state
                        // it had.
                        if (isMine && isCurrent) {
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.audioCacheService.setState(trackId, CacheState.STREAMING);
                                    updated = true;
                                } else {
                                    player.audioCacheService.setState(trackId, CacheState.PLAYING);
                                    updated = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.audioCacheService.setState(trackId, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // Without a playback service only cached flags are reconciled; states are left as
                // they are.
                size = player.playlist.size();
                i = 0;
                while (i < size && !isCancelled()) {
                    AudioItem item = player.playlist.get(i);
                    if (item != null) {
                        String trackId = item.getTrackId();
                        if (player.audioCacheService.contains(trackId)
                                && player.audioCacheService.get(trackId).isCached()
                                && (!hideCached || !Audio87919.access$3300(player, trackId))) {
                            player.audioCacheService.setCached(trackId, false);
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
        // The adapter is refreshed only when something changed and the task was not cancelled.
        if (isCancelled() || !updated) {
            return;
        }
        BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
