/*
 * Each setter stores one tag and returns the builder so calls can be chained; build() passes the
 * six values to TrackInfo in title, artist, album, year, duration, genre order. Tags never set
 * stay null, and values persist across build() calls.
 */
package com.dalsaDex.Holy.Quran.offline;

/**
 * Collects the tags read from a track into a TrackInfo.
 */
final class MetadataResultBuilder {

    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    MetadataResultBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    MetadataResultBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    MetadataResultBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    MetadataResultBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    MetadataResultBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    MetadataResultBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    TrackInfo build() {
        return new TrackInfo(title, artist, album, year, duration, genre);
    }
}
