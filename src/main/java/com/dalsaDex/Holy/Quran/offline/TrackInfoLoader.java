package com.dalsaDex.Holy.Quran.offline;

/**
 * A running track-info or stream-metadata lookup (MetadataLoadTask, StreamInfoLoader,
 * LiveStreamTask) as the screens hold it: they only cancel it. AsyncTask's cancel fits.
 */
public interface TrackInfoLoader {

    boolean cancel(boolean mayInterruptIfRunning);
}
