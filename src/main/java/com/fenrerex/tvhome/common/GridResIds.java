/*
 * Copies nine R.dimen ids into constants. These are resource ids, not sizes, so a caller gets
 * pixels through Resources, for example getDimensionPixelSize, which scales the value for the
 * screen density.
 */
package com.fenrerex.tvhome.common;

import com.fenrerex.tvhome.R;

/**
 * Dimension resources of the grids.
 */
public class GridResIds {
    /**
     * A value read this way is rounded to whole pixels; getDimension returns the unrounded float.
     */
    public static final int grid_item_margin = R.dimen.grid_item_margin;
    public static final int grid_item_margin_small = R.dimen.grid_item_margin_small;
    public static final int grid_block_hor_padding = R.dimen.grid_block_hor_padding;
    public static final int grid_block_title_height = R.dimen.grid_block_title_height;
    public static final int item_hint_padding_horizontal = R.dimen.item_hint_padding_horizontal;
    public static final int item_hint_padding_bottom = R.dimen.item_hint_padding_bottom;
    public static final int item_hint_text_size = R.dimen.item_hint_text_size;
    public static final int item_hint_height = R.dimen.item_hint_height;
    public static final int item_title_text_size = R.dimen.item_title_text_size;
}
