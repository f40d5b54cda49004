/*
 * Writes a cache map received in an intent to an app-private file on the IntentService worker
 * thread and reports the outcome by broadcast. The map is written with AudioCacheMap.writeTo, the
 * format AudioCacheLoader reads back.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the parcelled cache map (extra.AUDIO_CACHE) to the app-private file extra.FILENAME and
 * answers with AudioCacheSaver SAVED or ERROR, each carrying the file name.
 */
public class AudioCacheSaver extends IntentService
{
    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.";

    public AudioCacheSaver()
    {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String filename = intent.getStringExtra(PREFIX + "extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra(PREFIX + "extra.AUDIO_CACHE");
        // Starts as ERROR and becomes SAVED only after writeTo returns, so a missing map extra or
        // a failed write both report ERROR.
        String result = "ERROR";
        if (cache != null)
        {
            try
            {
                // MODE_PRIVATE replaces any earlier contents of the file.
                OutputStream out = openFileOutput(filename, MODE_PRIVATE);
                try
                {
                    cache.writeTo(out);
                    result = "SAVED";
                }
                finally
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // The action is the prefix plus the result word. The file name is echoed so receivers can
        // tell which save finished.
        Intent i = new Intent(PREFIX + "AudioCacheSaver.broadcast." + result);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(PREFIX + "extra.FILENAME", filename);
        sendBroadcast(i);
    }
}
