package com.fenrerex.tvhome;

/**
 * Dimensions of the search page and the text ticker.
 */
public class DeviceState {
    public static final int scroll_news_textview_padding = R.dimen.scroll_news_textview_padding;
    public static final int search_result_left_padding = R.dimen.search_result_left_padding;
    public static final int search_result_top_padding = R.dimen.search_result_top_padding;
}
