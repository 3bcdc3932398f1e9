package com.fenrerex.tvhome.model;

import java.io.Serializable;

/**
 * An item the home shows and opens: its id, images and the target it opens.
 */
public class DisplayItem implements Serializable {
    public String id;
    public ImageGroup images;
    public Target target;

    /**
     * What opening the item leads to: an entity kind ("v:album" a media's detail page) and its
     * address.
     */
    public static class Target implements Serializable {
        public String entity;
        public String url;
    }
}
