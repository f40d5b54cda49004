/*
 * Runs off the main thread to bring each cache entry for the screen's playlist in line with
 * playback. Downloaded entries lose their flag unless auto-caching is on and the item is pinned.
 * With an audio service present, it also queues downloads for QUEUED entries and resets stale
 * PLAYING or STREAMING marks to STOPPED. It then marks the current item PLAYING, STREAMING or
 * PAUSED. The adapter is refreshed on the main thread only if something was written.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask<Void, Void, Boolean>
{

	/**
	 * Must be assigned before execute, since the constructor leaves it null and doInBackground
	 * dereferences it at once.
	 */
	Audio87914 activity;

	CacheRefreshTask2()
	{
	}

	// Syncs the cache entries' flags and states with the playlist; returns whether the list changed
	protected final Boolean doInBackground(Void... params)
	{
		boolean listUpdate = false;

		// Without a playlist or a cache service nothing is scanned and false is returned.
		if(activity.playlist != null && activity.cacheService != null)
		{
			boolean autoCache = CacheSettings.isCacheEnabled();
			boolean preload = CacheSettings.isDownloadAllowed();
			if(activity.audioService != null)
			{
				// When the service plays a different playlist, currentItem falls back to
				// AudioItem.empty().
				boolean serviceRunning = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem currentItem = serviceRunning ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int playlistSize = activity.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the scan part way.
				for(int i = 0; i < playlistSize && !isCancelled(); i++)
				{
					AudioItem audioItem = activity.playlist.getItem(i);
					if(audioItem == null)
						continue;
					String itemKey = audioItem.getUri();
					boolean isCurrent = audioItem.isSameAs(currentItem);
					if(activity.cacheService.containsItem(itemKey))
					{
						CacheItem cacheItem = activity.cacheService.getItem(itemKey);
						boolean downloaded = cacheItem.isCached();
						// Example: a downloaded entry with autoCache on and the item pinned keeps
						// its flag; with autoCache off, every downloaded entry is cleared.
						boolean userSelected = downloaded && (!autoCache || !Audio87914.isPinned(activity, itemKey));
						if(userSelected)
						{
							activity.cacheService.setItemFlag(itemKey, false);
							listUpdate = true;
						}
						CacheState state = cacheItem.getState();
						// Downloads start only for QUEUED entries whose items are cacheable and
						// not live streams, and only when downloads are allowed.
						if(preload && (state == CacheState.QUEUED))
						{
							if(audioItem.isCacheable() && !audioItem.getType().isLiveStream())
								activity.cacheService.downloadAudio(audioItem.getUri(), false, false);
						} else
						if(((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!serviceRunning || !isCurrent))
						{
							// A playing or streaming mark on anything but the service's current
							// item, or when the service plays another playlist, becomes STOPPED.
							activity.cacheService.setItemStatus(itemKey, CacheState.STOPPED);
							listUpdate = true;
						}
					}
					// The current item's status is written even if containsItem was false for it;
					// each write sets listUpdate.
					if(serviceRunning && isCurrent)
					{
						if(activity.audioService.isPlaying())
						{
							if(activity.audioService.isStreaming())
							{
								activity.cacheService.setItemStatus(itemKey, CacheState.STREAMING);
								listUpdate = true;
							} else
							{
								activity.cacheService.setItemStatus(itemKey, CacheState.PLAYING);
								listUpdate = true;
							}
						} else
						if(activity.audioService.isPaused())
						{
							activity.cacheService.setItemStatus(itemKey, CacheState.PAUSED);
							listUpdate = true;
						}
					}
				}

			} else
			{
				// Without an audio service only the downloaded flags are cleared; no states
				// change.
				int playlistSize = activity.playlist.size();
				for(int i = 0; i < playlistSize && !isCancelled(); i++)
				{
					AudioItem audioItem = activity.playlist.getItem(i);
					if(audioItem == null)
						continue;
					String itemKey = audioItem.getUri();
					if(!activity.cacheService.containsItem(itemKey))
						continue;
					boolean downloaded = activity.cacheService.getItem(itemKey).isCached();
					boolean userSelected = downloaded && (!autoCache || !Audio87914.isPinned(activity, itemKey));
					if(userSelected)
					{
						activity.cacheService.setItemFlag(itemKey, false);
						listUpdate = true;
					}
				}
			}
		}
		return new Boolean(listUpdate);
	}

	protected final void onCancelled()
	{
	}

	protected final void onPostExecute(Boolean result)
	{
		boolean listUpdate = result;
		// After a cancel, or when nothing was written, the adapter is not notified.
		if(!isCancelled() && listUpdate)
		{
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
