package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Audio87918Test {

    @Test
    public void listPlaysAndAStopFromTheServiceResetsTheControls() {
        ScreenServices services = new ScreenServices();
        Audio87918 screen = (Audio87918) StartApp.open(StartApp.startLauncher(), "Audio87918");
        assertEquals(Arrays.asList("Al-Humazah", "At-Takathur", "Al-Qariah", "Live recitation"), ScreenServices.titles(screen));

        services.tap(screen, 0);
        assertEquals(PlayerState.Playing, services.audio.getState());
        TextView title = (TextView) screen.findViewById(R.id.track_title);
        assertEquals("Al-Humazah", title.getText().toString());
        services.audio.seekTo(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(2000, ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress());

        // A stop that comes from the service (not from this screen) reaches the Stopped branch.
        services.audio.onStartCommand(new Intent(services.audio.getStopAction()), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("", title.getText().toString());
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress());
        assertEquals("0:00", ((TextView) screen.findViewById(R.id.time_current)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
    }
}
