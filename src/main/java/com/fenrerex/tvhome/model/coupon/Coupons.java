package com.fenrerex.tvhome.model.coupon;

import java.util.List;

/**
 * The coupon server's answer (code "A00000" is success) and the groups the page shows.
 */
public class Coupons {
    public String code;
    public String msg;
    public Result result;
    public List<Group> groups;

    public static class Result {
        public List<Coupon> vodCoupons;
    }

    public static class Group {
        public String text;
        public int num;

        public Group(String text, int num) {
            this.text = text;
            this.num = num;
        }
    }
}
