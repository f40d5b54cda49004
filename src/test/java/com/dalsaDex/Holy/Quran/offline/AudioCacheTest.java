/*
 * Tests the audio cache service against a local HTTP server on a free port. The server returns a
 * fixed body at /track.mp3 and 404 for other paths. The cache service hands work to helper
 * services by starting them, and runNextHelper runs each queued start in-process, so each test
 * alternates a service call with a helper run. One test downloads, checks the file's bytes, then
 * destroys the service and expects a new instance to reload the cache map; the other checks the
 * error broadcast and cleanup.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {

    /**
     * Package prefix shared by the cache service's action, extra and broadcast names.
     */
    private static final String X = "com.dalsaDex.Holy.Quran.offline.";
    /**
     * Fixed response body, which the cached file must equal byte for byte.
     */
    private static final byte[] AUDIO = {'I', 'D', '3', 4, 0, 0, 1, 2, 3, 4, 5};

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 binds any free port, which url() reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the helper service that the cache service started last, as the system would. */
    private void runNextHelper() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        String helper = intent.getComponent().getClassName();
        // The helper's class name decides how it runs. FileDownloader goes through the service
        // start command, while the other two have onHandleIntent called directly, and any other
        // name is run as AudioCacheSaver.
        if (helper.equals(FileDownloader.class.getName())) {
            Robolectric.buildService(FileDownloader.class, intent).create().startCommand(0, 1);
        } else if (helper.equals(AudioCacheLoader.class.getName())) {
            Robolectric.buildService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
        } else {
            Robolectric.buildService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
        }
        // Idles the main looper so results posted back by the helper are delivered before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(AudioCacheService service, String url, CacheState state) throws Exception {
        // Polls up to 400 times with 10 ms sleeps, about four seconds, idling the main looper each
        // round because the state may change off the test thread. The final assertion then reports
        // the state actually reached.
        for (int i = 0; i < 400 && service.getStatus(url) != state; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, service.getStatus(url));
    }

    @Test
    public void downloadedTrackIsCachedAndTheCacheMapSavedAndLoadedBack() throws Exception {
        String url = url("/track.mp3");
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        AudioCacheService service = controller.get();
        // Loading the cache map queues a loader helper, which must run before the download
        // request.
        service.requestLoad("Audio87907_cache.dat");
        runNextHelper();

        service.onStartCommand(new Intent(X + "AudioCache.action.DOWNLOAD", null, app, AudioCacheService.class)
                .putExtra(X + "extra.FROM_URI", url).putExtra(X + "extra.AUTOPLAY", true), 0, 1);
        runNextHelper();
        waitFor(service, url, CacheState.DOWNLOADED);
        assertTrue(service.isCached(url));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(service.getFilePath(url)).toPath()));

        // Destroying the service is expected to queue the saver, which writes the map that the new
        // instance then loads from the same file name.
        controller.destroy();
        runNextHelper();
        AudioCacheService reloaded = Robolectric.buildService(AudioCacheService.class).create().get();
        reloaded.requestLoad("Audio87907_cache.dat");
        runNextHelper();
        assertTrue(reloaded.isCached(url));
        assertEquals(CacheState.DOWNLOADED, reloaded.getStatus(url));
    }

    @Test
    public void failedDownloadReportsItsError() throws Exception {
        String url = url("/missing.mp3");
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        assertTrue(service.downloadAudio(url, false, false));
        runNextHelper();
        waitFor(service, url, CacheState.ERROR);

        Intent error = null;
        // Keeps the last error broadcast, since all broadcasts sent during the test are recorded.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ((X + "AudioCache.broadcast.ERROR").equals(sent.getAction())) {
                error = sent;
            }
        }
        assertEquals(url, error.getStringExtra(X + "extra.FILE"));
        assertTrue(error.getStringExtra(X + "extra.ERROR_MESSAGE").contains("404"));
        // After the failure neither the cache map nor the file system holds the track.
        assertTrue(!service.isCached(url) && !new File(service.getFilePath(url)).exists());
    }
}
