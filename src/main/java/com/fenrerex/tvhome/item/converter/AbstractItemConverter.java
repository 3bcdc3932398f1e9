package com.fenrerex.tvhome.item.converter;

/**
 * Base of the converters that turn stored or fetched data into display items.
 */
public abstract class AbstractItemConverter {

    /**
     * Receives a block once its data is loaded.
     */
    public interface BlockDataCallback {
        void onBlockLoaded(Object item);
    }
}
