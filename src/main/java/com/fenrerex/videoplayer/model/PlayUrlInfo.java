package com.fenrerex.videoplayer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The media server's answer to a play-URL request: the streams of one episode per definition,
 * with its fee, trial and buy data.
 */
public class PlayUrlInfo implements Serializable {

    public int status = -1;
    public String videoname;
    /**
     * The server's display style; a negative value means none.
     */
    public int style = -1;
    public int video_play_type;
    public String fee;
    public String trial_status;
    public String trial_length;
    public String player_hints;
    public String need_login_hints;
    public String buy_intent;
    public String buy_mi_vip_intent;
    public boolean show_sofa_logo;
    /**
     * How long before the end the next title is recommended, and how often the position is saved
     * while playing, in seconds.
     */
    public int recommend_disp_time;
    public int save_pos_interval;
    public boolean is_bakurl;
    /**
     * The corner of the picture the cp's logo sits in (1-4), 0 for none.
     */
    public int watermark_pos;
    /**
     * Where the opening titles end and the closing titles start, ms; 0 when unknown.
     */
    public int header_end;
    public int tailer_start;
    /**
     * The address of the seek-preview thumbnails.
     */
    public String seek_preview_url;
    /**
     * The cp's own ids of the episode (JSON: album_id, tvid).
     */
    public String sdkinfo;

    public List<VideoInfo> normal = new ArrayList<>();
    public List<VideoInfo> high = new ArrayList<>();
    @SerializedName("super")
    public List<VideoInfo> superInfo = new ArrayList<>();
    public List<VideoInfo> fourk = new ArrayList<>();
    public List<Fragment> fragments;

    /**
     * The streams of one definition tier: 1 normal, 2 high, 3 super, 6 4K.
     */
    public List<VideoInfo> getVideoInfos(int definition) {
        List<VideoInfo> list;
        switch (definition) {
            case 2:
                list = high;
                break;
            case 3:
                list = superInfo;
                break;
            case 6:
                list = fourk;
                break;
            default:
                list = normal;
                break;
        }
        return list != null ? list : new ArrayList<VideoInfo>();
    }

    /**
     * The sources (cps) that offer the given definition, in the server's order.
     */
    public List<String> getCps(int definition) {
        List<String> cps = new ArrayList<>();
        for (VideoInfo vi : getVideoInfos(definition)) {
            if (vi.source != null && !cps.contains(vi.source)) {
                cps.add(vi.source);
            }
        }
        return cps;
    }

    public static class VideoInfo implements Serializable {
        public String source;
        public String url;
        /**
         * The stream's own resolution code (see ResolutionUtil); 0 means the tier's plain code.
         */
        public int resolution;
        public boolean vip;
        public boolean need_login;
    }

    /**
     * A watch clip: a title and its [start, end] intervals in seconds.
     */
    public static class Fragment implements Serializable {
        public String title;
        public List<int[]> intervals;

        @Override
        public String toString() {
            return "Fragment{" + title + "}";
        }
    }
}
