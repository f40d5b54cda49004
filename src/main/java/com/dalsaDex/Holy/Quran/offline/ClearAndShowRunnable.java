/*
 * Shows the track-info dialog for an item without fetched details. It closes dialog 3 and the
 * progress, then resets. It sets the title to the item's title and the description to its URI,
 * blanks the other fields, prepares the dialog, sets showingTrackInfo and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class ClearAndShowRunnable implements Runnable {
    final Audio87908 audio;
    final AudioItem item;

    ClearAndShowRunnable(Audio87908 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio87908.hideProgress(audio);
        Audio87908.resetTrackInfo(audio);
        audio.trackInfoTitle = this.item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = this.item.getUri();
        Audio87908.prepareTrackInfoDialog(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
