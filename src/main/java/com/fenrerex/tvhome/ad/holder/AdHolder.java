package com.fenrerex.tvhome.ad.holder;

/**
 * An ad's content together with the way its exposure is logged.
 */
public class AdHolder {
    protected final LogStrategy logStrategy;
    protected final Object content;

    public AdHolder(LogStrategy logStrategy, Object content) {
        this.logStrategy = logStrategy;
        this.content = content;
    }
}
