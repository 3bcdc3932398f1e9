package com.fenrerex.tvhome.async;

/**
 * The answer of an asynchronous request: whether it succeeded, and its value.
 */
public interface DataCallback<T> {
    void call(boolean ok, T value);
}
