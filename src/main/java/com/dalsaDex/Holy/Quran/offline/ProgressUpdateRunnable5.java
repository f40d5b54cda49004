/*
 * Copies the playback service's position onto the seek bar and time label. While the service is
 * playing, it reposts the activity's seekUpdater to run again after 1000 ms.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnable5
    implements Runnable
{

    ProgressUpdateRunnable5(Audio87928 playlistactivity)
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
                // A position of -1 is still written to the bar, but the label shows 0:00 rather
                // than a formatted -1.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTimeText(TimeFormatter.format(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTimeText("0:00");
                }
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
            } else
            {
                // Without a seek bar, it refreshes player state instead and schedules nothing.
                Audio87928.refreshPlayerState();
            }
        }
    }

    final Audio87928 activity;
}
