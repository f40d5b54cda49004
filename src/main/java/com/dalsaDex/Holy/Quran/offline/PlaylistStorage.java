/*
 * Persists one playlist per file as a JSON object holding the timestamp, name, modes, owner, play
 * sequence and items. A store is used either to save a given playlist or, when built empty, to
 * load once and then hand out the result through getPlaylist. The state field moves from PENDING
 * to RUNNING, then to FINISHED, FAILED or CANCELLED, and finish never overwrites CANCELLED.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a playlist as a JSON file in the app's files directory, with the time it was
 * saved. A playlist manager may set state to CANCELLED from the main thread during a load.
 */
public class PlaylistStorage {

    /**
     * Volatile and package-visible so a caller on another thread can set CANCELLED; load polls it
     * after each buffer.
     */
    volatile TaskState state = TaskState.PENDING;

    /** Milliseconds at save time. */
    long timestamp;

    private Playlist playlist;

    /**
     * An empty store, to load into.
     */
    public PlaylistStorage() {
    }

    /**
     * A store holding a playlist to save.
     */
    public PlaylistStorage(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the file and its timestamp. A missing file throws FileNotFoundException, a read
     * failure IOException; content that isn't a stored playlist leaves the store FAILED.
     */
    public void load(Context context, String filename) throws IOException {
        // A store loads only once; later calls return without reading.
        if (state != TaskState.PENDING) {
            return;
        }
        state = TaskState.RUNNING;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = context.openFileInput(filename);
            byte[] buffer = new byte[8192];
            int count;
            // The state is checked before each read, so a cancel stops reading at the next 8 KB
            // buffer.
            while (state == TaskState.RUNNING && (count = in.read(buffer)) != -1) {
                content.write(buffer, 0, count);
            }
        } catch (IOException e) {
            finish(TaskState.FAILED);
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // After a cancel the content is dropped unparsed and the playlist stays null.
        if (state != TaskState.RUNNING) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content.toString("UTF-8"));
            timestamp = json.getLong("timestamp");
            playlist = fromJson(json);
            finish(TaskState.FINISHED);
        } catch (JSONException e) {
            finish(TaskState.FAILED);
        } catch (IllegalArgumentException e) {
            finish(TaskState.FAILED);
        }
    }

    /**
     * The loaded playlist.
     */
    public Playlist getPlaylist(Context context) {
        // Null until a load finishes; the context is not used.
        return playlist;
    }

    /**
     * Writes the playlist with the current time as its timestamp.
     */
    public void save(Context context, String filename) throws IOException {
        // Unlike load, save does not require PENDING and can run on a store in any state.
        state = TaskState.RUNNING;
        timestamp = System.currentTimeMillis();
        OutputStream out = null;
        try {
            // The JSON is built before the file is opened, so a JSONException leaves any existing
            // file untouched.
            byte[] content = toJson(playlist, timestamp).toString().getBytes("UTF-8");
            // MODE_PRIVATE replaces the file's previous content.
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(content);
            finish(TaskState.FINISHED);
        } catch (JSONException e) {
            finish(TaskState.FAILED);
            // Wrapped so callers handle a single exception type.
            throw new IOException(e);
        } catch (IOException e) {
            finish(TaskState.FAILED);
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public boolean isFailed() {
        return state == TaskState.FAILED;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    /**
     * Ends the task unless it was cancelled meanwhile.
     */
    private void finish(TaskState end) {
        if (state != TaskState.CANCELLED) {
            state = end;
        }
    }

    private static JSONObject toJson(Playlist playlist, long timestamp) throws JSONException {
        JSONArray items = new JSONArray();
        for (AudioItem item : playlist.items) {
            items.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
                    .put("description", item.getDescription()).put("type", item.getType().name())
                    .put("artist", item.getArtist()).put("album", item.getAlbum())
                    .put("year", item.getYear()));
        }
        JSONArray sequence = new JSONArray();
        for (int position : playlist.getSequence()) {
            sequence.put(position);
        }
        // org.json drops a key whose value is null, so a missing expandMode, name or owner is
        // simply absent; fromJson reads those with optString, defaulting to null.
        return new JSONObject().put("timestamp", timestamp).put("name", playlist.name)
                .put("expandMode", playlist.expandMode == null ? null : playlist.expandMode.name())
                .put("playOrder", playlist.getPlayOrder().name())
                .put("repeatMode", playlist.getRepeatMode().name()).put("owner", playlist.owner)
                .put("sequence", sequence).put("items", items);
    }

    private static Playlist fromJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("items");
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new AudioItem(item.getString("uri"), item.getString("title"),
                    item.getString("description"), TrackType.valueOf(item.getString("type")),
                    item.getString("artist"), item.getString("album"), item.getString("year")));
        }
        String expandMode = json.optString("expandMode", null);
        // The constructor draws a random sequence when playOrder is SHUFFLE; setSequence below
        // then replaces it with the saved one.
        Playlist playlist = new Playlist(json.optString("name", null), items,
                expandMode == null ? null : ExpandMode.valueOf(expandMode),
                PlayOrder.valueOf(json.getString("playOrder")),
                RepeatMode.valueOf(json.getString("repeatMode")), json.optString("owner", null));
        JSONArray positions = json.getJSONArray("sequence");
        int[] sequence = new int[positions.length()];
        for (int k = 0; k < sequence.length; k++) {
            sequence[k] = positions.getInt(k);
        }
        // setSequence ignores a saved sequence whose length differs from the item count, leaving
        // the constructor's sequence in place; for 5 items, a 4-entry sequence is dropped.
        playlist.setSequence(sequence);
        return playlist;
    }
}
