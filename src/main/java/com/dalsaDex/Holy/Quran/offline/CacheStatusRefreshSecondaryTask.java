/*
 * A background task that brings the cache service's per-track entries in line with the activity's
 * playlist and the playback service's state, then refreshes the list adapter if anything changed.
 * The activity field has no constructor and must be set before execute(). doInBackground reads the
 * playlist, both services and isTrackCached on a worker thread, and onPostExecute touches the
 * adapter on the UI thread. Cancelling stops the scan between items and suppresses the refresh.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusRefreshSecondaryTask extends AsyncTask {
   Audio87917 activity;


   // Brings the cache entries in line with the playlist and playback state; returns whether any entry changed.
   protected final Object doInBackground(Object[] params) {
      boolean changed;
      // With no playlist or no cache service there is nothing to reconcile, so the result is
      // false.
      if(this.activity.playlist != null && this.activity.audioCacheService != null) {
         boolean keepCache = CacheSettings.isCacheEnabled();
         boolean downloadAllowed = CacheSettings.isDownloadAllowed();
         AudioItem currentItem;
         int count;
         int i;
         if(this.activity.audioService != null) {
            // Playback state applies only when the service holds this same playlist. Otherwise the
            // empty item stands in as current, and a false isCurrentPlaylist keeps the status
            // block below from running.
            boolean isCurrentPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
            if(isCurrentPlaylist) {
               currentItem = this.activity.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            count = this.activity.playlist.size();
            changed = false;

            // isCancelled() is checked before each item, so cancel() ends the scan early; entries
            // already changed stay changed.
            for(i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  boolean isCurrentItem = item.isSameAs(currentItem);
                  if(this.activity.audioCacheService.containsItem(key)) {
                     CacheItem cacheItem = this.activity.audioCacheService.getItem(key);
                     if(cacheItem.isCached()) {
                        // A cached entry loses its flag when caching is off or the activity no
                        // longer holds the track. For example, with keepCache false, every cached
                        // entry in the playlist is cleared.
                        boolean keep = keepCache && this.activity.isTrackCached(key);
                        if(!keep) {
                           this.activity.audioCacheService.setItemFlag(key, false);
                           changed = true;
                        }
                     }

                     CacheState state = cacheItem.getState();
                     // Queued entries start downloading only when downloads are allowed and the
                     // item is cacheable and not a live stream. A download start does not count as
                     // a change.
                     if(downloadAllowed && state == CacheState.QUEUED) {
                        if(item.isCacheable() && !item.getType().isLiveStream()) {
                           this.activity.audioCacheService.downloadAudio(item.getUri(), false, false);
                        }
                     } else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        if(!isCurrentPlaylist || !isCurrentItem) {
                           this.activity.audioCacheService.setItemStatus(key, CacheState.STOPPED);
                           changed = true;
                        }
                     }
                  }

                  // This runs even for items that have no cache entry. While the service plays or
                  // is paused it sets changed on every run, so the adapter refreshes each time.
                  if(isCurrentPlaylist && isCurrentItem) {
                     if(this.activity.audioService.isPlaying()) {
                        if(this.activity.audioService.isStreaming()) {
                           this.activity.audioCacheService.setItemStatus(key, CacheState.STREAMING);
                           changed = true;
                        } else {
                           this.activity.audioCacheService.setItemStatus(key, CacheState.PLAYING);
                           changed = true;
                        }
                     } else if(this.activity.audioService.isPaused()) {
                        this.activity.audioCacheService.setItemStatus(key, CacheState.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // Without a playback service only the cache-flag cleanup runs, and statuses are left
            // untouched.
            count = this.activity.playlist.size();
            changed = false;

            for(i = 0; i < count && !this.isCancelled(); ++i) {
               AudioItem item = this.activity.playlist.getItem(i);
               if(item != null) {
                  String key = item.getUri();
                  if(this.activity.audioCacheService.containsItem(key) && this.activity.audioCacheService.getItem(key).isCached()) {
                     boolean keep = keepCache && this.activity.isTrackCached(key);
                     if(!keep) {
                        this.activity.audioCacheService.setItemFlag(key, false);
                        changed = true;
                     }
                  }
               }
            }
         }
      } else {
         if(this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.audioCacheService;
         }

         changed = false;
      }

      return new Boolean(changed);
   }

   protected final void onCancelled() {}

   /**
    * The list is redrawn only when the scan finished without being cancelled and reported a
    * change; a null adapter is skipped.
    */
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      if(!this.isCancelled() && changed.booleanValue()) {
         BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
         if(adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }
}
