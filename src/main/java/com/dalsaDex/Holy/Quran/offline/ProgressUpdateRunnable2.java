/*
 * Shows the service's playback position on the progress bar and elapsed text, reposting the
 * activity's progress updater after one second while playback continues.
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Updates the playback progress.
 */
final class ProgressUpdateRunnable2 implements Runnable {

    /**
     * The parent activity.
     */
    private final Audio87913 activity;

    /**
     * Constructor.
     *
     * @param a
     *            The parent activity.
     */
    ProgressUpdateRunnable2(final Audio87913 a) {
        super();
        activity = a;
    }

    public void run() {
        if (activity.audioService != null) {
            if (activity.progressBar != null) {
                final int currentPosition = activity.audioService.getPosition();
                // A position of -1 still goes to the bar, but the text shows 0:00.
                if (currentPosition != -1) {
                    activity.progressBar.setProgress(currentPosition);
                    final String sTime = Audio87913.getElapsedTime(currentPosition);
                    activity.setElapsedTime(sTime);
                } else {
                    activity.progressBar.setProgress(currentPosition);
                    activity.setElapsedTime("0:00");
                }
                // Rescheduling stops once the service is no longer playing.
                if (activity.audioService.isPlaying()) {
                    activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
                }
            } else {
                // With no progress bar the status check runs instead.
                Audio87913.checkStatus();
            }
        }
    }
}
