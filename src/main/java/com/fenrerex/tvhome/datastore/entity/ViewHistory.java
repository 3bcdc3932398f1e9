package com.fenrerex.tvhome.datastore.entity;

/**
 * A play list's view history: the item last watched and the list's first item then.
 */
public class ViewHistory {
    public String targetId;
    public String firstId;
}
