/*
 * Holds one page of the episode-list answer in public fields named as the server names them, with
 * nested classes for its objects. isOk judges the whole answer, and isVIPToTailer judges a single
 * episode entry.
 */
package com.fenrerex.videoplayer.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The media server's answer to an episode-list request: one page of episodes (ci data) of a media.
 */
public class MediaCiInfoT implements Serializable {

    /**
     * Starts at -1, so a freshly built object reports not OK. Only 0 counts as success.
     */
    public int status = -1;
    public Data data;

    public boolean isOk() {
        return status == 0;
    }

    /**
     * A paid episode that the loader swapped to its trailer (see TvUriLoader.ci2Episode).
     */
    public static boolean isVIPToTailer(CiData ci) {
        // Both must hold: content_type 2 and a non-empty backup media id. A null entry, or type 2
        // with an empty id, gives false.
        return ci != null && ci.content_type == 2 && !TextUtils.isEmpty(ci.backUpMediaid);
    }

    public static class Data implements Serializable {
        public String medianame;
        public int display_style;
        public boolean ahead_enabled;
        public PageInfo pages;
        public TrailerData trailer;
        public List<String> trailer_ci;
        public List<CpMid> cpmid;
        /**
         * This page's episodes. The pages field says whether pages exist before or after this one.
         */
        public List<CiData> mediaciinfo;
    }

    public static class PageInfo implements Serializable {
        public int page;
        public boolean has_pre;
        public boolean has_next;
        public int playcount;
    }

    public static class TrailerData implements Serializable {
        public String source;
        public String mediaid;
    }

    public static class CpMid implements Serializable {
        public String mid;
    }

    public static class CiData implements Serializable {
        public String ci;
        public String episode_id;
        public String mediaid;
        public String source;
        public String videoname;
        public String date;
        public int content_type;
        public int fee;
        public int trial_status;
        public int trial_length;
        public int need_login;
        public int pay_type;
        public boolean ahead;
        public String backUpSource;
        public String backUpMediaid;
    }
}
