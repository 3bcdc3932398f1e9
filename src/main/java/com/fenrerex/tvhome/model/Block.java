package com.fenrerex.tvhome.model;

import java.io.Serializable;
import java.util.List;

/**
 * A block of the feed: a titled list of items (a page holds blocks, a block holds items).
 */
public class Block<T> extends DisplayItem {
    public List<T> items;
    public Meta meta;

    public static class Meta implements Serializable {
        String more;

        /** URL of the next page, or null at the end. */
        public String more() {
            return more;
        }
    }
}
