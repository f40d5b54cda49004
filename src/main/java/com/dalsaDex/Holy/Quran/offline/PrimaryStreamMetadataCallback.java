/*
 * Builds the activity's track info from stream metadata for an item and shows dialog 2. Without
 * metadata, the title is the item title and the stream text is empty. Otherwise a non-empty stream
 * title is added below the item title, and a status block lists online state, current and unique
 * listeners, peak listeners, maximum listeners and bitrate from string resources.
 */
package com.dalsaDex.Holy.Quran.offline;

final class PrimaryStreamMetadataCallback implements MetadataListener
{

    PrimaryStreamMetadataCallback(Audio87921 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata)
    {
        activity.removeDialog(3);
        Audio87921.resetTrackInfo(activity);
        // Null and the empty() value are handled alike, showing only the item title.
        if(metadata == null || metadata == StreamMetadata.empty())
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // For item title "Radio" and stream title "Song", the title becomes "Radio", a blank
            // line, then "Song", using the platform line separator.
            if(metadata.getStreamTitle().length() > 0)
                activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(metadata.getStreamTitle()).toString();
            else
                activity.trackInfoTitle = item.getTitle();
            // Any nonzero status counts as online; the five resource lines are joined with the
            // same separator.
            activity.trackInfoShoutcast = (new StringBuilder()).append(metadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(metadata.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(metadata.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(metadata.getBitrate())
            })).toString();
        }
        // Artist, album and year are blanked for both outcomes, and the description is always the
        // item URI.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getUri();
        Audio87921.prepareInfoDialog(activity);
        activity.showingTrackInfo = true;
        Audio87921.updateInfoViews(activity);
        activity.showDialog(2);
    }

    final Audio87921 activity;
    final AudioItem item;
}
