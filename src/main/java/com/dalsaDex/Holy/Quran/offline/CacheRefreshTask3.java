/*
 * Reconciles the cache service's per-item flags and states with the Audio87921 activity's playlist
 * and audio service in the background, then refreshes the list on the UI thread if anything
 * changed. doInBackground walks the playlist items until done or cancelled. It clears cached flags
 * that are no longer wanted and starts queued downloads. It stops stale playing or streaming
 * states and marks the item the service is on as streaming, playing or paused. Its Boolean result
 * feeds onPostExecute, which calls notifyDataSetChanged on the list adapter.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask
{

    // Brings the cache entries of the playlist in line with the player; returns whether any entry changed
    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        if(activity.playlist != null && activity.audioCacheService != null)
        {
            // Both settings are read once, so every item in this pass is judged by the same
            // values.
            boolean keepPinned = CacheSettings.isCacheEnabled();
            boolean autoDownload = CacheSettings.isDownloadAllowed();
            if(activity.audioService != null)
            {
                boolean playlistActive = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem currentItem;
                // When the service holds another playlist, playlistActive is false, so every
                // playing or streaming entry here is stopped below whatever isCurrent says.
                if(playlistActive)
                    currentItem = activity.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                for(int k = 0; k < count && !isCancelled(); k++)
                {
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if(audioItem != null)
                    {
                        String id = audioItem.getUri();
                        boolean isCurrent = audioItem.isSameAs(currentItem);
                        if(activity.audioCacheService.containsItem(id))
                        {
                            CacheItem cacheItem = activity.audioCacheService.getItem(id);
                            // A cached flag is cleared when caching is off, or when it is on but
                            // the activity no longer reports the id as cached; for example,
                            // keepPinned true with isCached(id) true keeps the flag.
                            if(cacheItem.isCached() && (!keepPinned || !activity.isCached(id)))
                            {
                                activity.audioCacheService.setItemFlag(id, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // A download starts only for queued entries and only when downloads
                            // are allowed, and then only for cacheable items that are not live
                            // streams.
                            if(autoDownload && state == CacheState.QUEUED)
                            {
                                if(audioItem.isCacheable() && !audioItem.getType().isLiveStream())
                                    activity.audioCacheService.downloadAudio(audioItem.getUri(), false, false);
                            } else
                            if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistActive || !isCurrent))
                            {
                                // A non-current entry still marked playing or streaming, such as
                                // the previous track after the service moved on, is reset to
                                // stopped.
                                activity.audioCacheService.setItemStatus(id, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the cache held the id. It also runs when the
                        // entry already has the same state, so changed is true on every pass while
                        // the service plays or pauses the current item.
                        if(playlistActive && isCurrent)
                            if(activity.audioService.isPlaying())
                            {
                                if(activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setItemStatus(id, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    activity.audioCacheService.setItemStatus(id, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setItemStatus(id, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                }
            } else
            {
                // Without the audio service no item counts as current, so only the cached-flag
                // cleanup runs.
                int count = activity.playlist.size();
                changed = false;
                for(int k = 0; k < count && !isCancelled(); k++)
                {
                    AudioItem audioItem = activity.playlist.getItem(k);
                    if(audioItem != null)
                    {
                        String id = audioItem.getUri();
                        if(activity.audioCacheService.containsItem(id) && activity.audioCacheService.getItem(id).isCached() && (!keepPinned || !activity.isCached(id)))
                        {
                            activity.audioCacheService.setItemFlag(id, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        // false is also returned when the playlist or cache service is missing, or when
        // cancellation ends the loop before any change.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // A cancelled task skips the list refresh even if it already changed service state before
        // stopping.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be set before execute; both doInBackground and onPostExecute dereference it without a
     * check.
     */
    Audio87921 activity;
}
