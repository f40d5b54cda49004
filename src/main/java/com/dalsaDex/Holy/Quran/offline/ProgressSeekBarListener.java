package com.dalsaDex.Holy.Quran.offline;

import android.widget.SeekBar;

/**
 * Listener object that handles events for the seekbar.
 */
final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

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
    ProgressSeekBarListener(final Audio87913 a) {
        super();
        activity = a;
    }

    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Do nothing here
    }

    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Do nothing here
    }

    /**
     * Update the elapsed time text and seek playback.
     *
     * @see SeekBar.OnSeekBarChangeListener
     */
    public void onProgressChanged(final SeekBar seekBar,
                                  final int progress, final boolean fromUser) {
        // Only user drags act. setProgress calls made from code report fromUser as false, so they
        // never trigger a seek.
        if (fromUser) {
            if (activity.audioService != null) {
                // The elapsed time text follows the thumb even when canSeek() refuses the seek.
                if (activity.canSeek()) {
                    activity.audioService.seekTo(progress);
                }
                final String sTime = Audio87913.getElapsedTime(progress);
                activity.setElapsedTime(sTime);
            }
        }
    }
}
