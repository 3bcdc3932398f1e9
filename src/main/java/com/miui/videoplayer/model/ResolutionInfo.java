package com.miui.videoplayer.model;

/**
 * One stream the player can switch to: its resolution code (see ResolutionUtil) and whether it
 * needs VIP or a sign-in.
 */
public class ResolutionInfo {
    public int resolution;
    public boolean isVip;
    public boolean needLogin;

    public ResolutionInfo() {
    }

    public ResolutionInfo(int resolution, boolean isVip, boolean needLogin) {
        this.resolution = resolution;
        this.isVip = isVip;
        this.needLogin = needLogin;
    }

    @Override
    public String toString() {
        return "ResolutionInfo{" + resolution + ", vip=" + isVip + ", needLogin=" + needLogin + "}";
    }
}
