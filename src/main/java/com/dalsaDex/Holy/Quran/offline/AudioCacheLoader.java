package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the cache map from the app-private file extra.FILENAME and answers with AudioCacheLoader
 * LOADED (the map in extra.AUDIO_CACHE) or ERROR, each carrying the file name. A file not saved
 * yet loads as an empty cache.
 */
public class AudioCacheLoader extends IntentService
{
    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.";

    public AudioCacheLoader()
    {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String filename = intent.getStringExtra(PREFIX + "extra.FILENAME");
        Intent i = new Intent(PREFIX + "AudioCacheLoader.broadcast.ERROR");
        try
        {
            AudioCacheMap cache = new AudioCacheMap();
            if (getFileStreamPath(filename).exists())
            {
                InputStream in = openFileInput(filename);
                try
                {
                    cache = AudioCacheMap.readFrom(in);
                }
                finally
                {
                    in.close();
                }
            }
            i.setAction(PREFIX + "AudioCacheLoader.broadcast.LOADED");
            i.putExtra(PREFIX + "extra.AUDIO_CACHE", cache);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            // A state name this build does not know.
            e.printStackTrace();
        }
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(PREFIX + "extra.FILENAME", filename);
        sendBroadcast(i);
    }
}
