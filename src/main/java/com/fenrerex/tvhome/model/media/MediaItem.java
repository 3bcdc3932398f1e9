package com.fenrerex.tvhome.model.media;

import com.fenrerex.tvhome.model.DisplayItem;

/**
 * A video item: its category, media details and how far it was played.
 */
public class MediaItem extends DisplayItem {
    public String category;
    public Media media;
    public float progress;
    /** Has voice prints. */
    public boolean has_vp;

    public boolean isVariety() {
        return "综艺".equals(category);
    }
}
