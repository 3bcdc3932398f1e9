/*
 * Picks the grid item margin in pixels from dimension resources: the small margin for image type
 * "small", the default otherwise, with getDimension's float truncated.
 */
package com.fenrerex.tvhome.util;

import android.content.res.Resources;

import com.fenrerex.tvhome.common.GridResIds;

public class GridMarginUtils {

    public static int getGridItemMargin(Resources resources, String imageType) {
        int dimension = (int)resources.getDimension(GridResIds.grid_item_margin);
        return "small".equals(imageType) ?
                (int)resources.getDimension(GridResIds.grid_item_margin_small): dimension;
    }

}
