/*
 * Background pass that aligns the cache entries of Audio87922's playlist with the cache settings
 * and AudioService state. doInBackground clears stale cached flags, starts queued downloads and
 * sets play statuses item by item, returning whether it wrote anything; onPostExecute then
 * refreshes the list adapter only for a true result.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class InfoTask extends AsyncTask {
	/**
	 * Must be set before execute, since doInBackground reads it without a null check.
	 */
	Audio87922 activity;

	InfoTask() {
	}

	@Override
    protected final Object doInBackground(final Object[] params) {
		// Set on every flag or status write, even if the stored value was unchanged.
		boolean changed = false;
		if ((activity.playlist != null) && (activity.audioCacheService != null)) {
			final boolean cleanup = CacheSettings.isCacheEnabled();
			final boolean isEnabled = CacheSettings.isDownloadAllowed();
			if (activity.audioService != null) {
				// Where playlistSame is false, currentItem is AudioItem.empty(), and every later
				// use of aeq is paired with playlistSame, so no item counts as current.
				final boolean playlistSame = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem currentItem = null;
				if (playlistSame) {
					currentItem = activity.audioService.getCurrentItem();
				}
				else {
					currentItem = AudioItem.empty();
				}
				final int count = activity.playlist.size();
				// isCancelled is checked before each item, so writes made before a cancel remain.
				for (int i = 0; (i < count) && (!isCancelled()); ++i) {
					AudioItem item = activity.playlist.getItem(i);
					if ((item != null)) {
						final String key = item.getUri();
						final boolean aeq = item.isSameAs(currentItem);
						if (activity.audioCacheService.containsItem(key)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(key);
							// Drop the cached flag when caching is off or the cached file is gone
							if (cacheItem.isCached() && !(cleanup && activity.isCached(key))) {
								activity.audioCacheService.setItemFlag(key, false);
								changed = true;
							}
							final CacheState cState = cacheItem.getState();
							// Queued remote items start downloading only while auto-download is on
							// and the item is not a live stream.
							if (isEnabled && (cState == CacheState.QUEUED)) {
								if ((item.isCacheable()) && (!item.getType().isLiveStream())) {
									activity.audioCacheService.downloadAudio(item.getUri(), false, false);
								}
							}
							else if ((cState == CacheState.PLAYING) || (cState == CacheState.STREAMING)) {
								// Example: the service plays another playlist, so playlistSame is
								// false and an entry still PLAYING or STREAMING becomes STOPPED.
								if ((!playlistSame) || (!aeq)) {
									activity.audioCacheService.setItemStatus(key, CacheState.STOPPED);
									changed = true;
								}
							}
						}
						// Runs outside the containsItem check: a playing service gives STREAMING
						// or PLAYING, a paused one PAUSED, and any other state writes nothing.
						if ((playlistSame) && (aeq)) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setItemStatus(key, CacheState.STREAMING);
									changed = true;
								}
								else {
									activity.audioCacheService.setItemStatus(key, CacheState.PLAYING);
									changed = true;
								}
							}
							else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setItemStatus(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			else {
				// Without an audioService only stale cached flags are cleared; no downloads start
				// and no status is written.
				final int count = activity.playlist.size();
				for (int i = 0; (i < count) && (!isCancelled()); ++i) {
					AudioItem item = activity.playlist.getItem(i);
					if ((item != null)) {
						final String key = item.getUri();
						if (activity.audioCacheService.containsItem(key)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(key);
							if (cacheItem.isCached() && !(cleanup && activity.isCached(key))) {
								activity.audioCacheService.setItemFlag(key, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		return new Boolean(changed);
	}

	@Override
    protected final void onCancelled() {
	}

	@Override
    protected final void onPostExecute(final Object result) {
		final Boolean changed = (Boolean) (result);
		if ((!isCancelled()) && (changed)) {
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
