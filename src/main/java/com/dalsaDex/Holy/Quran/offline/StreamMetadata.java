package com.dalsaDex.Holy.Quran.offline;

/**
 * What a SHOUTcast server tells about a live stream (its /7.html line): status (non-zero =
 * online), listener counts, bitrate and the title now playing (never null).
 */
public final class StreamMetadata {

    private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

    private final int status;
    private final int currentListeners;
    private final int uniqueListeners;
    private final int peakListeners;
    private final int maxListeners;
    private final int bitrate;
    private final String streamTitle;

    StreamMetadata(int status, int currentListeners, int uniqueListeners, int peakListeners, int maxListeners, int bitrate, String streamTitle) {
        this.status = status;
        this.currentListeners = currentListeners;
        this.uniqueListeners = uniqueListeners;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
        this.streamTitle = streamTitle;
    }

    /**
     * The shared result when nothing could be read; callers compare it by identity.
     */
    public static StreamMetadata empty() {
        return EMPTY;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getStreamTitle() {
        return streamTitle;
    }
}
