/*
 * Refreshes the progress bar and elapsed-time label from the playback service's position. It
 * reposts itself every 1000 ms while the service is playing, so it stops on its own when playback
 * halts or the service is null.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdater2 implements Runnable
{
    ProgressUpdater2(final Audio87910 a)
    {
        this.activity = a;
    }

    public final void run()
    {
        if (activity.playbackService == null)
        {
            return;
        }

        if (activity.progressBar != null)
        {
            // update the progress bar
            final int position = activity.playbackService.getPosition();
            // At -1 the bar still receives -1, but the label shows 0:00 instead of a formatted
            // time.
            if (position != -1)
            {
                activity.progressBar.setProgress(position);
                Audio87910.access$5600(activity, Audio87910.access$3000(position));
            }
            else
            {
                activity.progressBar.setProgress(position);
                Audio87910.access$5600(activity, "0:00");
            }

            // queue next update, if we are still playing
            if (activity.playbackService.isPlaying())
            {
                // The activity's shared progressUpdater is reposted on the bar. Without this post,
                // the bar updates once and stops.
                activity.progressBar.postDelayed(activity.progressUpdater, 1000);
            }
        }
        else
        {
            // With no progress bar, nothing is reposted, so the update loop ends.
            Audio87910.access$3900();
        }
    }

    private final Audio87910 activity;
}
