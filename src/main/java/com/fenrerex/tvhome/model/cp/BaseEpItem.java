package com.fenrerex.tvhome.model.cp;

/**
 * A config item seen as one kind of external package.
 */
public class BaseEpItem {
    protected final RawCpItem item;

    public BaseEpItem(RawCpItem item) {
        this.item = item;
    }
}
