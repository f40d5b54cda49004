/*
 * Background task that reconciles the cache service's per-item records with the activity's
 * playlist and, when a player service is bound, with the playback state. doInBackground walks each
 * playlist item. It clears cached flags that the settings or the player no longer back, starts
 * queued downloads, stops items that are no longer playing, and marks the current item as
 * streaming, playing or paused. It returns whether anything changed. onPostExecute then refreshes
 * the list adapter on the UI thread, but only when something changed and the task was not
 * cancelled.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheUpdateTask extends AsyncTask
{
    /**
     * Must be assigned before the task runs, since doInBackground dereferences it with no null
     * check.
     */
    Audio87918 player;

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean changed;
        // Without a playlist or a bound cache service there is nothing to reconcile, so the task
        // reports no change.
        if(player.playlist != null && player.audioCacheService != null)
        {
            boolean cacheEnabled = CacheSettings.isCacheEnabled();
            boolean downloadEnabled = CacheSettings.isDownloadAllowed();
            if(player.audioService != null)
            {
                // Playback state applies only when the service holds this same playlist; otherwise
                // AudioItem.empty() is used as the current item.
                boolean samePlaylist = player.playlist.matches(player.audioService.getPlaylist());
                AudioItem currentItem = samePlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
                int count = player.playlist.size();
                changed = false;
                // isCancelled is checked on each pass so a cancelled task stops early; null items
                // are skipped.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem audioitem = player.playlist.getItem(i);
                    if(audioitem == null)
                        continue;
                    String key = audioitem.getUri();
                    boolean isCurrent = audioitem.isSameAs(currentItem);
                    if(player.audioCacheService.containsItem(key))
                    {
                        CacheItem cacheitem = player.audioCacheService.getItem(key);
                        // A cached flag is cleared unless caching is enabled in settings and the
                        // player still reports the key as cached; with caching disabled, every
                        // flagged item in the playlist is cleared.
                        if(cacheitem.isCached() && !(cacheEnabled && player.isCached(key)))
                        {
                            player.audioCacheService.setItemFlag(key, false);
                            changed = true;
                        }
                        CacheState cachestate = cacheitem.getState();
                        // A queued item starts downloading only if downloads are allowed, and only
                        // when it is cacheable and not a live stream.
                        if(downloadEnabled && cachestate == CacheState.QUEUED)
                        {
                            if(audioitem.isCacheable() && !audioitem.getType().isLiveStream())
                                player.audioCacheService.downloadAudio(audioitem.getUri(), false, false);
                        } else if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
                        {
                            // An item still marked playing or streaming that is not the current
                            // item of the service's playlist is reset to STOPPED.
                            player.audioCacheService.setItemStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // Mirror the player's state onto the item being played
                    if(samePlaylist && isCurrent)
                    {
                        // If the service is neither playing nor paused, the current item's status
                        // is left untouched.
                        if(player.audioService.isPlaying())
                        {
                            if(player.audioService.isStreaming())
                            {
                                player.audioCacheService.setItemStatus(key, CacheState.STREAMING);
                                changed = true;
                            } else
                            {
                                player.audioCacheService.setItemStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if(player.audioService.isPaused())
                        {
                            player.audioCacheService.setItemStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else
            {
                // With no player service bound, only the cached-flag check runs and item statuses
                // stay as they are.
                int count = player.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem audioitem = player.playlist.getItem(i);
                    if(audioitem == null)
                        continue;
                    String key = audioitem.getUri();
                    if(player.audioCacheService.containsItem(key) && player.audioCacheService.getItem(key).isCached() && !(cacheEnabled && player.isCached(key)))
                    {
                        player.audioCacheService.setItemFlag(key, false);
                        changed = true;
                    }
                }
            }
        } else
        {
            if(player.playlist != null)
            {
                AudioCacheService audiocacheservice = player.audioCacheService;
            }
            changed = false;
        }
        // The flag is boxed because this raw AsyncTask passes results as Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (Boolean)obj;
        // A cancelled task, or one that changed nothing, skips the adapter refresh.
        if(!isCancelled() && ((Boolean) (obj)).booleanValue())
        {
            obj = (BaseAdapter)player.getListAdapter();
            if(obj != null)
                ((BaseAdapter) (obj)).notifyDataSetChanged();
        }
    }
}
