package com.fenrerex.tvhome;

public class IdRes {
    public static final int container_list = R.id.container_list;
}
