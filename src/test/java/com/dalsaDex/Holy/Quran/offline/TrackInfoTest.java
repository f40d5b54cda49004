/*
 * Tests two loaders of track details: StreamInfoLoader, which reads tags for a file path, and
 * LiveStreamTask, which reads a live server's listener statistics. Each test starts the task,
 * waits on it with get, then idles the main looper so that the result callback posted there fills
 * an AtomicReference. A local HTTP server, started before each test and stopped after it, answers
 * /7.html with a status page only when the User-Agent starts with Mozilla.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A SHOUTcast server answers /7.html only to a browser; others get the stream.
        server.createContext("/7.html", exchange -> {
            // String.valueOf turns a missing header into the text "null", so a request without a
            // User-Agent counts as a non-browser instead of throwing.
            boolean browser = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")).startsWith("Mozilla");
            // The asserts below show the field order: current listeners 3, status 1, peak 9, max
            // 100, unique 7, bitrate 128, then the title, whose &amp; must come back as a plain
            // ampersand.
            byte[] body = (browser ? "<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>"
                    + "3,1,9,100,7,128,Reciter &amp; Choir - Al-Fatiha</body></html>" : "ICY 200 OK").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void tagsOfAFileTrack() throws Exception {
        File track = File.createTempFile("track", ".mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            // The asserted tags come from the registrations below, which are keyed by this path,
            // not from these bytes.
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        // Robolectric's retriever reads no file: the tags are registered for its path (host's part).
        DataSource source = DataSource.toDataSource(track.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Al-Fatiha");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Reciter");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Juz 1");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2001");

        AtomicReference<TrackInfo> result = new AtomicReference<>();
        StreamInfoLoader loader = new StreamInfoLoader(result::set);
        // get only waits for the background work; the callback reaches result when the main looper
        // is idled on the next line.
        loader.execute(track.getPath()).get();
        shadowOf(Looper.getMainLooper()).idle();

        TrackInfo info = result.get();
        assertEquals("Al-Fatiha", info.getTitle());
        assertEquals("Reciter", info.getArtist());
        assertEquals("Juz 1", info.getAlbum());
        assertEquals("2001", info.getYear());
    }

    @Test
    public void metadataOfALiveStream() throws Exception {
        AtomicReference<StreamMetadata> result = new AtomicReference<>();
        // Nothing serves this path; the statistics asserted below must come from /7.html on the
        // same host and port, and that page answers only browser agents.
        new LiveStreamTask(result::set).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3").get();
        shadowOf(Looper.getMainLooper()).idle();

        StreamMetadata metadata = result.get();
        assertEquals(1, metadata.getStatus());
        assertEquals(3, metadata.getCurrentListeners());
        assertEquals(7, metadata.getUniqueListeners());
        assertEquals(9, metadata.getPeakListeners());
        assertEquals(100, metadata.getMaxListeners());
        assertEquals(128, metadata.getBitrate());
        assertEquals("Reciter & Choir - Al-Fatiha", metadata.getStreamTitle());
    }

    @Test
    public void streamWithoutStatusPageGivesEmptyMetadata() throws Exception {
        // With the context removed, the server has no status page left to give.
        server.removeContext("/7.html");
        AtomicReference<StreamMetadata> result = new AtomicReference<>();
        new LiveStreamTask(result::set).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/live").get();
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame requires the shared empty instance itself, not merely an equal new object.
        assertSame(StreamMetadata.empty(), result.get());
    }
}
