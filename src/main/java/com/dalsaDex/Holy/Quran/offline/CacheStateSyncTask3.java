package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache state of every playlist item in line with the player and the cache settings.
final class CacheStateSyncTask3 extends AsyncTask
{

    /**
     * Runs off the UI thread and returns true only if a cached mark or a state changed, so the
     * list is redrawn only when needed.
     */
    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag3;
        // Without a playlist or a cache service nothing is touched and false is returned.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean flag = CacheSettings.isCacheEnabled();
            boolean flag1 = CacheSettings.isDownloadAllowed();
            if(activity.audioService != null)
            {
                boolean flag2 = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem audioitem;
                // When the player holds another playlist, an empty item is compared instead, so no
                // row counts as current.
                if(flag2)
                    audioitem = activity.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int i = activity.playlist.size();
                flag3 = false;
                // Stops early on cancel, and changes already made stay in place.
                for(int j = 0; j < i && !isCancelled(); j++)
                {
                    AudioItem item = activity.playlist.getItem(j);
                    if(item != null)
                    {
                        String s = item.getUri();
                        boolean flag4 = item.isSameAs(audioitem);
                        if(activity.cacheService.containsItem(s))
                        {
                            CacheItem cacheitem = activity.cacheService.getItem(s);
                            // A cached mark survives only while caching is on and the item's file
                            // exists; every other cached mark is cleared.
                            if(cacheitem.isCached() && !(flag && activity.isCached(s)))
                            {
                                activity.cacheService.setItemFlag(s, false);
                                flag3 = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // With downloads allowed, queued items are enqueued again if cacheable
                            // and not a live stream; this path never sets the changed flag.
                            if(flag1 && cachestate == CacheState.QUEUED)
                            {
                                if(item.isCacheable() && !item.getType().isLiveStream())
                                    activity.cacheService.downloadAudio(item.getUri(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag2 || !flag4))
                            {
                                activity.cacheService.setItemStatus(s, CacheState.STOPPED);
                                flag3 = true;
                            }
                        }
                        // The current row takes the player's live state; STOPPED above is only
                        // ever set on rows that are not current.
                        if(flag2 && flag4)
                            if(activity.audioService.isPlaying())
                            {
                                if(activity.audioService.isStreaming())
                                {
                                    activity.cacheService.setItemStatus(s, CacheState.STREAMING);
                                    flag3 = true;
                                } else
                                {
                                    activity.cacheService.setItemStatus(s, CacheState.PLAYING);
                                    flag3 = true;
                                }
                            } else
                            if(activity.audioService.isPaused())
                            {
                                activity.cacheService.setItemStatus(s, CacheState.PAUSED);
                                flag3 = true;
                            }
                    }
                }
            } else
            {
                // With no audio service, only cached marks are cleared and play states are left as
                // they are.
                int l = activity.playlist.size();
                flag3 = false;
                for(int i1 = 0; i1 < l && !isCancelled(); i1++)
                {
                    AudioItem item1 = activity.playlist.getItem(i1);
                    if(item1 != null)
                    {
                        String s1 = item1.getUri();
                        if(activity.cacheService.containsItem(s1) && activity.cacheService.getItem(s1).isCached() && !(flag && activity.isCached(s1)))
                        {
                            activity.cacheService.setItemFlag(s1, false);
                            flag3 = true;
                        }
                    }
                }
            }
        } else
        {
            flag3 = false;
        }
        return new Boolean(flag3);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (Boolean)obj;
        // A cancelled task or an unchanged result skips the redraw.
        if(!isCancelled() && ((Boolean) (obj)).booleanValue())
        {
            obj = (BaseAdapter)activity.getListAdapter();
            if(obj != null)
                ((BaseAdapter) (obj)).notifyDataSetChanged();
        }
    }

    Audio87927 activity;
}
