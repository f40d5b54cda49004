package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Audio87923's cache pass: lines each track's cache entry up with the cache files and the player
 * off the main thread, and redraws the list when anything changed. The activity field must be
 * set before execute().
 */
final class PlaylistLoadTask extends AsyncTask<Void, Void, Boolean> {
	Audio87923 activity;

	@Override
	protected final Boolean doInBackground(final Void... params) {
		boolean changed = false;
		final Playlist playlist = activity.playlist;
		final AudioCacheService cache = activity.cacheService;
		final AudioService player = activity.audioService;
		if ((playlist == null) || (cache == null)) {
			return false;
		}
		final boolean keepCached = CacheSettings.isCacheEnabled();
		final boolean download = CacheSettings.isDownloadAllowed();
		final boolean mine = (player != null) && playlist.matches(player.getPlaylist());
		final AudioItem current = mine ? player.getCurrentItem() : AudioItem.empty();
		for (int i = 0; (i < playlist.size()) && !isCancelled(); i++) {
			final AudioItem item = playlist.getItem(i);
			if (item == null) {
				continue;
			}
			final String key = item.getUri();
			final boolean isCurrent = mine && item.isSameAs(current);
			if (cache.containsItem(key)) {
				final CacheItem entry = cache.getItem(key);
				// The cached flag stays only while keeping is on and the file is still there.
				if (entry.isCached() && !(keepCached && activity.isCached(key))) {
					cache.setItemFlag(key, false);
					changed = true;
				}
				final CacheState state = entry.getState();
				if ((player != null) && download && (state == CacheState.QUEUED)) {
					if (item.isCacheable() && !item.getType().isLiveStream()) {
						cache.downloadAudio(key, false, false);
					}
				} else if ((player != null) && ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && !isCurrent) {
					cache.setItemStatus(key, CacheState.STOPPED);
					changed = true;
				}
			}
			if (isCurrent && player.isPlaying()) {
				cache.setItemStatus(key, player.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
				changed = true;
			} else if (isCurrent && player.isPaused()) {
				cache.setItemStatus(key, CacheState.PAUSED);
				changed = true;
			}
		}
		return changed;
	}

	@Override
	protected final void onPostExecute(final Boolean changed) {
		final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		if (changed && (adapter != null)) {
			adapter.notifyDataSetChanged();
		}
	}
}
