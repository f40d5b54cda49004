/*
 * Refreshes the seek bar and the current-time label from the playback position. It reposts itself
 * every second for as long as the service is playing.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ProgressUpdateRunnable4 implements Runnable {
    final Audio87920 player;

    ProgressUpdateRunnable4(Audio87920 player) {
        this.player = player;
    }

    public final void run() {
        // With no service bound, it returns without reposting, so the update loop stops until
        // something posts it again.
        if (player.audioService == null) {
            return;
        }
        // With no seek bar yet, access$3900 is called instead, and this run does not repost
        // itself.
        if (player.seekBar == null) {
            Audio87920.access$3900();
            return;
        }
        int pos = player.audioService.getPosition();
        // A position of -1 shows the label as "0:00" instead of formatting it; for example, 65000
        // is passed to TimeFormatter as is.
        if (pos != -1) {
            player.seekBar.setProgress(pos);
            player.setCurrentTime(TimeFormatter.format(pos));
        } else {
            player.seekBar.setProgress(pos);
            player.setCurrentTime("0:00");
        }
        if (player.audioService.isPlaying()) {
            // Reposting only while playing ends the loop on pause or stop; the runnable must be
            // posted again when playback resumes.
            player.seekBar.postDelayed(player.progressRunnable, 1000L);
        }
    }
}
