/*
 * Each start request either queues a download on one worker thread or, for the CANCEL action,
 * marks a URI as cancelled. The main thread and the worker share pending, the URIs queued or
 * running, and cancelled, which the worker checks before connecting and after every read. When the
 * last queued download ends, the worker stops the service with the newest start id.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file (extra.FROM_URI) to a path (extra.TO_PATH), one at a time on a worker thread,
 * through TO_PATH + ".part" so that TO_PATH only ever holds a whole file. Reports DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR as FileDownloader broadcasts. The CANCEL action is handled at
 * once, so it reaches a download that is running or still waiting.
 */
public class FileDownloader extends Service
{
    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.";

    /**
     * One thread, so downloads run one at a time in the order they were started.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A URI queued twice appears twice here, and each finished run removes one copy.
     */
    private final List<String> pending = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    private volatile int lastStartId;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // stopSelf(int) only stops the service if the id is the newest, so the worker keeps the
        // latest one to stop it once the queue drains.
        lastStartId = startId;
        final String uri = intent.getStringExtra(PREFIX + "extra.FROM_URI");
        if ((PREFIX + "FileDownloader.action.CANCEL").equals(intent.getAction()))
        {
            // A cancel for a URI that is not pending is ignored, unless nothing is pending, in
            // which case the otherwise idle service is stopped.
            if (pending.contains(uri))
            {
                cancelled.add(uri);
            }
            else if (pending.isEmpty())
            {
                stopSelf(startId);
            }
        }
        else
        {
            // Added before it is queued so that a cancel arriving before the worker reaches it
            // still finds it.
            pending.add(uri);
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    download(intent, uri);
                    pending.remove(uri);
                    // Cleared after the run so a later request for the same URI is not cancelled
                    // too.
                    cancelled.remove(uri);
                    if (pending.isEmpty())
                    {
                        stopSelf(lastStartId);
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        executor.shutdown();
    }

    private void download(Intent intent, String uri)
    {
        String path = intent.getStringExtra(PREFIX + "extra.TO_PATH");
        boolean autoplay = intent.getBooleanExtra(PREFIX + "extra.AUTOPLAY", false);
        File target = new File(path);
        // Without OVERWRITE an existing target counts as done and nothing is fetched.
        if (!intent.getBooleanExtra(PREFIX + "extra.OVERWRITE", false) && target.exists())
        {
            send("DOWNLOADED", uri, path, autoplay, null);
            return;
        }
        File part = new File(path + ".part");
        try
        {
            // The rename runs only after a complete copy; a false fetch or a failed rename falls
            // through to the checks below.
            if (!cancelled.contains(uri) && fetch(intent, uri, path, part) && part.renameTo(target))
            {
                send("DOWNLOADED", uri, path, autoplay, null);
                return;
            }
            // A failure that is not a cancel becomes an IOException, so it takes the ERROR path
            // and its cleanup of the part file.
            if (!cancelled.contains(uri))
            {
                throw new IOException("Could not write " + path);
            }
            part.delete();
            send("CANCELLED", uri, null, false, null);
        }
        catch (IOException e)
        {
            part.delete();
            // ERROR and CANCELLED broadcasts carry no TO_PATH.
            send("ERROR", uri, null, false, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * Copies the response into part; false when the download was cancelled on the way.
     */
    private boolean fetch(Intent intent, String uri, String path, File part) throws IOException
    {
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        String accept = intent.getStringExtra(PREFIX + "extra.ACCEPT_HEADER");
        if (accept != null)
        {
            connection.setRequestProperty("Accept", accept);
        }
        try
        {
            if (connection instanceof HttpURLConnection)
            {
                HttpURLConnection http = (HttpURLConnection) connection;
                // Any code outside 200 to 299 fails, e.g. 404 / 100 = 4.
                if (http.getResponseCode() / 100 != 2)
                {
                    throw new IOException("HTTP " + http.getResponseCode() + " " + http.getResponseMessage() + ": " + uri);
                }
            }
            ArrayList<String> unacceptable = intent.getStringArrayListExtra(PREFIX + "extra.UNACCEPTABLE_MIME_TYPES");
            String type = connection.getContentType();
            if (type != null && unacceptable != null)
            {
                for (String mimeType : unacceptable)
                {
                    // A prefix match on the lowercased type, so "text/html; charset=utf-8" matches
                    // "text/html"; list entries must be lowercase to match.
                    if (type.toLowerCase().startsWith(mimeType))
                    {
                        throw new IOException("Unacceptable content type " + type + ": " + uri);
                    }
                }
            }
            // Sent only once the status and content type checks have passed.
            send("DOWNLOADING", uri, path, false, null);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try
            {
                byte[] buffer = new byte[16384];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                {
                    // The check follows each read, so a cancel stops the copy within one 16 KB
                    // chunk, or one read timeout when the stream stalls.
                    if (cancelled.contains(uri))
                    {
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
                return true;
            }
            finally
            {
                out.close();
                in.close();
            }
        }
        finally
        {
            // Disconnects whether the copy succeeded, was cancelled or threw.
            if (connection instanceof HttpURLConnection)
            {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    private void send(String result, String uri, String path, boolean autoplay, String message)
    {
        // E.g. the DOWNLOADED result gives the action PREFIX +
        // "FileDownloader.broadcast.DOWNLOADED".
        Intent i = new Intent(PREFIX + "FileDownloader.broadcast." + result);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(PREFIX + "extra.FROM_URI", uri);
        if (path != null)
        {
            i.putExtra(PREFIX + "extra.TO_PATH", path);
        }
        if ("DOWNLOADED".equals(result))
        {
            i.putExtra(PREFIX + "extra.AUTOPLAY", autoplay);
        }
        if (message != null)
        {
            i.putExtra(PREFIX + "extra.ERROR_MESSAGE", message);
        }
        sendBroadcast(i);
    }
}
