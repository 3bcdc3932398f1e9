package com.fenrerex.tvhome.license;

/**
 * The content licence the build is made for. It picks which server list applies; false (the
 * default) is the gitv licence, true the cntv one.
 */
public class LicenseConfig {

    public static boolean cntv = false;

    public static boolean isCntv() {
        return cntv;
    }
}
