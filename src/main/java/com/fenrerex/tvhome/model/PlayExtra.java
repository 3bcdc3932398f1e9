package com.fenrerex.tvhome.model;

import com.fenrerex.tvhome.model.media.Episode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "playInfo" JSON a caller puts into an online play intent (Gson model).
 */
public class PlayExtra {
    public String mediaId;
    public String mediaName;
    public String mediaType;
    public String source;
    public String currentCi;
    /**
     * The current episode's play-URL data, as JSON text.
     */
    public String urlInfo;
    public List<Episode> episodes = new ArrayList<>();
    /**
     * A VipInfo as JSON text.
     */
    public String userInfo;
    public Map<String, String> extras = new HashMap<>();
    public String extra;
    public String token;
    public int seek;

    public static class VipInfo {
        public String paid;
        public String vip_icon;
    }
}
