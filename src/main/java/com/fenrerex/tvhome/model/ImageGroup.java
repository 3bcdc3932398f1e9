/*
 * Gives each image role of an item a named accessor over the map's fixed keys.
 */
package com.fenrerex.tvhome.model;

import java.util.HashMap;

/**
 * An item's images by role.
 */
public class ImageGroup extends HashMap<String, Image> {

    /**
     * Each accessor returns null when the feed sent no image under that key.
     */
    public Image cover() {
        return get("cover");
    }

    public Image background() {
        return get("background");
    }

    public Image background_active() {
        return get("background_active");
    }

    public Image left_top_corner() {
        return get("left_top_corner");
    }

    public Image right_top_corner() {
        return get("right_top_corner");
    }

    public Image dynamic_poster() {
        return get("dynamic_poster");
    }
}
