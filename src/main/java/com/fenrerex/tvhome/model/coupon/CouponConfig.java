package com.fenrerex.tvhome.model.coupon;

/**
 * The coupon page's settings: the intent URI the use button launches and the text shown when
 * there are no coupons.
 */
public class CouponConfig {
    public String android_intent;
    public String no_coupons_message;
}
