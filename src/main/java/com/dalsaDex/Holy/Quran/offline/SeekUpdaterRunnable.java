package com.dalsaDex.Holy.Quran.offline;

/**
 * Audio87927's seek-bar updater, in the shape of Audio87928's ProgressUpdateRunnable5.
 */
final class SeekUpdaterRunnable
    implements Runnable
{

    SeekUpdaterRunnable(Audio87927 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                activity.seekBar.setProgress(i);
                // -1 means no position; the label then reads 0:00.
                activity.setCurrentTimeText(i != -1 ? TimeFormatter.format(i) : "0:00");
                // Reschedules itself every second only while playing.
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
            } else
            {
                Audio87927.refreshPlayerState();
            }
        }
    }

    final Audio87927 activity;
}
