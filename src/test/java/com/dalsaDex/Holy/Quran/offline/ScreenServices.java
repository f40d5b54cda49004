package com.dalsaDex.Holy.Quran.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for a screen under Robolectric: binds reach a created AudioService (any bind
 * intent) and AudioCacheService, and every track the player opens lasts five seconds.
 */
final class ScreenServices {
    final AudioService audio;
    final AudioCacheService cache;
    private final Application app;

    ScreenServices() {
        Application app = RuntimeEnvironment.getApplication();
        audio = Robolectric.buildService(AudioService.class).create().get();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        Intent cacheIntent = new Intent(app, AudioCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), new ServiceBinder(audio));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cacheIntent,
                new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
        this.app = app;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Hands the intents the screen started to AudioService, as the system would, and runs what follows. */
    void deliver() {
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (AudioService.class.getName().equals(started.getComponent().getClassName())) {
                audio.onStartCommand(started, 0, 1);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The track titles the screen's list shows, in order. */
    static List<String> titles(ListActivity screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
            titles.add(((AudioItem) screen.getListAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps a row of the screen's list and lets the service play it. */
    void tap(ListActivity screen, int row) {
        shadowOf(screen.getListView()).performItemClick(row);
        deliver();
    }
}
