package com.fenrerex.tvhome;

public class LayoutRes {
    public static final int ad_dialog = R.layout.ad_dialog;
    public static final int fragment_coupons = R.layout.fragment_coupons;
    public static final int fullscreen_video_ad = R.layout.fullscreen_video_ad;
    public static final int item_coupon = R.layout.item_coupon;
    public static final int puzzle_layout_loading_view = R.layout.puzzle_layout_loading_view;
}
