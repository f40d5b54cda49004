/*
 * Shows the track-info dialog for an Audio87920 item when no extra details exist. It closes
 * loading dialog 3, clears progress, stops the blink and fills the fields with only the title and
 * URI, blanking the rest. It saves the dialog state and sets showingTrackInfo before calling
 * showDialog(2).
 */
package com.dalsaDex.Holy.Quran.offline;

final class TrackInfoApplyRunnable implements Runnable {
    final Audio87920 player;
    final AudioItem item;

    TrackInfoApplyRunnable(Audio87920 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    public final void run() {
        player.removeDialog(3);
        player.clearLoadProgress();
        player.stopBlink();
        // Every detail field is overwritten, so values from an earlier track cannot appear in this
        // dialog.
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getUri();
        // Saving and flagging come before showDialog, so the dialog is built from the fields just
        // set.
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
