/*
 * Reacts to Audio87921_PlaylistManager results for the activity. A loaded or expanded playlist is
 * taken from the manager's static current playlist, given the shuffle and repeat modes saved in
 * preferences, synced with the AudioService and shown. A failed load asks for an expansion, and an
 * expansion error clears the refresh indicator. The activity's playlist field is replaced here, so
 * any check against the previous playlist has to run before the swap.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles messages from the PlaylistManager indicating that the requested action has completed
 * (or failed).
 */
public class Audio87921$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio87921 activity;

    public Audio87921$PlaylistManagerReceiver(Audio87921 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();

        if ("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // Whether the AudioService should be given the new playlist afterwards:
            boolean audioServicePlaying = activity.audioService != null &&
                                          (activity.audioService.getPlaylist() == null ||
                                           activity.audioService.getPlaylist().matches(activity.playlist));

            // The modes are read from preferences rather than from the loaded playlist, so the new
            // playlist gets the user's latest shuffle and repeat choice.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();

            // Get the shared Playlist from Audio87921_PlaylistManager:
            final Playlist newPlaylist = Audio87921_PlaylistManager.getCurrentPlaylist();
            // With no current playlist in the manager, the activity keeps its old playlist and
            // nothing is redrawn or saved.
            if (newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                // Copies the service's current index and player state into the new playlist and
                // hands it to the service when the two match.
                activity.syncWithServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());

                // Update the shuffle and repeat buttons:
                activity.updateIndicators();

                // The save writes the reapplied modes back to the playlist file.
                activity.savePlaylist();

                // audioServicePlaying was worked out before activity.playlist was replaced, so it
                // compares against the previous playlist: a service that had no playlist, or held
                // the old one, receives the new one.
                if (audioServicePlaying)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateSeekBar();

                // updateSeekBar never starts the blink, so a service that is already paused on
                // this playlist gets it started here.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused)
                {
                    activity.startTimeBlink();
                }
            }
        }
        else if ("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action))
        {
            // A load that fails falls back to rebuilding the playlist from the track resources.
            activity.expandPlaylist();
        }
        else if ("com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action))
        {
            // Worked out before the swap for the same reason as in the loaded branch.
            final boolean audioServicePlaying = activity.audioService != null &&
                                          (activity.audioService.getPlaylist() == null ||
                                           activity.audioService.getPlaylist().matches(activity.playlist));

            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();

            final Playlist newPlaylist = Audio87921_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncWithServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());

                // Update the shuffle and repeat buttons:
                activity.updateIndicators();

                // No save here, unlike the loaded branch: the expand request already carried
                // SAVE_AFTER_EXPANDING.
                if (audioServicePlaying)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // The indicator is hidden even when the manager has no current playlist, so the
            // spinner cannot outlive the expansion.
            activity.hideRefreshProgress();
        }
        else if (!"com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)
                && "com.dalsaDex.Holy.Quran.offline.Audio87921.PlaylistManager.broadcast.ERROR".equals(action))
        {
            final String statusString =
                    intent.getStringExtra("com.dalsaDex.Holy.Quran.offline.PlaylistManager.extra.STATUS");
            if (statusString != null)
            {
                // valueOf throws if the STATUS extra is not a PlaylistStatus name. Only
                // ERROR_EXPANDING has an effect.
                final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status)
                {
                    case ERROR_EXPANDING:
                        // Hide the refresh progress indicator in the ActionBar:
                        activity.hideRefreshProgress();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
