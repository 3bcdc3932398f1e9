package com.fenrerex.videoplayer.playlist;

import android.os.Handler;
import android.os.Looper;

import com.fenrerex.tvhome.callback.DataCallback;
import com.fenrerex.videoplayer.ad.AdEvent;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.videoview.IVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad service that fills play lists with video ads. It has no ad unless a
 * caller's setAd gives it one; getAd then puts that ad at the top of every group of the list (with
 * its place in the list) and answers on the main thread (after the caller has returned, as the real service does). Tracked
 * events are kept in order (getTracked()).
 */
public class PlayListAdController {

    private static final String TAG = "PlayListAdController";

    /**
     * A video ad: its video URL, landing page, deep link and the screen background it brings.
     */
    public static class Ad {
        public String id;
        public String title;
        public String videoUrl;
        public String landingPageUrl;
        public String deepLinkUrl;
        public String background;
    }

    private static final PlayListAdController INSTANCE = new PlayListAdController();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mTracked = new ArrayList<>();
    private Ad mAd;

    public static PlayListAdController instance() {
        return INSTANCE;
    }

    /**
     * The ad getAd will merge in; null for none.
     */
    public void setAd(Ad ad) {
        mAd = ad;
    }

    public void getAd(String playListId, final PlayListResult data, final DataCallback<PlayListResult> callback) {
        final Ad ad = mAd;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null && data != null && data.blocks != null) {
                    for (int pos = 0; pos < data.blocks.size(); pos++) {
                        PlayListResult.PlayList block = data.blocks.get(pos);
                        if (block.items != null) {
                            PlayItem item = toItem(ad);
                            item.location = new PlayItem.Location(pos, 0);
                            block.items.add(0, item);
                        }
                    }
                }
                callback.call(data);
            }
        });
    }

    private static PlayItem toItem(Ad ad) {
        PlayItem item = new PlayItem();
        item.episode_id = "ad-" + ad.id;
        item.mediaid = ad.id;
        item.videoname = ad.title;
        item.extras = new HashMap<>();
        item.extras.put("is_ads", true);
        item.extras.put("landing_page_url", ad.landingPageUrl);
        item.extras.put("deep_link_url", ad.deepLinkUrl);
        PlayUrlInfo.VideoInfo video = new PlayUrlInfo.VideoInfo();
        video.url = ad.videoUrl;
        item.normal = new ArrayList<>();
        item.normal.add(video);
        item.ad = ad;
        return item;
    }

    /**
     * The background of the ad merged in last, "" when there is none.
     */
    public String getBackground() {
        return mAd != null && mAd.background != null ? mAd.background : "";
    }

    public void track(AdEvent event, Ad ad, IVideoView videoView) {
        String entry = event + " " + (ad != null ? ad.id : null);
        DKLog.i(TAG, "track " + entry);
        mTracked.add(entry);
    }

    /**
     * The tracked events, "EVENT adId", oldest first.
     */
    public List<String> getTracked() {
        return new ArrayList<>(mTracked);
    }

    /**
     * The real service times exposure while an ad shows; no timer runs here.
     */
    public void stopTrackTimer() {
    }

    /**
     * Forgets the ad and the tracked events.
     */
    public void destroy() {
        mAd = null;
        mTracked.clear();
    }
}
