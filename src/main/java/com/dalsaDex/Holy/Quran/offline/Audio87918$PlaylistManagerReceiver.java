/*
 * Reacts to the playlist manager's broadcasts by putting the loaded or expanded playlist in place
 * on the audio screen. When the bound audio service holds a compatible list, the new playlist goes
 * to the service as well. For LOADED and EXPANDED it takes the manager's current playlist, applies
 * the stored repeat and shuffle modes, carries over the service's current track, rebinds the list
 * and redraws the indicators. NOT_LOADED starts an expansion, whose result arrives later as
 * EXPANDED or ERROR. SAVED is ignored, and ERROR only stops the refresh progress after a failed
 * expansion.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio87918$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The screen whose playlist, service and views this receiver updates; the constructor sets it
     * once.
     */
    final Audio87918 audio;

    public Audio87918$PlaylistManagerReceiver(final Audio87918 audio) {
        super();
        this.audio = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // shouldApply is computed against the screen's playlist before that playlist is
            // replaced below. It is true when a service is bound and either holds no playlist or
            // holds one that matches the old list. It later makes the service take the new list
            // too.
            boolean shouldApply;
            if (this.audio.audioService == null) {
                shouldApply = false;
            }
            else {
                final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
                shouldApply = (servicePlaylist == null || servicePlaylist.matches(this.audio.playlist));
            }
            // Both modes come from preferences through getRepeatMode and getShuffleMode, so the
            // loaded playlist is set to the user's current settings.
            final RepeatMode repeatMode = this.audio.getRepeatMode();
            final PlayOrder shuffleMode = this.audio.getShuffleMode();
            final Playlist currentPlaylist = Audio87918_PlaylistManager.getCurrentPlaylist();
            // A null current playlist skips every step, leaving the old list, the adapter and the
            // service untouched.
            if (currentPlaylist != null) {
                (this.audio.playlist = currentPlaylist).setRepeatMode(repeatMode);
                this.audio.playlist.setPlayOrder(shuffleMode);
                if (this.audio.audioService != null && currentPlaylist != null) {
                    final Playlist activePlaylist = this.audio.audioService.getPlaylist();
                    // Three cases follow: the service holds an equal playlist, a different but
                    // matching one, or none. An equal list and no list are replaced outright. A
                    // matching one is replaced after its position is carried over, and a
                    // non-matching one is left playing.
                    if (activePlaylist != null) {
                        Playlist.checkState();
                        if (!activePlaylist.equals(this.audio.playlist)) {
                            // Only a playlist the service already plays is handed over
                            if (activePlaylist.matches(currentPlaylist)) {
                                // The service list's current index is kept when the item there is
                                // the one the service is playing. Otherwise the service's current
                                // item is looked up in the new list, first as an item and then by
                                // URI. Example: the service is at index 4 but that item sits at
                                // index 2 in the reloaded list, so indexOf gives 2. If neither
                                // lookup finds it, the result is -1.
                                int index = activePlaylist.getCurrentIndex();
                                if (index == -1 || !AudioItem.isSame(activePlaylist.getItem(index), this.audio.audioService.getCurrentItem())) {
                                    final AudioItem currentItem = this.audio.audioService.getCurrentItem();
                                    if (currentItem != null) {
                                        index = currentPlaylist.indexOf(currentItem);
                                        if (index == -1) {
                                            index = currentPlaylist.indexOfUri(currentItem.getUri());
                                        }
                                    }
                                    else {
                                        index = -1;
                                    }
                                }
                                // An index that fails isValidIndex leaves the new list at its own
                                // current index.
                                if (currentPlaylist.isValidIndex(index)) {
                                    currentPlaylist.setCurrentIndex(index);
                                }
                                // The new list takes the service's player state before it is
                                // handed over, and refresh follows setPlaylist in each branch.
                                currentPlaylist.setPlayerState(this.audio.audioService.getState());
                                this.audio.audioService.setPlaylist(currentPlaylist);
                                this.audio.audioService.refresh();
                            }
                        }
                        else {
                            currentPlaylist.setPlayerState(this.audio.audioService.getState());
                            this.audio.audioService.setPlaylist(currentPlaylist);
                            this.audio.audioService.refresh();
                        }
                    }
                    else {
                        this.audio.audioService.setPlaylist(currentPlaylist);
                        this.audio.audioService.refresh();
                    }
                }
                // Once the service side is settled, the list adapter is rebound to the new
                // playlist, both indicators are redrawn and the list is saved back through
                // savePlaylist.
                this.audio.bindListAdapter(this.audio.getListView());
                this.audio.updateShuffleIndicator(this.audio.getShuffleMode());
                this.audio.updateRepeatIndicator(this.audio.getRepeatMode());
                this.audio.savePlaylist();
                // shouldApply implies a bound service, so audioService is not null here. It hands
                // the new list over again even when a branch above already did, for example when
                // the service held no playlist.
                if (shouldApply) {
                    this.audio.audioService.setPlaylist(this.audio.playlist);
                    this.audio.audioService.refresh();
                }
                this.audio.updateSeekBar();
                // A service already paused on this list when the list arrives gets the blinking
                // current time here, as it would after a Paused broadcast.
                if (this.audio.audioService != null && this.audio.isPlayingPlaylist() && this.audio.audioService.getState() == PlayerState.Paused && this.audio.progressHelper != null) {
                    this.audio.progressHelper.startBlinking();
                }
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When nothing could be loaded, the playlist is rebuilt from the resource arrays
            // through expandPlaylist.
            this.audio.expandPlaylist();
        }
        else if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // The steps match PLAYLIST_LOADED with three differences. Nothing is saved here,
            // because expandPlaylist already asks the manager to save after expanding. The seek
            // bar is not refreshed, and the paused blinking is not restarted.
            boolean shouldApply;
            if (this.audio.audioService == null) {
                shouldApply = false;
            }
            else {
                final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
                shouldApply = (servicePlaylist == null || servicePlaylist.matches(this.audio.playlist));
            }
            final RepeatMode repeatMode = this.audio.getRepeatMode();
            final PlayOrder shuffleMode = this.audio.getShuffleMode();
            final Playlist currentPlaylist = Audio87918_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                (this.audio.playlist = currentPlaylist).setRepeatMode(repeatMode);
                this.audio.playlist.setPlayOrder(shuffleMode);
                if (this.audio.audioService != null && currentPlaylist != null) {
                    final Playlist activePlaylist = this.audio.audioService.getPlaylist();
                    if (activePlaylist != null) {
                        Playlist.checkState();
                        if (!activePlaylist.equals(this.audio.playlist)) {
                            if (activePlaylist.matches(currentPlaylist)) {
                                int index = activePlaylist.getCurrentIndex();
                                if (index == -1 || !AudioItem.isSame(activePlaylist.getItem(index), this.audio.audioService.getCurrentItem())) {
                                    final AudioItem currentItem = this.audio.audioService.getCurrentItem();
                                    if (currentItem != null) {
                                        index = currentPlaylist.indexOf(currentItem);
                                        if (index == -1) {
                                            index = currentPlaylist.indexOfUri(currentItem.getUri());
                                        }
                                    }
                                    else {
                                        index = -1;
                                    }
                                }
                                if (currentPlaylist.isValidIndex(index)) {
                                    currentPlaylist.setCurrentIndex(index);
                                }
                                currentPlaylist.setPlayerState(this.audio.audioService.getState());
                                this.audio.audioService.setPlaylist(currentPlaylist);
                                this.audio.audioService.refresh();
                            }
                        }
                        else {
                            currentPlaylist.setPlayerState(this.audio.audioService.getState());
                            this.audio.audioService.setPlaylist(currentPlaylist);
                            this.audio.audioService.refresh();
                        }
                    }
                    else {
                        this.audio.audioService.setPlaylist(currentPlaylist);
                        this.audio.audioService.refresh();
                    }
                }
                this.audio.bindListAdapter(this.audio.getListView());
                this.audio.updateShuffleIndicator(this.audio.getShuffleMode());
                this.audio.updateRepeatIndicator(this.audio.getRepeatMode());
                if (shouldApply) {
                    this.audio.audioService.setPlaylist(this.audio.playlist);
                    this.audio.audioService.refresh();
                }
            }
            // The refresh progress is hidden even when no playlist came back, so the spinner does
            // not outlive the expansion broadcast.
            this.audio.hideRefreshProgress();
        }
        else if (!"com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            if ("com.dalsaDex.Holy.Quran.offline.Audio87918.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String status = intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
                if (status != null) {
                    switch (PlaylistStatus.valueOf(status)) {
                        case ERROR_EXPANDING: {
                            this.audio.hideRefreshProgress();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
    }
}
