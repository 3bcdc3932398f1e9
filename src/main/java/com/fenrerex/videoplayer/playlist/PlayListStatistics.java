package com.fenrerex.videoplayer.playlist;

import java.io.Serializable;

/**
 * What the play-list statistics events report about the playing item and where the list was
 * opened from.
 */
public class PlayListStatistics implements Serializable {
    public String id;
    public String title;
    public String videoName;
    public String mediaType;
    public String fee;
    public String contentType;
    public String productCode;
    public String isAds;
    public String tab;
    public String rootTab;
    public String rootTabCode;
    public String actors;
    public String pos;
    public String path;
    public String pathLong;
    public String isPaid;
    public String singlePay;
    public String vipMember;
    public String tip;
}
