package com.fenrerex.tvhome.datastore;

/**
 * The local data store's types.
 */
public class DataStoreManager {

    /**
     * Turns stored records of type T into display items.
     */
    public interface HistoryConverter<T> {
    }
}
