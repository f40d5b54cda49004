/*
 * Copies the audio service's position to the Audio87922 player's seek bar and time text, reposting
 * progressUpdater every second while playing. Without a seek bar it syncs the player state
 * instead.
 */
package com.dalsaDex.Holy.Quran.offline;

final class SecondaryProgressUpdater2 implements Runnable
{


    SecondaryProgressUpdater2(Audio87922 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        // Returning here ends the cycle, because nothing reposts the runnable.
        if(player.audioService == null)
            return;
        if(player.seekBar != null)
        {
            int i = player.audioService.getPosition();
            // A position of -1 shows 0:00. The bar still receives -1, which ProgressBar clamps to
            // its minimum.
            if(i != -1)
            {
                player.seekBar.setProgress(i);
                player.setCurrentTimeText(TimeFormatter.format(i));
            } else
            {
                player.seekBar.setProgress(i);
                player.setCurrentTimeText("0:00");
            }
            // Keep updating once a second while playing
            if(player.audioService.isPlaying())
                player.seekBar.postDelayed(player.progressUpdater, 1000L);
        } else
        {
            Audio87922.syncPlayerState();
        }
    }

    final Audio87922 player;
}
