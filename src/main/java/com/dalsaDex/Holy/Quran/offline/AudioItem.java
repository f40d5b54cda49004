package com.dalsaDex.Holy.Quran.offline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist entry: its file or address (uri), the texts shown for it and its kind.
 */
public class AudioItem implements Parcelable {

    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET, "", "", "");

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;
    private final String artist;
    private final String album;
    private final String year;

    AudioItem(String uri, String title, String description, TrackType type) {
        this(uri, title, description, type, "", "", "");
    }

    AudioItem(String uri, String title, String description, TrackType type, String artist,
            String album, String year) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    /**
     * The shared placeholder; its empty uri matches no real item.
     */
    public static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Null-safe: true when both are null or both name the same uri.
     */
    public static boolean isSame(AudioItem a, AudioItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isSameAs(b);
    }

    public boolean isSameAs(AudioItem other) {
        return other != null && uri.equals(other.uri);
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TrackType getType() {
        return type;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    /**
     * A file bundled in the playlist's asset folder (opened as folder + "/" + uri).
     */
    public boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * A web item that can be downloaded into the audio cache; callers also rule out live streams.
     */
    public boolean isCacheable() {
        return type == TrackType.REMOTE || type == TrackType.LIVE_STREAM;
    }

    /**
     * A web item, whose address is appended to the text shared for it.
     */
    public boolean hasShareableUri() {
        return !isAsset() && uri.length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type.name());
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
