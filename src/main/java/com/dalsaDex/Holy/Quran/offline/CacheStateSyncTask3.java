/*
 * Runs off the UI thread, walking the activity's playlist and correcting each item's entry in the
 * cache service, then refreshes the list adapter on the UI thread only if an entry changed. With a
 * player bound, the player's current item is marked streaming, playing or paused, and any other
 * item still marked playing or streaming is stopped. Without a player, only stale cached marks are
 * cleared. Cancellation is checked before each item and again before the refresh.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache state of every playlist item in line with the player and the cache settings.
final class CacheStateSyncTask3 extends AsyncTask
{

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // With no playlist or no cache service, nothing is checked and the result is false.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean cacheEnabled = CacheSettings.isCacheEnabled();
            boolean downloadAllowed = CacheSettings.isDownloadAllowed();
            if(activity.audioService != null)
            {
                // Only a matching playlist uses the player's current item; otherwise items are
                // compared against AudioItem.empty().
                boolean samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                if(samePlaylist)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int itemCount = activity.playlist.size();
                changed = false;
                // A cancelled loop stops early, and onPostExecute then skips the refresh whatever
                // changed holds.
                for(int i = 0; i < itemCount && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if(activity.cacheService.containsItem(uri))
                        {
                            CacheItem cacheItem = activity.cacheService.getItem(uri);
                            // A cached mark survives only while caching is on and the item's file
                            // exists; every other cached mark is cleared.
                            if(cacheItem.isCached() && !(cacheEnabled && activity.isCached(uri)))
                            {
                                activity.cacheService.setItemFlag(uri, false);
                                changed = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // With downloads allowed, queued items are enqueued again if cacheable
                            // and not a live stream; this path never sets the changed flag.
                            if(downloadAllowed && cacheState == CacheState.QUEUED)
                            {
                                if(item.isCacheable() && !item.getType().isLiveStream())
                                    activity.cacheService.downloadAudio(item.getUri(), false, false);
                            } else
                            if((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                // Example: item B of the same list is still marked PLAYING while
                                // the player now plays item A, so B becomes STOPPED and A is
                                // re-marked below.
                                activity.cacheService.setItemStatus(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's state is rewritten on every run while the player is
                        // playing or paused, and each rewrite counts as a change. So in those
                        // states the adapter is refreshed on every run.
                        if(samePlaylist && isCurrent)
                            if(activity.audioService.isPlaying())
                            {
                                if(activity.audioService.isStreaming())
                                {
                                    activity.cacheService.setItemStatus(uri, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    activity.cacheService.setItemStatus(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.audioService.isPaused())
                            {
                                activity.cacheService.setItemStatus(uri, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                }
            } else
            {
                // Without a player, queued and playing states are left alone; only cached marks
                // are checked.
                int itemCount = activity.playlist.size();
                changed = false;
                for(int i = 0; i < itemCount && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        if(activity.cacheService.containsItem(uri) && activity.cacheService.getItem(uri).isCached() && !(cacheEnabled && activity.isCached(uri)))
                        {
                            activity.cacheService.setItemFlag(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        // The result is boxed so AsyncTask can pass it to onPostExecute.
        return new Boolean(changed);
    }

    /**
     * Nothing is undone on cancel; updates already written to the cache service stay.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (Boolean)obj;
        // The refresh needs an uncancelled task that changed something; a null adapter is skipped.
        if(!isCancelled() && ((Boolean) (obj)).booleanValue())
        {
            obj = (BaseAdapter)activity.getListAdapter();
            if(obj != null)
                ((BaseAdapter) (obj)).notifyDataSetChanged();
        }
    }

    /**
     * Must be assigned before execute, since no constructor sets it and doInBackground
     * dereferences it at once.
     */
    Audio87927 activity;
}
