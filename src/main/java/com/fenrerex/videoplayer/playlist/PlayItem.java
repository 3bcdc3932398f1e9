package com.fenrerex.videoplayer.playlist;

import com.fenrerex.videoplayer.model.PlayUrlInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One entry of a play list (Gson model): the episode to play, shown with its title and tags; it
 * either carries its own stream URLs (normal/high/super/4K) or is resolved by the media server.
 */
public class PlayItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String episode_id;
    public String videoname;
    public String mediaid;
    public String ci;
    public String cp;
    public String category;
    public String tags;
    public String actors;
    public int fee;
    public String trial_status;
    public String trial_length;
    public int content_type;
    public List<PlayUrlInfo.VideoInfo> fourk;
    public List<PlayUrlInfo.VideoInfo> _super;
    public List<PlayUrlInfo.VideoInfo> high;
    public List<PlayUrlInfo.VideoInfo> normal;
    public Product product;
    /**
     * "is_ads" (true for an ad), "landing_page_url", "deep_link_url".
     */
    public Map<String, Object> extras;
    public Icon logo_icon;
    /**
     * Where the item sits in the list (block, index); set when the item is looked up.
     */
    public transient Location location;
    /**
     * The ad this item plays, for ad items merged in by PlayListAdController.
     */
    public transient PlayListAdController.Ad ad;

    /**
     * What the item is sold as: type 1 a single purchase, 2 a VIP membership product.
     */
    public static class Product implements Serializable {
        public int type;
        public String name;
    }

    public static class Icon implements Serializable {
        public String url;
    }

    public static class Location implements Serializable {
        public int pos;
        public int sub_pos;

        public Location(int pos, int subPos) {
            this.pos = pos;
            this.sub_pos = subPos;
        }
    }

    public Location getLocation() {
        return location;
    }

    public boolean isAds() {
        return extras != null && Boolean.parseBoolean(String.valueOf(extras.get("is_ads")));
    }

    public PlayListAdController.Ad getAd() {
        return ad;
    }

    public boolean isProductTypeOfVip(Product product) {
        return product != null && product.type == 2;
    }
}
