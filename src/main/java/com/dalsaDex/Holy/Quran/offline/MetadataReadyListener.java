package com.dalsaDex.Holy.Quran.offline;

/**
 * Audio87915 listener that shows an item's stream metadata in dialog 2.
 */
final class MetadataReadyListener implements com.dalsaDex.Holy.Quran.offline.MetadataListener
{

    final Audio87915 activity;
    final AudioItem item;

    MetadataReadyListener(Audio87915 audioactivitylegacy, AudioItem audioitem)
    {
        activity = audioactivitylegacy;
        item = audioitem;
    }

    public final void onMetadata(StreamMetadata streammetadata)
    {
        activity.removeDialog(3);
        Audio87915.clearTrackInfo(activity);
        // Null and StreamMetadata.empty() (compared by reference) both leave only the item title
        // and no stream info.
        if(streammetadata == null || streammetadata == StreamMetadata.empty())
        {
            activity.trackTitle = item.getTitle();
            activity.streamInfo = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // The stream name goes two lines below the title, e.g. "Title" + sep + sep +
            // "Station". An empty name leaves just the title.
            if(streammetadata.getStreamTitle().length() > 0)
                activity.trackTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getStreamTitle()).toString();
            else
                activity.trackTitle = item.getTitle();
            // Status 0 reads as offline and any other value as online. Current/total listeners,
            // peak, max and bitrate follow, one per line.
            activity.streamInfo = (new StringBuilder()).append(streammetadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streammetadata.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streammetadata.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streammetadata.getBitrate())
            })).toString();
        }
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackSource = "";
        activity.itemUrl = item.getUrl();
        Audio87915.prepareInfoFields(activity);
        activity.infoDialogOpen = true;
        Audio87915.resetInfoState(activity);
        activity.showDialog(2);
    }
}
