package com.fenrerex.videoplayer.widget.menu;

/**
 * A play rate the menu offers.
 */
public class PlayRateItem {
    public final float rate;
    public final String name;

    public PlayRateItem(float rate, String name) {
        this.rate = rate;
        this.name = name;
    }
}
