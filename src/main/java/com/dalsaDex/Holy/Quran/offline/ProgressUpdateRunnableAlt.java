/*
 * Copies the playback position into the Audio87930 owner's seek bar and current-time text, and
 * reposts owner.progressRunnable one second later while the service is playing. Once playback
 * stops, the position stops being polled.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnableAlt implements Runnable {
    private final Audio87930 owner;

    ProgressUpdateRunnableAlt(Audio87930 audio87930) {
        this.owner = audio87930;
    }

    @Override
    public final void run() {
        if (owner.audioService != null) {
            if (owner.seekBar != null) {
                int currentPosition = owner.audioService.getPosition();
                // A position of -1 is still passed to the seek bar unchanged, but the time text
                // shows 0:00.
                if (currentPosition != -1) {
                    owner.seekBar.setProgress(currentPosition);
                    owner.setCurrentTimeText(TimeFormatter.format(currentPosition));
                } else {
                    owner.seekBar.setProgress(currentPosition);
                    owner.setCurrentTimeText("0:00");
                }
                if (owner.audioService.isPlaying()) {
                    owner.seekBar.postDelayed(owner.progressRunnable, 1000L);
                }
            } else {
                // With no seek bar, the playback views are refreshed instead and nothing is
                // reposted.
                Audio87930.refreshPlaybackViews();
            }
        }
    }
}
