package com.dalsaDex.Holy.Quran.offline;

/**
 * Receives a live stream's metadata; StreamMetadata.empty() or null when nothing could be read.
 */
public interface MetadataListener {

    void onMetadata(StreamMetadata metadata);
}
