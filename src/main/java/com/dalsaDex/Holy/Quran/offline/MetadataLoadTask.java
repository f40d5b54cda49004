/*
 * Reads title, artist, album, year, duration and genre from an asset file descriptor with
 * MediaMetadataRetriever on a background thread. The resulting TrackInfo goes to the listener on
 * the main thread. Cancelling drops the listener, so a result that arrives later is discarded. Any
 * failure while reading produces TrackInfo.empty() instead of an exception.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Loads track metadata from an asset file descriptor in the background.
 */
public final class MetadataLoadTask extends AsyncTask implements TrackInfoLoader {

    private TrackInfoListener listener;

    public MetadataLoadTask(TrackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only params[0] is read, and it must be an AssetFileDescriptor or the cast fails.
        return metaLoadTask((AssetFileDescriptor) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        TrackInfo info = (TrackInfo) result;
        // Both checks must pass, so neither a cancelled task nor a task whose listener was already
        // dropped delivers a result.
        if (!isCancelled() && listener != null) {
            listener.onTrackInfo(info);
        }
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    private static TrackInfo metaLoadTask(AssetFileDescriptor... args) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A null descriptor skips the retriever entirely and falls through to the empty result.
        if (args[0] != null) {
            try {
                AssetFileDescriptor afd = args[0];
                // Start offset and length limit reading to the asset's own range, so an asset
                // stored inside a larger file is read correctly.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The artist falls back to the album artist when missing.
                return new MetadataResultBuilder()
                        .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException ignored) {
                // Errors from setDataSource or extraction are printed, then control falls through
                // to return TrackInfo.empty().
                ignored.printStackTrace();
            } catch (RuntimeException ignored) {
                ignored.printStackTrace();
            } finally {
                try {
                    // Runs in finally, so the retriever is released on the success path too, after
                    // the result has been built.
                    retriever.release();
                } catch (java.io.IOException ignored) {
                    // nothing more to free
                }
            }
        }
        return TrackInfo.empty();
    }
}
