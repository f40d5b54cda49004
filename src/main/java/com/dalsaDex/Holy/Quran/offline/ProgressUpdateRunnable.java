/*
 * Refreshes the seek bar and elapsed-time label from the audio service's position and, while
 * playing, posts audio.seekUpdater on the seek bar again one second later. It does nothing without
 * a service and only syncs player state when no seek bar exists.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnable implements Runnable {
    final Audio87908 audio;

    ProgressUpdateRunnable(Audio87908 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int pos = audio.audioService.getPosition();
                // A position of -1 means none is known, so the label shows 0:00 instead of a
                // formatted time.
                if (pos != -1) {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTimeText(TimeFormatter.format(pos));
                } else {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTimeText("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
                }
            } else {
                Audio87908.syncPlayerState();
            }
        }
    }
}
