package com.dalsaDex.Holy.Quran.offline;

/**
 * Receives the tags of a file track; info may be null when nothing could be read.
 */
public interface TrackInfoListener {

    void onTrackInfo(TrackInfo info);
}
