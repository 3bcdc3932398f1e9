/*
 * Gives the app's layout resource ids as int constants, copied from the generated R class. A
 * fragment based on BaseFragment can return one of them from getLayoutResourceId to have it
 * inflated. Names must match layout files in the resource folders, or the build fails.
 */
package com.fenrerex.tvhome;

/**
 * Layouts of the tvhome views.
 */
public class LayoutRes {
    public static final int ad_dialog = R.layout.ad_dialog;
    public static final int fragment_coupons = R.layout.fragment_coupons;
    public static final int fullscreen_video_ad = R.layout.fullscreen_video_ad;
    public static final int input_source_view = R.layout.input_source_view;
    public static final int item_coupon = R.layout.item_coupon;
    public static final int media_rating_view = R.layout.media_rating_view;
    public static final int name = R.layout.name;
    public static final int new_menu = R.layout.new_menu;
    public static final int new_menu_itm = R.layout.new_menu_itm;
    public static final int new_menu_itm_wrapper = R.layout.new_menu_itm_wrapper;
    public static final int new_menu_lst = R.layout.new_menu_lst;
    public static final int page_rows_fragment = R.layout.page_rows_fragment;
    public static final int puzzle_layout_loading_view = R.layout.puzzle_layout_loading_view;
    public static final int reload_view_dark = R.layout.reload_view_dark;
    public static final int search_result_header = R.layout.search_result_header;
}
