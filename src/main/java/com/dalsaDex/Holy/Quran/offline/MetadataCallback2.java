/*
 * Receives stream metadata for one AudioItem and fills the Audio87925 track-info fields before
 * showing dialog 2. It first removes dialog 3. With no usable metadata, it shows only the item
 * title and a blank stream summary. Otherwise it builds a multi-line summary of status, listener
 * counts and bitrate from string resources, and appends any stream title to the item title. In
 * both cases artist, album and year are blanked, and the item URI becomes the description.
 */
package com.dalsaDex.Holy.Quran.offline;

final class MetadataCallback2 implements MetadataListener {
  MetadataCallback2(Audio87925 k, AudioItem audioitem) {
    super();
    activity = k;
    item = audioitem;
  }

  @Override
  public final void onMetadata(StreamMetadata streammetadata) {
    activity.removeDialog(3);
    Audio87925.access$4400(activity);
    // The comparison with StreamMetadata.empty() is by reference, so only that exact instance
    // counts as empty; any other object builds the full summary.
    if (streammetadata == null || streammetadata == StreamMetadata.empty()) {
      activity.trackInfoTitle = item.getTitle();
      activity.trackInfoShoutcast = "";
    } else {
      // Lines are joined with the platform line separator, and the bitrate line gets none, so the
      // summary has no trailing separator.
      String s = System.getProperty("line.separator");
      StringBuilder stringbuilder = new StringBuilder();
      Audio87925 audio87925 = activity;
      int i;
      Object aobj[];
      // Any nonzero status selects the online text; 0 selects offline.
      if (streammetadata.getStatus() != 0)
        i = R.string.metadata_status_online;
      else
        i = R.string.metadata_status_offline;
      stringbuilder = stringbuilder.append(audio87925.getString(i)).append(s);
      audio87925 = activity;
      i = R.string.metadata_current_listeners;
      aobj = new Object[2];
      // This resource is formatted with two arguments, the current and the unique listener counts.
      aobj[0] = Integer.valueOf(streammetadata.getCurrentListeners());
      aobj[1] = Integer.valueOf(streammetadata.getUniqueListeners());
      stringbuilder = stringbuilder.append(audio87925.getString(i, aobj)).append(s);
      audio87925 = activity;
      i = R.string.metadata_peak_listeners;
      aobj = new Object[1];
      aobj[0] = Integer.valueOf(streammetadata.getPeakListeners());
      stringbuilder = stringbuilder.append(audio87925.getString(i, aobj)).append(s);
      audio87925 = activity;
      i = R.string.metadata_max_listeners;
      aobj = new Object[1];
      aobj[0] = Integer.valueOf(streammetadata.getMaxListeners());
      stringbuilder = stringbuilder.append(audio87925.getString(i, aobj)).append(s);
      audio87925 = activity;
      i = R.string.metadata_bitrate;
      aobj = new Object[1];
      aobj[0] = Integer.valueOf(streammetadata.getBitrate());
      stringbuilder = stringbuilder.append(audio87925.getString(i, aobj));
      activity.trackInfoShoutcast = stringbuilder.toString();
      // Example: item title "A" and stream title "B" give "A", two separators, then "B", which
      // leaves one blank line between them.
      if (streammetadata.getStreamTitle().length() > 0)
        activity.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streammetadata.getStreamTitle()).toString();
      else
        activity.trackInfoTitle = item.getTitle();
    }
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoDescription = item.getUri();
    Audio87925.access$4800(activity);
    activity.showingTrackInfo = true;
    Audio87925.access$5100(activity);
    activity.showDialog(2);
  }

  final Audio87925 activity;
  final AudioItem item;
}
