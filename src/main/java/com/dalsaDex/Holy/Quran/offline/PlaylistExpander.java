/*
 * Turns a skeleton playlist into a full one on a worker thread. build walks the track arrays in
 * order, copying plain entries and replacing each expandable entry with the enclosures readFeed
 * reads. cancel may run on another thread and works through the shared volatile state and
 * connection fields. The state moves from PENDING to RUNNING, then to FINISHED, FAILED or
 * CANCELLED, so build does its work at most once per expander.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Run by a playlist manager off the main thread: builds the full playlist for a skeleton (name,
 * modes and owner, no tracks) from the four track arrays, fetching each expandable ("podcast")
 * entry's RSS feed and listing its enclosures as remote tracks. May be cancelled from the main
 * thread.
 */
public class PlaylistExpander {

    /**
     * Limits for opening a feed connection and for each read from it, so a server that stops
     * answering ends the expansion as a failure instead of blocking it.
     */
    private static final int CONNECT_TIMEOUT_MILLISECS = 15000;
    private static final int READ_TIMEOUT_MILLISECS = 30000;

    private final Playlist skeleton;
    private String[] files = new String[0];
    private String[] titles = new String[0];
    private String[] descriptions = new String[0];
    private String[] types = new String[0];

    /**
     * Volatile because cancel writes it from another thread while build and readFeed poll it
     * between steps.
     */
    private volatile TaskState state = TaskState.PENDING;
    private volatile HttpURLConnection connection;

    public PlaylistExpander(Playlist skeleton) {
        this.skeleton = skeleton;
    }

    public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions,
            String[] types) {
        this.files = files;
        this.titles = titles;
        this.descriptions = descriptions;
        this.types = types;
        return this;
    }

    /**
     * The expanded playlist, keeping the skeleton's identity and modes; null when cancelled or
     * when an entry can't be read or fetched. Never throws.
     */
    public Playlist build() {
        // Only the first call runs; a second call, or a call after cancel, returns null at once.
        if (state != TaskState.PENDING) {
            return null;
        }
        state = TaskState.RUNNING;
        List<AudioItem> items = new ArrayList<AudioItem>();
        try {
            // The loop ends as soon as the state leaves RUNNING, whether through cancel or through
            // an unreadable entry setting FAILED.
            for (int i = 0; i < files.length && state == TaskState.RUNNING; i++) {
                AudioItem item = PlaylistBuilder.item(files, titles, descriptions, types, i);
                if (item == null) {
                    state = TaskState.FAILED;
                } else if (item.getType().isExpandable()) {
                    readFeed(item.getUri(), items);
                } else {
                    items.add(item);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // fail keeps CANCELLED, so an IOException caused by cancel disconnecting the feed
            // still reports as a cancel.
            fail();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            fail();
        } catch (RuntimeException e) {
            e.printStackTrace();
            fail();
        }
        if (state != TaskState.RUNNING) {
            return null;
        }
        state = TaskState.FINISHED;
        // The new playlist starts with no current track; under SHUFFLE the constructor draws a
        // fresh sequence over the expanded items.
        Playlist playlist = new Playlist(skeleton.name, items, skeleton.expandMode,
                skeleton.getPlayOrder(), skeleton.getRepeatMode(), skeleton.owner);
        playlist.setPlayerState(skeleton.getPlayerState());
        return playlist;
    }

    /**
     * Stops the expansion; a feed being read is disconnected.
     */
    public void cancel() {
        state = TaskState.CANCELLED;
        // Read once into a local, since readFeed may clear the field between the null check and
        // the disconnect.
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    private void fail() {
        if (state != TaskState.CANCELLED) {
            state = TaskState.FAILED;
        }
    }

    /**
     * Adds one remote track per RSS item with an enclosure: the item's title and description,
     * the channel's title as album.
     */
    private void readFeed(String address, List<AudioItem> items)
            throws IOException, XmlPullParserException {
        HttpURLConnection open = (HttpURLConnection) new URL(address).openConnection();
        open.setConnectTimeout(CONNECT_TIMEOUT_MILLISECS);
        open.setReadTimeout(READ_TIMEOUT_MILLISECS);
        // Published before the state check below: a cancel that came earlier is caught by that
        // check, and one that comes later finds this connection to disconnect.
        connection = open;
        InputStream in = null;
        try {
            if (state != TaskState.RUNNING) {
                return;
            }
            in = open.getInputStream();
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(in, null);
            String channelTitle = "";
            String title = null;
            String description = "";
            String enclosure = null;
            int event = xpp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT && state == TaskState.RUNNING) {
                String tag = xpp.getName();
                // A title before any item belongs to the channel; an item start switches title
                // from null to empty, so the title, description and enclosure tags that follow
                // belong to that item.
                if (event == XmlPullParser.START_TAG && "item".equals(tag)) {
                    title = "";
                    description = "";
                    enclosure = null;
                } else if (event == XmlPullParser.START_TAG && "title".equals(tag)) {
                    if (title == null) {
                        String text = XmlUtils.readText(xpp);
                        // Only the first non-empty channel-level title is kept, and it becomes the
                        // album.
                        channelTitle = channelTitle.length() > 0 ? channelTitle : text;
                    } else {
                        title = XmlUtils.readText(xpp);
                    }
                } else if (event == XmlPullParser.START_TAG && "description".equals(tag) && title != null) {
                    description = XmlUtils.readText(xpp);
                } else if (event == XmlPullParser.START_TAG && "enclosure".equals(tag) && title != null) {
                    enclosure = XmlUtils.getAttribute(xpp, "url");
                } else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
                    // Items without an enclosure URL are skipped. For example, enclosure url U in
                    // an item titled T under channel C gives AudioItem(U, T, description, REMOTE,
                    // "", C, ""), with C as the album.
                    if (enclosure != null && enclosure.length() > 0) {
                        items.add(new AudioItem(enclosure, title, description, TrackType.REMOTE,
                                "", channelTitle, ""));
                    }
                    // Back to channel level, so titles read before the next item no longer
                    // overwrite an item title.
                    title = null;
                }
                event = xpp.next();
            }
        } finally {
            connection = null;
            if (in != null) {
                in.close();
            }
            open.disconnect();
        }
    }
}
