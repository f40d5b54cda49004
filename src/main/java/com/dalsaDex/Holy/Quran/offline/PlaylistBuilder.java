package com.dalsaDex.Holy.Quran.offline;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a screen's playlist: from the four R.array.AudioNNNNN_track_* arrays, or without tracks
 * as the skeleton a playlist manager expands. All setters return this.
 */
public class PlaylistBuilder {

    private String name;
    private String[] files = new String[0];
    private String[] titles = new String[0];
    private String[] descriptions = new String[0];
    private String[] types = new String[0];
    private ExpandMode expandMode;
    private PlayOrder playOrder;
    private RepeatMode repeatMode;
    private String owner;

    /**
     * The context is given again to setTracks, which reads the arrays.
     */
    public PlaylistBuilder(Context context) {
    }

    /**
     * The playlist's asset folder, which is also its identity.
     */
    public PlaylistBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId,
            int descriptionsResId, int typesResId) {
        Resources resources = context.getResources();
        files = resources.getStringArray(filesResId);
        titles = resources.getStringArray(titlesResId);
        descriptions = resources.getStringArray(descriptionsResId);
        types = resources.getStringArray(typesResId);
        return this;
    }

    public PlaylistBuilder setExpandMode(ExpandMode expandMode) {
        this.expandMode = expandMode;
        return this;
    }

    public PlaylistBuilder setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * Class name of the screen the playlist belongs to.
     */
    public PlaylistBuilder setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    /**
     * Null when the arrays differ in length or an entry's type names no TrackType.
     */
    public Playlist build() {
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < files.length; i++) {
            AudioItem item = item(files, titles, descriptions, types, i);
            if (item == null) {
                return null;
            }
            items.add(item);
        }
        return new Playlist(name, items, expandMode, playOrder, repeatMode, owner);
    }

    /**
     * Entry i of the four parallel arrays, or null when an array is short or the type is unknown.
     */
    static AudioItem item(String[] files, String[] titles, String[] descriptions, String[] types,
            int i) {
        if (i >= titles.length || i >= descriptions.length || i >= types.length) {
            return null;
        }
        TrackType type = TrackType.fromName(types[i]);
        return type == null ? null : new AudioItem(files[i], titles[i], descriptions[i], type);
    }
}
