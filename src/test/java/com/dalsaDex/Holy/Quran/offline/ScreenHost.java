package com.dalsaDex.Holy.Quran.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the screen tests: the playback and cache services the screens bind to,
 * the launcher, and a look at what the list shows.
 */
final class ScreenHost {
    static final String P = "com.dalsaDex.Holy.Quran.offline.";

    final Application app = RuntimeEnvironment.getApplication();
    AudioService audioService;
    AudioCacheService cacheService;

    /** Services created once; each bind of a screen gets their binders. AsyncTasks run when executed. */
    ScreenHost() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        audioService = Robolectric.buildService(AudioService.class).create().get();
        cacheService = Robolectric.buildService(AudioCacheService.class).create().get();
        ShadowApplication shadow = shadowOf(app);
        shadow.setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                audioService.onBind(null));
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cacheService.onBind(null));
    }

    Activity open(String screen) {
        Activity activity = StartApp.open(StartApp.startLauncher(), screen);
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void mediaInfo(String uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The title line of each list row. */
    static List<String> titles(Activity activity) {
        ListView list = ((com.actionbarsherlock.app.SherlockListActivity) activity).getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1))
                    .getText().toString());
        }
        return titles;
    }

    static void tap(Activity activity, int row) {
        ListView list = ((com.actionbarsherlock.app.SherlockListActivity) activity).getListView();
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** Chooses an entry of a row's context menu: group = the action, item id = the row. */
    static void contextMenu(Activity activity, int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        activity.onContextItemSelected(item);
        idle();
    }

    /** Commands a screen sent to AudioService are run by the service, as Android would start them. */
    void runServiceCommands() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (AudioService.class.getName().equals(intent.getComponent().getClassName())) {
                audioService.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }
}
