/*
 * Runs SetRingtoneService on a built intent and checks the result two ways: by the action of the
 * last broadcast the application sent, and by the default ringtone URI that RingtoneManager holds.
 * The first test serves a small body from a local HTTP server and expects the stored ringtone to
 * read back byte for byte. The second passes a live stream item and expects an error broadcast
 * with no ringtone set.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {

    /**
     * Shared prefix of the intent extra names and of the broadcast actions the tests compare
     * against.
     */
    private static final String P = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedTrackBecomesTheRingtone() throws Exception {
        byte[] body = "ID3 tone".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URI
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.mp3", exchange -> {
            // The declared length is the exact body size, so the response has a fixed length
            // rather than chunked encoding.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/tone.mp3";
            run(new AudioItem(uri, "Tone", "", TrackType.REMOTE));
        } finally {
            // Stopping in finally frees the port even if the service throws, and the checks below
            // read only local state.
            server.stop(0);
        }
        assertEquals(P + "RINGTONE_SET", lastResult());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // Opening the saved URI proves the downloaded bytes were stored, not just that a URI was
        // set.
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(body, in.readAllBytes());
        }
    }

    @Test
    public void liveStreamIsRefused() {
        run(new AudioItem("http://127.0.0.1:1/live", "Live", "", TrackType.LIVE_STREAM));
        assertEquals(P + "ERROR", lastResult());
        // Besides the ERROR broadcast, no default ringtone may have been set.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    private void run(AudioItem item) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(P + "AUDIO_ITEM", item);
        intent.putExtra(P + "AUDIO_FOLDER", "Test/playlist");
        intent.putExtra(P + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        // Calling onHandleIntent directly runs the work on the test thread, so its broadcasts are
        // recorded by the time run returns.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
    }

    private String lastResult() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast counts, and an empty list makes get throw
        // IndexOutOfBoundsException.
        return sent.get(sent.size() - 1).getAction();
    }
}
