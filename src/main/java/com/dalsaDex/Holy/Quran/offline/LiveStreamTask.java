package com.dalsaDex.Holy.Quran.offline;

import android.os.AsyncTask;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's metadata from its SHOUTcast server in the background: the /7.html page of
 * the stream's host and port holds one line "current listeners, status, peak listeners, max
 * listeners, unique listeners, bitrate, song title". Hands the result to the listener, or
 * StreamMetadata.empty() when the page cannot be read. A cancelled task never calls back.
 */
public final class LiveStreamTask extends AsyncTask<String, Void, StreamMetadata> implements TrackInfoLoader {

    private MetadataListener listener;

    public LiveStreamTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected StreamMetadata doInBackground(String... uris) {
        try {
            URL stream = new URL(uris[0]);
            HttpURLConnection connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html").openConnection();
            // The server sends the audio stream instead of the page unless the client names a browser.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder page = new StringBuilder();
            try {
                InputStream in = connection.getInputStream();
                Reader reader = new InputStreamReader(in, "UTF-8");
                char[] buffer = new char[1024];
                for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
                    page.append(buffer, 0, n);
                }
                reader.close();
            } finally {
                connection.disconnect();
            }
            String[] fields = Html.fromHtml(page.toString()).toString().trim().split(",", 7);
            return new StreamMetadata(number(fields[1]), number(fields[0]), number(fields[4]), number(fields[2]),
                    number(fields[3]), number(fields[5]), fields[6].trim());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Not a SHOUTcast status line.
            e.printStackTrace();
        }
        return StreamMetadata.empty();
    }

    private static int number(String field) {
        return Integer.parseInt(field.trim());
    }

    @Override
    protected void onPostExecute(StreamMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(metadata);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
