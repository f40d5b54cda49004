package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings each playlist item's cache state in line with network status and the
 * playback service. Returns whether anything changed, so the list is redrawn only then.
 */
final class CacheRefreshTask extends AsyncTask
{
    CacheRefreshTask()
    {
    }

    @Override
    protected final Object doInBackground(final Object... params)
    {
        // make sure we have a playlist and cache service that we can use
        if ((activity.playlist == null) || (activity.cacheService == null))
        {
            return new Boolean(false);
        }

        boolean changed = false;

        // Both cache settings are read once per run, so every item is judged against the same values.
        final boolean connected = CacheSettings.isCacheEnabled();
        final boolean trusted = CacheSettings.isDownloadAllowed();

        if (activity.playbackService != null)
        {
            // determine if the playlist we have is the one the service is
            // actually using
            final Playlist servicePlaylist = activity.playbackService.getPlaylist();
            // The current item counts only when the service plays this same playlist. Otherwise
            // AudioItem.empty() stands in as the current item.
            final boolean playbackPlaylist = activity.playlist.matches(servicePlaylist);
            final AudioItem currentItem = playbackPlaylist ? activity.playbackService.getCurrentItem() : AudioItem.empty();

            // iterate the playlist and update the cache state for each item
            final int size = activity.playlist.size();
            // Cancellation is checked before each item, so a cancelled run stops partway and still
            // returns the changes made so far.
            for (int i = 0; !isCancelled() && (i < size); i++)
            {
                final AudioItem item = activity.playlist.getItem(i);

                if (item != null)
                {
                    final String key = item.getUri();
                    final boolean currentlyPlaying = item.isSameAs(currentItem);

                    if (activity.cacheService.containsItem(key))
                    {
                        final CacheItem cacheItem = activity.cacheService.getItem(key);
                        if (cacheItem.isCached())
                        {
                            // An item being cached is no longer flagged when keeping is off, or when the activity's
                            // per-key check fails.
                            if (!connected || !Audio87910.access$3300(activity, key))
                            {
                                activity.cacheService.setItemFlag(key, false);
                                changed = true;
                            }
                        }

                        final CacheState state = cacheItem.getState();

                        // Queued items start caching only on a trusted network, and only when
                        // remote with a non-local source.
                        if (trusted && (state == CacheState.QUEUED))
                        {
                            if (item.isCacheable() &&
                                            !item.getType().isLiveStream())
                            {
                                // Starting a download does not set changed, so on its own it does
                                // not refresh the list.
                                activity.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                        }
                        else if (((state == CacheState.PLAYING) ||
                                  (state == CacheState.STREAMING)) &&
                                 (!playbackPlaylist || !currentlyPlaying))
                        {
                            // item is marked playing or streaming, but it is not
                            // the service's current item, so mark the item stopped
                            activity.cacheService.setItemStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }

                    // check if the item is currently playing and the service is playing
                    // from the same playlist as this activity, so that the cache item
                    // reflects the playback state of the service
                    if (playbackPlaylist && currentlyPlaying)
                    {
                        // A current item that is neither playing nor paused keeps whatever state
                        // it had.
                        if (activity.playbackService.isPlaying())
                        {
                            if (activity.playbackService.isStreaming())
                            {
                                // currently streaming
                                activity.cacheService.setItemStatus(key, CacheState.STREAMING);
                                changed = true;
                            }
                            else
                            {
                                // currently playing
                                activity.cacheService.setItemStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        }
                        else if (activity.playbackService.isPaused())
                        {
                            // currently paused
                            activity.cacheService.setItemStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        }
        else
        {
            // we are not connected to the playback service, so only update
            // the download cache state
            final int size = activity.playlist.size();
            // Without the playback service only the stop-caching rule applies. Queued items are
            // not started and playing states are not touched.
            for (int i = 0; !isCancelled() && (i < size); i++)
            {
                final AudioItem item = activity.playlist.getItem(i);

                if (item != null)
                {
                    final String key = item.getUri();

                    if (activity.cacheService.containsItem(key))
                    {
                        final CacheItem ci = activity.cacheService.getItem(key);
                        if (ci.isCached())
                        {
                            if (!connected || !Audio87910.access$3300(activity, key))
                            {
                                activity.cacheService.setItemFlag(key, false);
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
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        // onPostExecute runs on the UI thread, so the adapter can be touched here.
        final Boolean changed = (Boolean)result;

        // update list view if not cancelled
        if (!isCancelled() && changed.booleanValue())
        {
            // trigger list update to reflect cached item state
            final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    Audio87910 activity;
}
