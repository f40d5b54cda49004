/*
 * Checks that the share-target history ranks a chosen activity first and persists that choice. Two
 * resolvers are registered for a text/plain send intent, the second is chosen, and it must then
 * lead the list. The test waits for the history file, then opens a second instance over that file.
 * It polls, idling the main looper, until that instance also ranks the chosen target first.
 */
package com.dalsaDex.Holy.Quran.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntentTargetHistoryTest {

    /**
     * Builds a resolver whose activity is named after its package, so the chosen intent's
     * component can be checked by package.
     */
    private static ResolveInfo target(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        return info;
    }

    @Test
    public void chosenTargetIsRecordedRankedFirstAndReadBackFromTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, target("a.first"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, target("b.second"));

        IntentTargetHistory history = IntentTargetHistory.getInstance(context, "share_test");
        history.setIntent(share);
        // Before any choice, the targets keep their registration order.
        assertEquals("a.first", history.getActivity(0).activityInfo.packageName);
        Intent chosen = history.chooseActivity(1);
        assertEquals("b.second", chosen.getComponent().getPackageName());
        assertEquals("b.second", history.getActivity(0).activityInfo.packageName);

        File file = new File(context.getFilesDir(), "share_test.xml");
        // The file may be written off the test thread, so the test waits up to 100 rounds of 20 ms
        // for it.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        // The same file under another registry name is a new instance that loads it.
        IntentTargetHistory reread = IntentTargetHistory.getInstance(context, "share_test.xml");
        reread.setIntent(new Intent(share));
        for (int i = 0; i < 100 && !"b.second".equals(reread.getActivity(0).activityInfo.packageName); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("b.second", reread.getActivity(0).activityInfo.packageName);
    }
}
