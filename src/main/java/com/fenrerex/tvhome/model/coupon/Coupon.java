package com.fenrerex.tvhome.model.coupon;

/**
 * One coupon; deadline is "yyyy-MM-dd HH:mm:ss".
 */
public class Coupon {
    public String deadline;
}
