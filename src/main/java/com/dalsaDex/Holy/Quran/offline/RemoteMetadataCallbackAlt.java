/*
 * Handles metadata for Audio87929 the way the Audio87928 callback does. It removes dialog 3,
 * clears track info, builds the title and the status, listener and bitrate block (blank when
 * metadata is null or the empty instance), blanks artist, album and year, and uses the URI as
 * description. It then shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class RemoteMetadataCallbackAlt
    implements MetadataListener
{

    RemoteMetadataCallbackAlt(Audio87929 listplayeractivity, AudioItem audioitem)
    {
        playerActivity = listplayeractivity;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata)
    {
        playerActivity.removeDialog(3);
        Audio87929.clearTrackInfo(playerActivity);
        // Only the exact StreamMetadata.empty() instance counts as missing; any other object is
        // read in full.
        if(streammetadata != null && streammetadata != StreamMetadata.empty())
        {
            String s = System.getProperty("line.separator");
            Object obj;
            // The stream title goes after two line separators, only when it is non-empty.
            if(streammetadata.getStreamTitle().length() > 0)
                playerActivity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getStreamTitle()).toString();
            else
                playerActivity.trackInfoTitle = item.getTitle();
            // Status 0 reads as offline; every other value reads as online.
            if(streammetadata.getStatus() != 0)
                obj = playerActivity.getString(R.string.metadata_status_online);
            else
                obj = playerActivity.getString(R.string.metadata_status_offline);
            // Each listener and bitrate value is boxed and formatted through its string resource,
            // one per line.
            playerActivity.trackInfoShoutcast = (new StringBuilder()).append(((String) (obj))).append(s).append(playerActivity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            })).append(s).append(playerActivity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streammetadata.getPeakListeners())
            })).append(s).append(playerActivity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streammetadata.getMaxListeners())
            })).append(s).append(playerActivity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streammetadata.getBitrate())
            })).toString();
        } else
        {
            playerActivity.trackInfoTitle = item.getTitle();
            playerActivity.trackInfoShoutcast = "";
        }
        playerActivity.trackInfoArtist = "";
        playerActivity.trackInfoAlbum = "";
        playerActivity.trackInfoYear = "";
        playerActivity.trackInfoDescription = item.getUri();
        // populateTrackInfo runs before showingTrackInfo is set, and prepareTrackInfo after it;
        // dialog 2 opens last.
        Audio87929.populateTrackInfo(playerActivity);
        playerActivity.showingTrackInfo = true;
        Audio87929.prepareTrackInfo(playerActivity);
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87929 playerActivity;
}
