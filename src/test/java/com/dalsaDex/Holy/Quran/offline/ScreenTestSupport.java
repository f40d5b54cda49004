package com.dalsaDex.Holy.Quran.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for a playlist screen under Robolectric, shared by the screen tests and
 * StartApp: the services a screen binds to are created and connected, the intents it starts
 * reach their services, and every track of the screen has media info (one minute each), which
 * Robolectric's MediaPlayer needs. Asset tracks are told apart by their offset in the apk.
 */
final class ScreenTestSupport {

    static final String P = "com.dalsaDex.Holy.Quran.offline.";
    static final int TRACK_MS = 60000;

    private static final Map<Class<?>, Service> bound = new HashMap<Class<?>, Service>();
    private static final List<Intent> bindIntents = new ArrayList<Intent>();

    private ScreenTestSupport() {
    }

    /** Opens the screen from the launcher, as a tap on its row does, with the host prepared. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String screen) {
        prepareHost(screen);
        Activity activity = StartApp.open(StartApp.startLauncher(), screen);
        runServices();
        return (T) activity;
    }

    static void prepareHost(String screen) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Background tasks (track info, cache passes) run at once; their results still go
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        bound.clear();
        bindIntents.clear();
        ShadowApplication host = shadowOf(app);
        // Any bind to AudioService (the START intent or a play intent) connects to the one service.
        Service audio = bind(AudioService.class, new Intent(P + "audio.action.START", null, app, AudioService.class));
        host.setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                audio.onBind(null));
        Intent cacheIntent = new Intent(app, AudioCacheService.class);
        host.setComponentNameAndServiceForBindServiceForIntent(cacheIntent,
                new ComponentName(app, AudioCacheService.class), bind(AudioCacheService.class, cacheIntent).onBind(cacheIntent));
        registerMediaInfo(screen);
    }

    private static Service bind(Class<? extends Service> type, Intent intent) {
        Service service = Robolectric.buildService(type, intent).create().get();
        bound.put(type, service);
        bindIntents.add(intent);
        return service;
    }

    /** Media info for each file of the screen's track arrays, and for each asset it bundles. */
    static void registerMediaInfo(String screen) {
        Application app = RuntimeEnvironment.getApplication();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        int files = app.getResources().getIdentifier(screen + "_track_files", "array", app.getPackageName());
        for (String file : app.getResources().getStringArray(files)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
        registerAssets(screen);
    }

    private static void registerAssets(String path) {
        try {
            String[] names = RuntimeEnvironment.getApplication().getAssets().list(path);
            if (names == null || names.length == 0) {
                AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(path);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset@" + fd.getStartOffset()),
                        new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
                fd.close();
                return;
            }
            for (String name : names) {
                registerAssets(path + "/" + name);
            }
        } catch (IOException e) {
            // Not an asset of this screen: nothing to register.
        }
    }

    /**
     * Hands every intent started so far to its service (a bound one gets it through
     * onStartCommand, an IntentService runs it on this thread), then lets the broadcasts arrive.
     * Robolectric lists binds among the started services; those are skipped.
     */
    static void runServices() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        idle();
        while ((intent = host.getNextStartedService()) != null) {
            if (isBind(intent)) {
                continue;
            }
            Class<? extends Service> type = serviceClass(intent);
            Service service = bound.get(type);
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
            } else if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            }
            idle();
        }
    }

    private static boolean isBind(Intent intent) {
        for (Intent bind : bindIntents) {
            if (bind.filterEquals(intent)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper (timers, MediaPlayer progress). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        runServices();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        runServices();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** An options-menu item as ActionBarSherlock hands it to onOptionsItemSelected. */
    static ActionMenuItem menuItem(Activity activity, int id) {
        return new ActionMenuItem(activity, 0, id, 0, 0, "");
    }
}
