package com.fenrerex.tvhome;

public class StringRes2 {
    public static final int advertisement = R.string.advertisement;
    public static final int back_return = R.string.back_return;
    public static final int back_return_play = R.string.back_return_play;
    public static final int coupon_movies_empty_notify = R.string.coupon_movies_empty_notify;
    public static final int sec = R.string.sec;
}
