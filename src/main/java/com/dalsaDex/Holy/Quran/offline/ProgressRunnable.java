/*
 * Copies the playback position from the service into the seek bar and current-time label of
 * Audio87918. It keeps reposting player.progressRunnable each second while the service is playing.
 * Nothing happens without a bound service; with no seek bar it calls access$3900 instead.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressRunnable implements Runnable
{

    final Audio87918 player;

    @Override
    public final void run()
    {
        if(player.audioService != null)
        {
            if(player.seekBar != null)
            {
                int position = player.audioService.getPosition();
                // A position of -1 is labelled 0:00 rather than passed to TimeFormatter.
                if(position != -1)
                {
                    player.seekBar.setProgress(position);
                    player.setCurrentTime(TimeFormatter.format(position));
                } else
                {
                    player.seekBar.setProgress(position);
                    player.setCurrentTime("0:00");
                }
                // Reschedules itself every second while playback runs
                if(player.audioService.isPlaying())
                    player.seekBar.postDelayed(player.progressRunnable, 1000L);
            } else
            {
                Audio87918.access$3900();
            }
        }
    }

    ProgressRunnable(Audio87918 audio)
    {
        player = audio;
    }
}
