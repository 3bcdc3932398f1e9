package com.fenrerex.tvhome.common;

import com.fenrerex.tvhome.R;

/**
 * Dimension resources of the grids.
 */
public class GridResIds {
    public static final int grid_item_margin = R.dimen.grid_item_margin;
    public static final int grid_item_margin_small = R.dimen.grid_item_margin_small;
}
