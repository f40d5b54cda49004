/*
 * Drives each Audio<n>_PlaylistManager as a service and checks EXPAND, save, LOAD and CANCEL,
 * finding each class by name so one test can loop over a range of screen numbers. start() builds
 * the service and swaps its base context for one whose Resources answer the test arrays. Then
 * onHandleIntent is called by reflection on the calling thread, and the manager's static current
 * playlist is set and read through reflection too. Results are read from the application's
 * recorded broadcasts, and each action is checked to carry that manager's prefix. A local
 * HttpServer serves the podcast feed, and two latches can hold its response so a CANCEL lands
 * while an expand is waiting on the network.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The playlist managers as the screens drive them: a skeleton handed over with
 * setCurrentPlaylist, then EXPAND, LOAD and CANCEL intents; results read from the broadcasts.
 * The track arrays are served by test resources under ids FILES..TYPES, since the screens' own
 * arrays are not in every branch.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Package prefix: action, broadcast and class names are all built from it plus "Audio" and the
     * screen number.
     */
    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.";
    private static final String EXTRA = PREFIX + "PlaylistManager.extra.";
    /**
     * Resource ids answered by the overriding Resources from the arrays map; any other id falls
     * through to the real resources.
     */
    private static final int FILES = 1, TITLES = 2, DESCRIPTIONS = 3, TYPES = 4;
    /**
     * Three items, the middle one without an enclosure; the podcast test expects only the two
     * enclosures as entries, and "Two" is kept even though it has no type attribute.
     */
    private static final String FEED = "<rss><channel><title>Recitations</title>"
            + "<item><title>One</title><description>first</description>"
            + "<enclosure url=\"http://127.0.0.1/1.mp3\" type=\"audio/mpeg\"/></item>"
            + "<item><title>No audio</title></item>"
            + "<item><title>Two</title><enclosure url=\"http://127.0.0.1/2.mp3\"/></item>"
            + "</channel></rss>";

    /**
     * Filled by tracks() and read by getStringArray at call time, so arrays set after a context
     * was wrapped still take effect.
     */
    private final Map<Integer, String[]> arrays = new HashMap<Integer, String[]>();
    private Application app;
    /**
     * Null until serve() runs; tearDown stops whichever server was started last.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void everyManagerExpandsSavesAndLoadsTheListedTracks() throws Exception {
        // One track of each type; tracks() derives the titles "a.mp3", "b.mp3" and "live" from the
        // last path segment.
        tracks(new String[] {"a.mp3", "http://127.0.0.1/b.mp3", "http://127.0.0.1/live"},
                new String[] {"asset", "remote", "stream"});
        // 24 managers, 87907 through 87930 inclusive.
        for (int n = 87907; n <= 87930; n++) {
            Class<?> manager = Class.forName(PREFIX + "Audio" + n + "_PlaylistManager");
            // SHUFFLE, so the later hasSameOrder check compares a shuffled order that must survive
            // save and load.
            Playlist skeleton = skeleton(n, PlayOrder.SHUFFLE);
            setPlaylist(manager, skeleton);
            String file = "Audio" + n + "_playlist.json";

            // With SAVE_AFTER_EXPANDING two broadcasts are expected, EXPANDED then SAVED, which is
            // why EXPANDED is read at offset -1.
            handle(manager, expandIntent(n, file));
            Playlist expanded = getPlaylist(manager);
            assertEquals("Audio" + n, "PLAYLIST_EXPANDED", last(n, -1));
            assertEquals("Audio" + n, "PLAYLIST_SAVED", last(n, 0));
            assertEquals(3, expanded.size());
            // The stream entry keeps its URI and position, and its type still reads as live.
            assertEquals("http://127.0.0.1/live", expanded.getUriAt(2));
            assertTrue(expanded.getItem(2).getType().isLiveStream());
            assertTrue(expanded.matches(skeleton));

            // Clearing the static playlist first means a non-null playlist afterwards can only
            // have come from LOAD, since getPlaylist asserts non-null.
            setPlaylist(manager, null);
            handle(manager, intent(n, "LOAD").putExtra(EXTRA + "FILENAME", file));
            assertEquals("Audio" + n, "PLAYLIST_LOADED", last(n, 0));
            Playlist loaded = getPlaylist(manager);
            assertTrue(loaded.matches(skeleton));
            // The shuffled order recorded at expand time is restored from the file, not rebuilt.
            assertTrue(loaded.hasSameOrder(expanded));
            assertEquals("b.mp3", loaded.getItem(1).getTitle());
        }
    }

    @Test
    public void podcastEntryExpandsIntoTheFeedsEnclosures() throws Exception {
        // No latches, so the server answers at once.
        serve(200, FEED, null, null);
        tracks(new String[] {"a.mp3", feedAddress()}, new String[] {"asset", "podcast"});
        // A podcast entry in the types array is what makes the arrays expandable.
        assertTrue(Playlist.isExpandable(withArrays(app), TYPES, FILES));

        Playlist playlist = expand(87907);

        assertEquals("PLAYLIST_EXPANDED", last(87907, -1));
        // One asset entry plus the feed's two enclosures gives 3; the "No audio" item is dropped.
        assertEquals(3, playlist.size());
        assertEquals("http://127.0.0.1/1.mp3", playlist.getUriAt(1));
        assertEquals("One", playlist.getItem(1).getTitle());
        assertEquals("Two", playlist.getItem(2).getTitle());
        // The feed's channel title becomes each enclosure's album.
        assertEquals("Recitations", playlist.getItem(2).getAlbum());
        assertTrue(playlist.getItem(2).isCacheable());
    }

    @Test
    public void unreachableFeedReportsErrorExpanding() throws Exception {
        // A 404 with an empty body; serve() sends length -1, so no body follows.
        serve(404, "", null, null);
        tracks(new String[] {feedAddress()}, new String[] {"podcast"});

        expand(87907);

        // Expansion failure is a generic ERROR broadcast, and the reason travels in the STATUS
        // extra.
        assertEquals("ERROR", last(87907, 0));
        assertEquals("ERROR_EXPANDING", lastIntent().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void loadOfAMissingFileReportsNotFound() throws Exception {
        // Nothing was saved first, so the named file is absent.
        handle(Audio87907_PlaylistManager.class,
                intent(87907, "LOAD").putExtra(EXTRA + "FILENAME", "Audio87907_playlist.json"));

        assertEquals("PLAYLIST_NOT_LOADED", last(87907, 0));
        assertEquals("NOT_FOUND", lastIntent().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void loadOfAnOldFileReportsStale() throws Exception {
        // Save directly, then sleep 20 ms, so the file is older than the 10 ms maximum age passed
        // below.
        new PlaylistStorage(skeleton(87907, PlayOrder.SEQUENTIAL)).save(app, "Audio87907_playlist.json");
        Thread.sleep(20);

        handle(Audio87907_PlaylistManager.class, intent(87907, "LOAD")
                .putExtra(EXTRA + "FILENAME", "Audio87907_playlist.json")
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", 10L));

        assertEquals("PLAYLIST_NOT_LOADED", last(87907, 0));
        assertEquals("STALE", lastIntent().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void everyManagerReportsAnUnreadableFileAsErrorLoading() throws Exception {
        // 25 managers, 87906 through 87930, one more than the expand test covers.
        for (int n = 87906; n <= 87930; n++) {
            String file = "Audio" + n + "_playlist.json";
            try (OutputStream out = app.openFileOutput(file, Context.MODE_PRIVATE)) {
                // Truncated JSON, so the file exists but cannot be parsed.
                out.write("{\"timestamp\": 1".getBytes("UTF-8"));
            }

            handle(Class.forName(PREFIX + "Audio" + n + "_PlaylistManager"), intent(n, "LOAD")
                    .putExtra(EXTRA + "FILENAME", file)
                    .putExtra(EXTRA + "MAX_AGE_MILLISECS", 0L));

            assertEquals("Audio" + n, "PLAYLIST_NOT_LOADED", last(n, 0));
            assertEquals("Audio" + n, "ERROR_LOADING", lastIntent().getStringExtra(EXTRA + "STATUS"));
        }
    }

    @Test
    public void everyManagerReportsACancelDuringExpandOnce() throws Exception {
        for (int n = 87906; n <= 87930; n++) {
            // requested is counted down when the feed request arrives; release holds the response
            // until the test lets it go.
            CountDownLatch requested = new CountDownLatch(1);
            CountDownLatch release = new CountDownLatch(1);
            // Each pass starts its own server; the previous one is stopped at the end of its pass.
            serve(200, FEED, requested, release);
            tracks(new String[] {feedAddress()}, new String[] {"podcast"});
            @SuppressWarnings("unchecked")
            final IntentService service = start((Class<? extends IntentService>)
                    Class.forName(PREFIX + "Audio" + n + "_PlaylistManager"));
            setPlaylist(service.getClass(), skeleton(n, PlayOrder.SEQUENTIAL));
            final Intent expand = expandIntent(n, "Audio" + n + "_playlist.json");
            // The expand blocks on the held HTTP response, so it runs on a second thread while
            // this one sends the cancel.
            Thread worker = new Thread() {
                @Override
                public void run() {
                    try {
                        onHandleIntent(service, expand);
                    } catch (Exception e) {
                        // run() cannot throw checked exceptions, so reflection failures are
                        // wrapped.
                        throw new RuntimeException(e);
                    }
                }
            };
            // Counted before the worker starts, so only broadcasts from this expand and cancel are
            // compared below.
            int before = broadcasts().size();
            worker.start();
            // Waiting until the feed request is in flight makes sure the cancel arrives
            // mid-expand.
            assertTrue(requested.await(10, TimeUnit.SECONDS));

            // The cancel goes through onStartCommand on this thread, as a second start would while
            // onHandleIntent is busy.
            service.onStartCommand(intent(n, "CANCEL"), 0, 2);
            // The held response is released only after the join, and the server is stopped before
            // the next pass starts its own.
            worker.join(10000);
            release.countDown();
            server.stop(0);

            // Exactly one new broadcast: the cancel is reported once and no later result follows
            // it.
            assertEquals("Audio" + n, before + 1, broadcasts().size());
            assertEquals("Audio" + n, "ERROR", last(n, 0));
            assertEquals("CANCELLED_EXPANDING", lastIntent().getStringExtra(EXTRA + "STATUS"));
        }
    }

    @Test
    public void everyManagerReportsACancelBeforeExpandOnce() throws Exception {
        // A single asset track, so the expand needs no network.
        tracks(new String[] {"a.mp3"}, new String[] {"asset"});
        for (int n = 87906; n <= 87930; n++) {
            @SuppressWarnings("unchecked")
            IntentService service = start((Class<? extends IntentService>)
                    Class.forName(PREFIX + "Audio" + n + "_PlaylistManager"));
            setPlaylist(service.getClass(), skeleton(n, PlayOrder.SEQUENTIAL));
            // CANCEL comes before the EXPAND is handled, so the expand must start already
            // cancelled.
            service.onStartCommand(intent(n, "CANCEL"), 0, 1);
            int before = broadcasts().size();

            onHandleIntent(service, expandIntent(n, "Audio" + n + "_playlist.json"));

            assertEquals("Audio" + n, before + 1, broadcasts().size());
            assertEquals("Audio" + n, "ERROR", last(n, 0));
            assertEquals("CANCELLED_EXPANDING", lastIntent().getStringExtra(EXTRA + "STATUS"));
        }
    }

    /**
     * Expands with a SEQUENTIAL skeleton and saving on, then returns the manager's current
     * playlist, which getPlaylist asserts is non-null.
     */
    private Playlist expand(int n) throws Exception {
        Class<?> manager = Class.forName(PREFIX + "Audio" + n + "_PlaylistManager");
        setPlaylist(manager, skeleton(n, PlayOrder.SEQUENTIAL));
        handle(manager, expandIntent(n, "Audio" + n + "_playlist.json"));
        return getPlaylist(manager);
    }

    /** The skeleton a screen hands over before EXPAND. */
    private Playlist skeleton(int n, PlayOrder order) {
        // For 87907 the name is "Audio87907/playlist_515653_530702_87907" and the owner is
        // "Audio87907".
        return new PlaylistBuilder(app).setName("Audio" + n + "/playlist_515653_530702_" + n)
                .setExpandMode(ExpandMode.AUTOMATIC).setPlayOrder(order)
                .setRepeatMode(RepeatMode.OFF).setOwner("Audio" + n).build();
    }

    private void tracks(String[] files, String[] types) {
        arrays.put(FILES, files);
        String[] titles = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            titles[i] = files[i].substring(files[i].lastIndexOf('/') + 1);
        }
        arrays.put(TITLES, titles);
        // Descriptions reuse the titles; the tests do not check them separately.
        arrays.put(DESCRIPTIONS, titles);
        arrays.put(TYPES, types);
    }

    private Intent intent(int n, String action) {
        // For 87907 and "LOAD" this gives
        // "com.dalsaDex.Holy.Quran.offline.Audio87907.PlaylistManager.action.LOAD", while the
        // extra keys in EXTRA carry no screen number.
        return new Intent(PREFIX + "Audio" + n + ".PlaylistManager.action." + action);
    }

    private Intent expandIntent(int n, String file) {
        return intent(n, "EXPAND").putExtra(EXTRA + "FILES_RES_ID", FILES)
                .putExtra(EXTRA + "TITLES_RES_ID", TITLES)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", DESCRIPTIONS)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", TYPES)
                .putExtra(EXTRA + "FILENAME", file)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    private void handle(Class<?> manager, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        IntentService service = start((Class<? extends IntentService>) manager);
        onHandleIntent(service, intent);
    }

    /** Creates the service with the test arrays behind its resources. */
    private IntentService start(Class<? extends IntentService> manager) throws Exception {
        // create() runs onCreate against the real base context; the test arrays are only swapped
        // in afterwards.
        IntentService service = Robolectric.buildIntentService(manager).create().get();
        // ContextWrapper keeps its delegate in the private mBase field, so replacing it makes the
        // service's own getResources calls reach the test arrays.
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(service, withArrays(service.getBaseContext()));
        return service;
    }

    private static void onHandleIntent(IntentService service, Intent intent) throws Exception {
        // getDeclaredMethod looks only at the manager class itself, and invoke runs the handler on
        // the calling thread, without IntentService's own worker thread.
        Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    private Context withArrays(Context context) {
        final Resources real = context.getResources();
        // Built from the real assets, metrics and configuration; only getStringArray is changed.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(),
                real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return arrays.containsKey(id) ? arrays.get(id) : super.getStringArray(id);
            }
        };
        // The wrapper changes only getResources; every other call goes to the wrapped context.
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    private static void setPlaylist(Class<?> manager, Playlist playlist) throws Exception {
        // Static methods, so invoke gets null as its target.
        staticMethod(manager, "setCurrentPlaylist", "setPlaylist", Playlist.class)
                .invoke(null, playlist);
    }

    private static Playlist getPlaylist(Class<?> manager) throws Exception {
        Playlist playlist = (Playlist) staticMethod(manager, "getCurrentPlaylist", "getPlaylist")
                .invoke(null);
        assertNotNull(playlist);
        return playlist;
    }

    /** 23 and 24 name their accessors getPlaylist/setPlaylist. */
    private static Method staticMethod(Class<?> manager, String name, String other,
            Class<?>... types) throws Exception {
        Method method;
        try {
            // Falls back to the other name when the class has no method called name with these
            // parameter types.
            method = manager.getDeclaredMethod(name, types);
        } catch (NoSuchMethodException e) {
            method = manager.getDeclaredMethod(other, types);
        }
        method.setAccessible(true);
        return method;
    }

    private List<Intent> broadcasts() {
        // A copy, so later broadcasts do not change a list already taken.
        return new ArrayList<Intent>(shadowOf(app).getBroadcastIntents());
    }

    private Intent lastIntent() {
        List<Intent> sent = broadcasts();
        // With no broadcast at all, get(-1) throws instead of returning null.
        return sent.get(sent.size() - 1);
    }

    /** Last (offset 0) or an earlier broadcast's name, checked to come from manager n. */
    private String last(int n, int offset) {
        List<Intent> sent = broadcasts();
        // Offset 0 is the last broadcast, -1 the one before it.
        String action = sent.get(sent.size() - 1 + offset).getAction();
        String prefix = PREFIX + "Audio" + n + ".PlaylistManager.broadcast.";
        assertTrue(action, action.startsWith(prefix));
        // "...offline.Audio87907.PlaylistManager.broadcast.PLAYLIST_SAVED" gives "PLAYLIST_SAVED".
        return action.substring(prefix.length());
    }

    private String feedAddress() {
        // Reads the port the system chose, since serve() binds to port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
    }

    private void serve(final int code, final String body, final CountDownLatch requested,
            final CountDownLatch release) throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the cancel test passes latches: signal that the request arrived, then hold the
            // response for up to 10 seconds.
            if (requested != null) {
                requested.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the await cleared.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body, as for the empty 404.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // A write failure is ignored, so a client that has gone does not fail the handler.
                out.write(bytes);
            } catch (java.io.IOException e) {
                // the client may have gone
            }
        });
        // A cached pool, so a handler held on the latch does not stop other requests from being
        // served.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }
}
