/*
 * Receives stream metadata for one playlist item and fills Audio87910's info fields, then shows
 * the info dialog. It removes dialog 3 and calls back into the activity. It builds the name and a
 * status block from the metadata, or uses the bare item title and an empty status when there is
 * none. It then blanks artist, album and title, sets the location to the item URI, sets infoShown
 * and opens dialog 2.
 */
package com.dalsaDex.Holy.Quran.offline;

final class StreamInfoCallback2 implements MetadataListener
{
    StreamInfoCallback2(final Audio87910 a, final AudioItem ai)
    {
        this.activity = a;
        this.item = ai;
    }

    @Override
    public final void onMetadata(final StreamMetadata sm)
    {
        this.activity.removeDialog(3);
        final Audio87910 activity = this.activity;
        Audio87910.access$4400(activity);

        // The empty instance is compared by reference, so only that exact object or null takes
        // this branch.
        if ((sm == null) || (sm == StreamMetadata.empty()))
        {
            activity.infoName = item.getTitle();
            activity.infoStatus = "";
        }
        else
        {
            // The platform line separator breaks the name and status text into lines.
            final String newline = System.getProperty("line.separator");

            // A non-empty stream title goes after a blank line. For example, "A" and "B" give A, a
            // blank line, then B.
            if (sm.getStreamTitle().length() > 0)
            {
                activity.infoName = item.getTitle() + newline + newline + sm.getStreamTitle();
            }
            else
            {
                activity.infoName = item.getTitle();
            }

            // Any nonzero status reads as online. The status has five lines: online or offline,
            // current and unique listeners, peak listeners, max listeners and bitrate, each
            // formatted from a string resource.
            activity.infoStatus = (sm.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) :
                           activity.getString(R.string.metadata_status_offline)) + newline +
                    activity.getString(R.string.metadata_current_listeners,
                                       Integer.valueOf(sm.getCurrentListeners()),
                                       Integer.valueOf(sm.getUniqueListeners())) + newline +
                    activity.getString(R.string.metadata_peak_listeners,
                                       Integer.valueOf(sm.getPeakListeners())) + newline +
                    activity.getString(R.string.metadata_max_listeners,
                                       Integer.valueOf(sm.getMaxListeners())) + newline +
                    activity.getString(R.string.metadata_bitrate,
                                       Integer.valueOf(sm.getBitrate()));
        }

        // These activity fields are shared with the other info callbacks, so they are cleared to
        // drop an earlier item's values.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoTitle = "";
        activity.infoLocation = item.getUri();
        Audio87910.access$4800(activity);
        activity.infoShown = true;

        Audio87910.access$5100(activity);

        activity.showDialog(2);
    }

    private final Audio87910 activity;
    private final AudioItem item;
}
