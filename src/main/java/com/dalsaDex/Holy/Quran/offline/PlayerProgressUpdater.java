/*
 * Copies the player service's position to the Audio87915 screen's seek bar and time text, and
 * while playing posts the screen's seekBarUpdater again one second later.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PlayerProgressUpdater implements Runnable {
    private final Audio87915 audio;
    
    PlayerProgressUpdater(Audio87915 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        AudioService service = audio.audioService;
        // Without a bound service nothing is updated and nothing is rescheduled.
        if(service == null) {
            return;
        }
        if(audio.seekBar != null) {
            int currentPosition = service.getPosition();
            // A position of -1 shows "0:00" rather than a formatted time.
            if(currentPosition != -1) {
                audio.seekBar.setProgress(currentPosition);
                audio.setCurrentTime(TimeFormatter.format(currentPosition));
            } else {
                audio.seekBar.setProgress(currentPosition);
                audio.setCurrentTime("0:00");
            }
            if(service.isPlaying()) {
                audio.seekBar.postDelayed(audio.seekBarUpdater, 1000);
            }
        } else {
            // Without a seek bar it refreshes the playback info instead.
            audio.refreshPlaybackInfo();
        }
    }
}
