/*
 * Runnable that copies the playback position into the seek bar and the time label of an
 * Audio87907. While the service is playing, it posts audio.seekUpdater again after 1000 ms.
 */
package com.dalsaDex.Holy.Quran.offline;

final class SecondaryProgressUpdater implements Runnable {

    final Audio87907 audio;

    SecondaryProgressUpdater(Audio87907 adapter) {
        audio = adapter;
    }

    @Override
    public void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int currentTime = audio.audioService.getPosition();

                // -1 means the position is not known
                if (currentTime != -1) {
                    audio.seekBar.setProgress(currentTime);

                    audio.setTimeCurrent(TimeFormatter.format(currentTime));
                } else {
                    // An unknown position is still handed to the seek bar, while the label shows
                    // 0:00.
                    audio.seekBar.setProgress(currentTime);

                    audio.setTimeCurrent("0:00");
                }

                if (audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
            } else {
                // With no seek bar, progress handling is passed to updateProgressState.
                Audio87907.updateProgressState();
            }
        }
    }

} // SecondaryProgressUpdater
