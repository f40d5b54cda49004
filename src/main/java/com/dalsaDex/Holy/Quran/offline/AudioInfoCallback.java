/*
 * Fills the Audio87922 trackInfo fields from an AudioItem and its track info result, then shows
 * dialog 2, setting showingTrackInfo, which AudioOkListener clears on a click.
 */
package com.dalsaDex.Holy.Quran.offline;

final class AudioInfoCallback implements TrackInfoListener {
	final Audio87922 activity;

	final AudioItem item;

	AudioInfoCallback(final Audio87922 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
    public final void onTrackInfo(final TrackInfo taskResult) {
		activity.removeDialog(3);
		Audio87922.access$4400(activity);
		activity.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog, with blank artist, album and year.
		if (taskResult != null) {
			activity.trackInfoArtist = taskResult.getArtist();
			activity.trackInfoAlbum = taskResult.getAlbum();
			activity.trackInfoYear = taskResult.getYear();
		}
		else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getUri();
		Audio87922.access$4800(activity);
		activity.showingTrackInfo = true;
		Audio87922.access$5100(activity);
		activity.showDialog(2);
	}
}
