package com.fenrerex.tvhome.datastore.entity;

/**
 * A stored play-history entry: the item as JSON and where playback stopped.
 */
public class HistoryRecord {
    public String itemJson;
    public String voicePrintJson;
    public String posterUrl;
    public float progress;
    /** Milliseconds. */
    public long playPosition;
    public String episode;
    public long modifiedTime;
}
