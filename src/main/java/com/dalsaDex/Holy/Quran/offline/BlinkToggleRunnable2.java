package com.dalsaDex.Holy.Quran.offline;

/**
 * Audio87927's blink toggler for the current-time label, in the shape of Audio87928's
 * BlinkToggleRunnable: each run shows or hides the view and flips stopRequested.
 */
final class BlinkToggleRunnable2
    implements Runnable
{

    BlinkToggleRunnable2(Audio87927 playlistactivity)
    {
        activity = playlistactivity;
    }

    @Override
    public final void run()
    {
        if(activity.timeCurrentView != null)
        {
            activity.timeCurrentView.setVisibility(activity.stopRequested ? 0 : 4);
            activity.stopRequested = !activity.stopRequested;
        }
    }

    final Audio87927 activity;
}
