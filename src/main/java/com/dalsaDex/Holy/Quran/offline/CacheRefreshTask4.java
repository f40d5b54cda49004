package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings cache item states in line with the playlist and player off the UI thread. Returns true if
 * any item was changed, so the list is redrawn.
 */
final class CacheRefreshTask4 extends AsyncTask {

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean flag;
        // Without a playlist or cache service nothing is checked and the result is false.
        if(activity.playlist == null || activity.audioCacheService == null) {
            if(activity.playlist != null) {
                AudioCacheService audiocacheservice = activity.audioCacheService;
            }
            flag = false;
        } else {
            // Both cache settings are read once per run.
            boolean flag1 = CacheSettings.isCacheEnabled();
            boolean flag2 = CacheSettings.isDownloadAllowed();
            if(activity.audioService != null) {
                // An item can be current only when the service plays this same playlist. Otherwise
                // the empty item matches none.
                boolean flag3 = activity.playlist.matches(activity.audioService.getPlaylist());
                AudioItem audioitem;
                if(flag3)
                	audioitem = activity.audioService.getCurrentItem();
                else
                	audioitem = AudioItem.empty();
                int i = activity.playlist.size();
                int j = 0;
                flag = false;
                // isCancelled is checked per item so a cancel stops the loop early.
                while(j < i && !isCancelled())  {
                    AudioItem audioitem1 = activity.playlist.getItem(j);
                    if(audioitem1 != null) {
                        String s = audioitem1.getUri();
                        boolean flag5 = audioitem1.isSameAs(audioitem);
                        if(activity.audioCacheService.containsItem(s)) {
                            CacheItem cacheitem = activity.audioCacheService.getItem(s);
                            // A cached item is unflagged unless keeping the cache is on and its
                            // file exists.
                            if(cacheitem.isCached()) {
                                boolean flag7;
                                if(flag1 && activity.isCached(s)) {
                                    flag7 = true;
                                } else {
                                    flag7 = false;
                                }
                                if(!flag7) {
                                    activity.audioCacheService.setItemFlag(s, false);
                                    flag = true;
                                }
                            }
                            CacheState cachestate = cacheitem.getState();
                            // With downloads allowed, a queued item starts downloading only if it
                            // is cacheable and not a live stream.
                            if(flag2 && cachestate == CacheState.QUEUED) {
                                if(audioitem1.isCacheable() && !audioitem1.getType().isLiveStream()) {
                                    activity.audioCacheService.downloadAudio(audioitem1.getUri(), false, false);
                                }
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag5)) {
                                activity.audioCacheService.setItemStatus(s, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // The current item follows the player: STREAMING or PLAYING while playing,
                        // PAUSED when paused. A stopped player leaves it unchanged.
                        if(flag3 && flag5) {
                            if(activity.audioService.isPlaying()) {
                                if(activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setItemStatus(s, CacheState.STREAMING);
                                    flag = true;
                                } else {
                                    activity.audioCacheService.setItemStatus(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(activity.audioService.isPaused()) {
                                activity.audioCacheService.setItemStatus(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                	j++;
                }
            } else {
                // Without a playback service only the cached-flag check runs.
                int k = activity.playlist.size();
                int l = 0;
                flag = false;
                while(l < k && !isCancelled())  {
                    AudioItem audioitem2 = activity.playlist.getItem(l);
                    if(audioitem2 != null) {
                        String s1 = audioitem2.getUri();
                        if(activity.audioCacheService.containsItem(s1)) {
                            CacheItem cacheitem1 = activity.audioCacheService.getItem(s1);
                            if(cacheitem1.isCached()) {
                                boolean flag6;
                                if(flag1 && activity.isCached(s1)) {
                                    flag6 = true;
                                } else {
                                    flag6 = false;
                                }
                                if(!flag6) {
                                    activity.audioCacheService.setItemFlag(s1, false);
                                    flag = true;
                                }
                            }
                        }
                    }
                	l++;
                }
            }
        }
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled() {
    }
    
    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        // The adapter is refreshed only if something changed and the task was not cancelled.
        if(!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    Audio87925 activity;
}
