/*
 * A list of recommended media, each with its id, source, ci, title and poster address under
 * images.poster.url.
 */
package com.fenrerex.videoplayer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Recommended media from the server.
 */
public class RecommendMediaInfo implements Serializable {

    /**
     * Has no initializer, so it is null until filled.
     */
    public List<MediaInfo> data;

    public static class MediaInfo implements Serializable {
        public String mediaid;
        public String source;
        public String ci;
        public String title;
        public Images images;
    }

    public static class Images implements Serializable {
        public Poster poster;
    }

    public static class Poster implements Serializable {
        public String url;
    }
}
