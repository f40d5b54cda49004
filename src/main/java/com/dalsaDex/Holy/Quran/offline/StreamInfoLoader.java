package com.dalsaDex.Holy.Quran.offline;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a track that is not an asset (a web address or a file path) with
 * MediaMetadataRetriever in the background and hands them to the listener; a track whose tags
 * cannot be read gives TrackInfo.empty(). A cancelled task never calls back.
 */
public final class StreamInfoLoader extends AsyncTask<String, Void, TrackInfo> implements TrackInfoLoader {

    private TrackInfoListener listener;
    private MediaMetadataRetriever retriever;

    public StreamInfoLoader(TrackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected TrackInfo doInBackground(String... uris) {
        retriever = new MediaMetadataRetriever();
        try {
            if (uris[0].startsWith("http://") || uris[0].startsWith("https://")) {
                retriever.setDataSource(uris[0], new HashMap<String, String>());
            } else {
                retriever.setDataSource(uris[0]);
            }
            // The artist falls back to the album artist, as for asset tracks.
            String artist = tag(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new MetadataResultBuilder().setTitle(tag(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist != null ? artist : tag(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(tag(MediaMetadataRetriever.METADATA_KEY_ALBUM)).setYear(tag(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(tag(MediaMetadataRetriever.METADATA_KEY_DURATION)).setGenre(tag(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return TrackInfo.empty();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
                // nothing more to free
            }
        }
    }

    private String tag(int key) {
        return retriever.extractMetadata(key);
    }

    @Override
    protected void onPostExecute(TrackInfo info) {
        if (!isCancelled() && listener != null) {
            listener.onTrackInfo(info);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
