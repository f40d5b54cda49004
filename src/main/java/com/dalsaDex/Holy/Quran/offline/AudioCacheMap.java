/*
 * Keeps per-track cache records in insertion order, creating a record on the first setter call for
 * a key, while lookups on unknown keys fall back to CacheItem.empty() without storing anything.
 * Every method that touches the records is synchronized on the map, so one thread can update
 * records while another reads them. The listener hears about a status only when it really changes.
 * writeTo and readFrom turn the whole map into a counted list of fixed-order fields.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache held in memory: CacheItems keyed by track URI. Each cached file is named after
 * the MD5 of its URI in the app's directory on external storage. The map is parcelled to
 * AudioCacheSaver and back from AudioCacheLoader; the parcel and the cache file share one format
 * (writeTo/readFrom). The listener is not parcelled.
 */
public final class AudioCacheMap implements PlaylistLoader, Parcelable
{
    /**
     * A shared instance created with no records and no listener.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * LinkedHashMap keeps insertion order, so writeTo saves records in the order they were first
     * touched and readFrom rebuilds that same order.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap()
    {
    }

    @Override
    public String getCacheDirPath()
    {
        // Built anew on every call from the external storage root, so it follows that root rather
        // than caching one path.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.dalsaDex.Holy.Quran.offline/cache/audio";
    }

    @Override
    public synchronized void setListener(CacheListener listener)
    {
        this.listener = listener;
    }

    /**
     * The cache file name of a track URI: the hex MD5 of the URI.
     */
    @Override
    public String getItemKey(String line)
    {
        // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
        // name; %02x turns a negative byte such as -1 into ff and pads 10 to 0a.
        try
        {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(line.getBytes("UTF-8")))
            {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 and UTF-8 are both required on Java platforms, so these catches only turn
            // checked exceptions into unchecked ones.
            throw new IllegalStateException(e);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void setItemProgress(String key, int progress)
    {
        item(key).progress = progress;
    }

    @Override
    public String getFilePath(String key)
    {
        // The key passed here is a track URI that is hashed through getItemKey, so the same URI
        // always maps to the same file name.
        return getCacheDirPath() + "/" + getItemKey(key);
    }

    @Override
    public synchronized CacheItem getItem(String key)
    {
        CacheItem item = items.get(key);
        // An unknown key gets CacheItem.empty() and is not added, so isCached and getStatus never
        // create records.
        return item != null ? item : CacheItem.empty();
    }

    /**
     * FileDownloader writes here and renames the file to getFilePath when the download is whole.
     */
    @Override
    public String getTempPath(String key)
    {
        return getFilePath(key) + ".part";
    }

    @Override
    public synchronized void setItemProgressStatus(String key, int progress, CacheState state)
    {
        // Progress is stored before the status, so a listener notified by setItemStatus already
        // sees the new progress.
        item(key).progress = progress;
        setItemStatus(key, state);
    }

    @Override
    public synchronized boolean containsItem(String key)
    {
        return items.containsKey(key);
    }

    @Override
    public synchronized void setItemStatus(String key, CacheState state)
    {
        CacheItem item = item(key);
        // Setting the state it already has changes nothing and fires no callback.
        if (item.state != state)
        {
            item.state = state;
            if (listener != null)
            {
                // The callback runs on the caller's thread while this map's lock is still held.
                listener.onStatusChanged(key, state);
            }
        }
    }

    @Override
    public synchronized void setItemPath(String key, String path)
    {
        item(key).path = path;
    }

    @Override
    public synchronized boolean isCached(String key)
    {
        return getItem(key).cached;
    }

    @Override
    public synchronized CacheState getStatus(String key)
    {
        return getItem(key).state;
    }

    @Override
    public synchronized void setItemFlag(String key, boolean isCached)
    {
        item(key).cached = isCached;
    }

    /**
     * Get-or-create, used by every setter and by readFrom. It is not synchronized itself; callers
     * either hold the lock or work on a map no other thread has yet.
     */
    private CacheItem item(String key)
    {
        CacheItem item = items.get(key);
        if (item == null)
        {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    synchronized void writeTo(OutputStream stream) throws IOException
    {
        DataOutputStream out = new DataOutputStream(stream);
        // The layout is an int count, then for each record its key, state name, cached flag, path
        // and progress, in that order; readFrom must read them in the same order.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet())
        {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(item.state.name());
            out.writeBoolean(item.cached);
            out.writeUTF(item.path);
            out.writeInt(item.progress);
        }
        // Flushes the DataOutputStream wrapper but leaves the underlying stream open for the
        // caller to close.
        out.flush();
    }

    static AudioCacheMap readFrom(InputStream stream) throws IOException
    {
        DataInputStream in = new DataInputStream(stream);
        AudioCacheMap map = new AudioCacheMap();
        // A count of zero or less yields an empty map. A repeated key reuses its record through
        // item(), so the later fields win.
        for (int n = in.readInt(); n > 0; n--)
        {
            CacheItem item = map.item(in.readUTF());
            // valueOf throws IllegalArgumentException for a name not in CacheState, which
            // AudioCacheLoader catches.
            item.state = CacheState.valueOf(in.readUTF());
            item.cached = in.readBoolean();
            item.path = in.readUTF();
            item.progress = in.readInt();
        }
        return map;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The parcel carries a single byte array in the writeTo format, so the cache file and the
        // parcel share one encoding.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            writeTo(bytes);
        }
        catch (IOException e)
        {
            // A write into an in-memory stream is not expected to fail, so any IOException is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        dest.writeByteArray(bytes.toByteArray());
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>()
    {
        @Override
        public AudioCacheMap createFromParcel(Parcel source)
        {
            try
            {
                return readFrom(new ByteArrayInputStream(source.createByteArray()));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AudioCacheMap[] newArray(int size)
        {
            return new AudioCacheMap[size];
        }
    };
}
