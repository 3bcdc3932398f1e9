package com.miui.videoplayer.model;

/**
 * One stream a media offers: its resolution code (see ResolutionUtil) and whether it needs VIP.
 */
public class ResolutionInfo {
    public int resolution;
    public boolean isVip;
}
