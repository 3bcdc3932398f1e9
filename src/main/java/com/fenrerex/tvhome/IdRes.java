/*
 * Gives the view ids used in the app's layouts as int constants, each copied from the generated R
 * class. Code passes them to findViewById to reach a view inside an inflated layout, and an id
 * that the layout does not contain yields null rather than an error. Each name must match an id
 * declared in the resource folders, or R has no such field and the build fails.
 */
package com.fenrerex.tvhome;

/**
 * View ids of the tvhome layouts.
 */
public class IdRes {
    public static final int ad_close_hint = R.id.ad_close_hint;
    public static final int ad_count_down = R.id.ad_count_down;
    public static final int ad_detail = R.id.ad_detail;
    public static final int ad_loading = R.id.ad_loading;
    public static final int ad_poster = R.id.ad_poster;
    public static final int ad_video_view = R.id.ad_video_view;
    public static final int ad_water_mark = R.id.ad_water_mark;
    public static final int btn_0 = R.id.btn_0;
    public static final int btn_4 = R.id.btn_4;
    public static final int btn_delete = R.id.btn_delete;
    public static final int btn_f = R.id.btn_f;
    public static final int btn_l = R.id.btn_l;
    public static final int btn_r = R.id.btn_r;
    public static final int btn_x = R.id.btn_x;
    public static final int close_button = R.id.close_button;
    /**
     * PageWithLoaderFragment looks up its vertical grid by this id. Any layout that fragment
     * inflates must hold a VerticalGridView with this id, or its onCreateView fails on the null
     * result.
     */
    public static final int container_list = R.id.container_list;
    public static final int container_search_suggest = R.id.container_search_suggest;
    public static final int coupon_num_tv = R.id.coupon_num_tv;
    public static final int coupon_subtitle_tv = R.id.coupon_subtitle_tv;
    public static final int coupons_rv = R.id.coupons_rv;
    public static final int fragment_keyboard = R.id.fragment_keyboard;
    public static final int icon_in = R.id.icon_in;
    public static final int icon_out = R.id.icon_out;
    public static final int iv_rating_placeholder = R.id.iv_rating_placeholder;
    public static final int list = R.id.list;
    public static final int loading_image = R.id.loading_image;
    public static final int loading_text = R.id.loading_text;
    public static final int main_fragment = R.id.main_fragment;
    public static final int media_item_sub_text = R.id.media_item_sub_text;
    public static final int media_item_text = R.id.media_item_text;
    public static final int menu_ct = R.id.menu_ct;
    public static final int menu_flag = R.id.menu_flag;
    public static final int menu_icon = R.id.menu_icon;
    public static final int menu_scroller = R.id.menu_scroller;
    public static final int menu_switcher = R.id.menu_switcher;
    public static final int menu_title = R.id.menu_title;
    public static final int menu_txt = R.id.menu_txt;
    public static final int retry_view_title = R.id.retry_view_title;
    public static final int tv_rating_value = R.id.tv_rating_value;
    public static final int use_btn = R.id.use_btn;
}
