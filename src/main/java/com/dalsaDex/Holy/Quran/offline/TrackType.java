package com.dalsaDex.Holy.Quran.offline;

/**
 * Kind of a playlist entry, named in R.array.AudioNNNNN_track_types by the strings below:
 * "asset" a file bundled in the playlist's asset folder, "remote" a file at a web address,
 * "stream" a live stream, "podcast" a feed address that the playlist manager expands into the
 * tracks the feed lists.
 */
public enum TrackType {
    ASSET("asset"),
    REMOTE("remote"),
    LIVE_STREAM("stream"),
    PODCAST("podcast");

    private final String typeName;

    TrackType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The kind written as the given string, or null when the string names none.
     */
    public static TrackType fromName(String name) {
        for (TrackType type : values()) {
            if (type.typeName.equals(name)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isLiveStream() {
        return this == LIVE_STREAM;
    }

    public boolean isExpandable() {
        return this == PODCAST;
    }
}
