/*
 * Exposes three array resource ids from R.array as constants: a display-style value list and two
 * server-domain lists.
 */
package com.fenrerex.tvhome;

/**
 * Array resources of the settings screen.
 */
public class ArrayRes {
    public static final int display_style_list_value = R.array.display_style_list_value;
    public static final int server_domain_list_cntv = R.array.server_domain_list_cntv;
    public static final int server_domain_list_gitv = R.array.server_domain_list_gitv;
}
