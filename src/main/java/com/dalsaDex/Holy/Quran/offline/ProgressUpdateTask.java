package com.dalsaDex.Holy.Quran.offline;

/**
 * Each run reads the playback position from the audio service and updates the progress bar and
 * time text. It reposts activity.progressRunnable one second later while the service reports
 * playing, so updates stop once playback stops. With no service it does nothing; with no progress
 * bar it calls refreshPlayerState instead.
 */
final class ProgressUpdateTask implements Runnable
{

    final Audio87914 activity;

    ProgressUpdateTask(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void run()
    {
        if(activity.audioService != null)
            if(activity.progressBar != null)
            {
                int i = activity.audioService.getPosition();
                // A position of -1 is still written to the bar, but the text shows "0:00" rather
                // than a formatted time.
                if(i != -1)
                {
                    activity.progressBar.setProgress(i);
                    Audio87914.setTimeText(activity, Audio87914.formatTime(i));
                } else
                {
                    activity.progressBar.setProgress(i);
                    Audio87914.setTimeText(activity, "0:00");
                }
                if(activity.audioService.isPlaying())
                    activity.progressBar.postDelayed(activity.progressRunnable, 1000L);
            } else
            {
                Audio87914.refreshPlayerState();
            }
    }
}
