/*
 * Gives the app's dimension resource ids as int constants, each copied from the generated R class,
 * so views can look up their sizes through this one class.
 */
package com.fenrerex.tvhome;

/**
 * Dimensions of the tvhome views.
 */
public class DimenRes {
    public static final int max_name_length = R.dimen.max_name_length;
    public static final int name_space = R.dimen.name_space;
    public static final int scroll_news_textview_padding = R.dimen.scroll_news_textview_padding;
    public static final int search_result_left_padding = R.dimen.search_result_left_padding;
    public static final int search_result_top_padding = R.dimen.search_result_top_padding;
}
