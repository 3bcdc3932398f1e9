package com.fenrerex.tvhome.model;

/**
 * The account-SDK answer for a content provider's account: data holds the account.
 */
public class OpenAccountInfo<T> {
    public T data;
}
