package com.fenrerex.tvhome.callback;

/**
 * Receives one result. Subclassed with its type argument, which callers may read back from the
 * generic superclass.
 */
public abstract class DataCallback<T> {
    public abstract void call(T data);
}
