package com.dalsaDex.Holy.Quran.offline;

import android.view.View;

/**
 * Each run applies blinkVisible to the view and then flips it. For example, true shows the view
 * and sets false, so the next run hides it. The task does not reschedule itself.
 */
final class ViewBlinkTask implements Runnable
{

    final Audio87914 activity;

    ViewBlinkTask(Audio87914 audioactivity)
    {
        activity = audioactivity;
    }

    public final void run()
    {
        // With no view the flag is left unchanged.
        if(activity.blinkView != null)
        {
            if(activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
