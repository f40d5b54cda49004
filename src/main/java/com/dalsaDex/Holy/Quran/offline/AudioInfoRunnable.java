/*
 * Fills the Audio87922 trackInfo fields from the AudioItem alone, title and URI with every other
 * field blank, then sets showingTrackInfo and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class AudioInfoRunnable implements Runnable {
	final Audio87922 activity;

	final AudioItem item;

	AudioInfoRunnable(final Audio87922 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
    public final void run() {
		activity.removeDialog(3);
		Audio87922.access$4400(activity);
		// Here access$5100 runs before the fields are filled, not after access$4800 as in
		// AudioInfoCallback.
		Audio87922.access$5100(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getUri();
		Audio87922.access$4800(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
