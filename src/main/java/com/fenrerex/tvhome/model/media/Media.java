package com.fenrerex.tvhome.model.media;

import java.io.Serializable;

/**
 * Media details of a video: poster style and episodes.
 */
public class Media implements Serializable {
    public int poster_style;
    public int setnow;
    public int setcount;
    public String last_ci;
}
