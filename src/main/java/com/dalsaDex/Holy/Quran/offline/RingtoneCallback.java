/*
 * When stream metadata arrives, fills Audio87927's track-info fields from it and from the item,
 * then shows dialog 2. Dialog 3 is removed and the info state reset before any field is written.
 * After that, prepareTrackInfoDialog runs, showingTrackInfo is set and updateTrackInfoDisplay
 * runs, all before showDialog(2).
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Audio87927's live-stream metadata callback (the name has nothing to do with ringtones), in the
 * shape of Audio87928's RemoteMetadataCallback: fills the track-info fields and shows dialog 2.
 */
final class RingtoneCallback
    implements MetadataListener
{

    /**
     * The item supplies the title and the address shown as the description.
     */
    RingtoneCallback(Audio87927 playlistactivity, AudioItem audioitem)
    {
        playerActivity = playlistactivity;
        item = audioitem;
    }

    @Override
    public final void onMetadata(StreamMetadata streammetadata)
    {
        playerActivity.removeDialog(3);
        Audio87927.resetTrackInfoState(playerActivity);
        // Null or the shared empty metadata falls back to the item title with no stream block.
        if(streammetadata != null && streammetadata != StreamMetadata.empty())
        {
            // Two separators leave a blank line between the item title and the stream title; for
            // example "Radio" and "Song" give "Radio", an empty line, then "Song".
            String s = System.getProperty("line.separator");
            if(streammetadata.getStreamTitle().length() > 0)
                playerActivity.trackInfoTitle = item.getTitle() + s + s + streammetadata.getStreamTitle();
            else
                playerActivity.trackInfoTitle = item.getTitle();
            // Any nonzero status reads as online; zero reads as offline.
            String status = playerActivity.getString(streammetadata.getStatus() != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline);
            // Five lines are built: status, current and unique listeners, peak, maximum and
            // bitrate, joined by the separator with none trailing.
            playerActivity.trackInfoShoutcast = status + s
                + playerActivity.getString(R.string.metadata_current_listeners, streammetadata.getCurrentListeners(), streammetadata.getUniqueListeners()) + s
                + playerActivity.getString(R.string.metadata_peak_listeners, streammetadata.getPeakListeners()) + s
                + playerActivity.getString(R.string.metadata_max_listeners, streammetadata.getMaxListeners()) + s
                + playerActivity.getString(R.string.metadata_bitrate, streammetadata.getBitrate());
        } else
        {
            playerActivity.trackInfoTitle = item.getTitle();
            playerActivity.trackInfoShoutcast = "";
        }
        // A stream carries no artist, album or year here, so these are emptied.
        playerActivity.trackInfoArtist = "";
        playerActivity.trackInfoAlbum = "";
        playerActivity.trackInfoYear = "";
        playerActivity.trackInfoDescription = item.getUri();
        Audio87927.prepareTrackInfoDialog(playerActivity);
        playerActivity.showingTrackInfo = true;
        Audio87927.updateTrackInfoDisplay(playerActivity);
        playerActivity.showDialog(2);
    }

    final AudioItem item;
    final Audio87927 playerActivity;
}
