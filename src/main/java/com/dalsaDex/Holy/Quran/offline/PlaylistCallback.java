/*
 * Builds Audio87923's track info from stream metadata for one AudioItem and shows dialog 2. A null
 * result, or the exact StreamMetadata.empty() instance since the check uses !=, yields the plain
 * title and empty shoutcast text; artist, album and year are always blank.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PlaylistCallback implements MetadataListener {
	final Audio87923 activity;

	final AudioItem item;

	PlaylistCallback(final Audio87923 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
    public final void onMetadata(final StreamMetadata taskResult) {
		activity.removeDialog(3);
		Audio87923.access$4400(activity);
		if ((taskResult != null) && (taskResult != StreamMetadata.empty())) {
			final String nl = System.getProperty("line.separator");
			if (taskResult.getStreamTitle().length() > 0) {
				// Example: item title Radio with stream title Song gives Radio, two line
				// separators, then Song, so a blank line divides them.
				activity.trackInfoTitle = (item.getTitle() + nl + nl + taskResult.getStreamTitle());
			}
			else {
				activity.trackInfoTitle = item.getTitle();
			}
			String status;
			// Any nonzero status counts as online.
			if (taskResult.getStatus() != 0) {
				status = activity.getString(R.string.metadata_status_online);
			}
			else {
				status = activity.getString(R.string.metadata_status_offline);
			}
			// Five lines joined by the system line separator: status, current and unique
			// listeners, peak, maximum, then bitrate.
			activity.trackInfoShoutcast = status + nl + activity.getString(R.string.metadata_current_listeners, new Object[] { taskResult.getCurrentListeners(),
						taskResult.getUniqueListeners() }) + nl + activity.getString(R.string.metadata_peak_listeners, new Object[] { taskResult.getPeakListeners() }) + nl
						+ activity.getString(R.string.metadata_max_listeners, new Object[] { taskResult.getMaxListeners() }) + nl
						+ activity.getString(R.string.metadata_bitrate, new Object[] { taskResult.getBitrate() });
		}
		else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getUri();
		Audio87923.access$4800(activity);
		activity.showingTrackInfo = true;
		Audio87923.access$5100(activity);
		activity.showDialog(2);
	}
}
