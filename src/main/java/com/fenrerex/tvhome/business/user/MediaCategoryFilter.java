/*
 * Tells what kind of media a display item is, going by the category string on a MediaItem, through
 * one shared instance that holds no state. Support checks go to ContentFilter. isCourse uses both,
 * so a course item that ContentFilter supports is not reported as a course.
 */
package com.fenrerex.tvhome.business.user;

import android.text.TextUtils;

import com.fenrerex.tvhome.content.ContentFilter;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.model.media.MediaItem;

public final class MediaCategoryFilter {
    public static final MediaCategoryFilter INSTANCE = new MediaCategoryFilter();

    private MediaCategoryFilter() {
    }

    public final boolean isSupported(DisplayItem displayItem) {
        return ContentFilter.isSupported(displayItem);
    }

    public final boolean isMovie(DisplayItem displayItem) {
        boolean isMovie = false;
        if (!(displayItem instanceof MediaItem)) {
            return false;
        }
        // TextUtils.equals treats a null category as unequal, so an item with no category is not a
        // movie, and anything that is not a MediaItem returns false first.
        if (TextUtils.equals("电影", ((MediaItem) displayItem).category)) {
            isMovie = true;
        }
        return isMovie;
    }

    public final boolean isCourse(DisplayItem displayItem) {
        boolean isCourse = false;
        if (!(displayItem instanceof MediaItem)) {
            return false;
        }
        if (TextUtils.equals("小米电视课堂", ((MediaItem) displayItem).category)) {
            isCourse = !isSupported(displayItem);
        }
        return isCourse;
    }
}
