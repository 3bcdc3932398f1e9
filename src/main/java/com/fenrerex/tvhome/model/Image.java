package com.fenrerex.tvhome.model;

import java.io.Serializable;

public class Image implements Serializable {
    public String url;
    /** Local drawable for a badge; -1 switches it off. */
    public int resource;

    public Image(String url) {
        this.url = url;
    }
}
