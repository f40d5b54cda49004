/*
 * Audio87919's version of showing track info with no details. It closes loading dialog 3, clears
 * progress and stops the blink, then sets the title from the item, the description to its URI, and
 * every other field to an empty string. It saves the dialog state and marks the dialog as showing
 * before calling showDialog(2).
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoReadyRunnable implements Runnable {
    final Audio87919 player;
    final AudioItem item;

    TrackInfoReadyRunnable(Audio87919 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void run() {
        player.removeDialog(3);
        player.clearLoadProgress();
        player.stopBlink();
        // Each field is reset so that no value from a previous track remains in the dialog.
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getUri();
        // State is saved and showingTrackInfo is set before the dialog is created from these
        // fields.
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
