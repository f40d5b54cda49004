/*
 * Copies the playback position into the owner's seek bar and current-time text, and reposts
 * owner.progressUpdater one second later while the service is playing. Once playback stops, the
 * position stops being polled.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnable6 implements Runnable {
    private final Audio87929 owner;

    ProgressUpdateRunnable6(Audio87929 audio87929) {
        this.owner = audio87929;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (owner.audioService != null) {
            if (owner.seekBar != null) {
                int currentPos = owner.audioService.getPosition();
                // A position of -1 is still passed to the seek bar unchanged, but the time text
                // shows 0:00.
                if (currentPos != -1) {
                    owner.seekBar.setProgress(currentPos);
                    owner.setCurrentTime(TimeFormatter.format(currentPos));
                } else {
                    owner.seekBar.setProgress(currentPos);
                    owner.setCurrentTime("0:00");
                }

                if (owner.audioService.isPlaying()) {
                    owner.seekBar.postDelayed(owner.progressUpdater, 1000L);
                }
            } else {
                // With no seek bar, the playback views are refreshed instead and nothing is
                // reposted.
                Audio87929.refreshPlaybackViews();
            }
        }
    }
}
