package com.fenrerex.tvhome;

/**
 * Layouts of the tvhome views.
 */
public class LayoutRes {
    public static final int input_source_view = R.layout.input_source_view;
    public static final int media_rating_view = R.layout.media_rating_view;
    public static final int name = R.layout.name;
    public static final int new_menu = R.layout.new_menu;
    public static final int new_menu_itm = R.layout.new_menu_itm;
    public static final int new_menu_itm_wrapper = R.layout.new_menu_itm_wrapper;
    public static final int new_menu_lst = R.layout.new_menu_lst;
    public static final int page_rows_fragment = R.layout.page_rows_fragment;
    public static final int reload_view_dark = R.layout.reload_view_dark;
    public static final int search_result_header = R.layout.search_result_header;
}
