package com.fenrerex.tvhome.model.media;

/**
 * An episode of a media as the content server sends it (Gson model).
 */
public class Episode {
    public String episode_id;
    public String mediaid;
    public String ci;
    public String videoname;
    public String source;
    public String date;
    public int content_type;
    public int fee;
    public int trial_status;
    public int trial_length;
    public int need_login;
    public int pay_type;
}
