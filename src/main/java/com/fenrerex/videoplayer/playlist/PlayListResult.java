/*
 * Response model for a playlist request: channel id, total count, ad flags and title, and a list
 * of blocks. Each block is a serializable group with titles, a description, images and its
 * PlayItem entries.
 */
package com.fenrerex.videoplayer.playlist;

import com.fenrerex.tvhome.model.ImageGroup;
import com.fenrerex.videoplayer.data.base.BaseResult;

import java.io.Serializable;
import java.util.List;

public class PlayListResult extends BaseResult {

    public static final String TAG = "PlayListResult";
    public String channel_id;
    public int total;
    public boolean ad_enable;
    public String ad_title;
    public List<PlayList> blocks;

    public static class PlayList implements Serializable {
        public static final String TAG = "PlayList";
        private static final long serialVersionUID = 1L;
        public String title;
        public String tab_title;
        public String desc;
        public ImageGroup images;
        public List<PlayItem> items;
    }
}
