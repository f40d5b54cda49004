/*
 * Receives stream metadata for one item and shows it in the track info dialog of Audio87919. It
 * removes dialog 3 and clears load progress, then builds the title and a multi-line status text
 * from the metadata. It blanks artist, album and year, saves dialog state, sets showingTrackInfo,
 * stops the blink and shows dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataDialogCallback
        implements MetadataListener
{
    final Audio87919 player;
    final AudioItem item;

    @Override
    public final void onMetadata(StreamMetadata streammetadata)
    {
        player.removeDialog(3);
        player.clearLoadProgress();
        // Null, or the same object StreamMetadata.empty() returns (compared by reference), falls
        // back to the plain item title with no status text.
        if(streammetadata != null && streammetadata != StreamMetadata.empty())
        {
            String separator = System.getProperty("line.separator");
            // A non-empty stream title goes under the item title after a blank line, e.g. item
            // "Radio" and stream "Song" give "Radio", separator, separator, "Song".
            if(streammetadata.getStreamTitle().length() > 0)
                player.trackInfoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(separator).append(separator).append(streammetadata.getStreamTitle()).toString();
            else
                player.trackInfoTitle = item.getTitle();
            // The status is offline when getStatus is 0 and online for any other value. One line
            // each follows for current and unique listeners, peak, max and bitrate, joined by the
            // platform line separator.
            player.trackInfoShoutcast = (new StringBuilder(String.valueOf(streammetadata.getStatus() == 0 ? player.getString(R.string.metadata_status_offline) : player.getString(R.string.metadata_status_online)))).append(separator).append(player.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            })).append(separator).append(player.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getPeakListeners())
            })).append(separator).append(player.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streammetadata.getMaxListeners())
            })).append(separator).append(player.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streammetadata.getBitrate())
            })).toString();
        } else
        {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        }
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoDescription = item.getUri();
        player.saveDialogState();
        player.showingTrackInfo = true;
        player.stopBlink();
        player.showDialog(2);
    }

    MetadataDialogCallback(Audio87919 audio, AudioItem audioitem)
    {
        player = audio;
        item = audioitem;
    }

}
