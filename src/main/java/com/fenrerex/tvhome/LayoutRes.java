package com.fenrerex.tvhome;

public class LayoutRes {
    public static final int page_rows_fragment = R.layout.page_rows_fragment;
}
