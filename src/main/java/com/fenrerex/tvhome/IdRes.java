package com.fenrerex.tvhome;

public class IdRes {
    public static final int ad_close_hint = R.id.ad_close_hint;
    public static final int ad_count_down = R.id.ad_count_down;
    public static final int ad_detail = R.id.ad_detail;
    public static final int ad_loading = R.id.ad_loading;
    public static final int ad_poster = R.id.ad_poster;
    public static final int ad_video_view = R.id.ad_video_view;
    public static final int ad_water_mark = R.id.ad_water_mark;
    public static final int close_button = R.id.close_button;
    public static final int coupon_num_tv = R.id.coupon_num_tv;
    public static final int coupon_subtitle_tv = R.id.coupon_subtitle_tv;
    public static final int coupons_rv = R.id.coupons_rv;
    public static final int loading_image = R.id.loading_image;
    public static final int use_btn = R.id.use_btn;
}
