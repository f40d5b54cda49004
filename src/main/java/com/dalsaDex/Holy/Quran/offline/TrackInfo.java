package com.dalsaDex.Holy.Quran.offline;

/**
 * Tags of one track, as read by MetadataLoadTask or StreamInfoLoader. Any tag may be null.
 */
public final class TrackInfo {

    private static final TrackInfo EMPTY = new TrackInfo("", "", "", "", "", "");

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /**
     * The shared result for a track whose tags could not be read.
     */
    public static TrackInfo empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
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

    public String getGenre() {
        return genre;
    }
}
