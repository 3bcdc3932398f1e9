/*
 * Plays one playlist item through the inherited player. playVideo stores the playlist id and item,
 * then either builds an OnlineUri directly from the item's resolution urls or asks a TvUriLoader
 * to resolve the episode and finishes in the listener. Both paths tag the uri extras with fee,
 * trial, VIP and ads flags and meet in realPlay. realPlay fills a PlayListStatistics from the
 * stored item and the setter fields, records it and calls playUri. onLoadPlayHistory uses
 * PlayListHistory to resume a saved position for the same episode.
 */
package com.fenrerex.videoplayer.playlist;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.videoplayer.engine.history.PlayOptions;
import com.fenrerex.videoplayer.util.VipHelper;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.fenrerex.videoplayer.stats.PlayStats;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.JobRunner;
import com.miui.videoplayer.common.PlayerPreference;

import java.util.HashMap;
import java.util.Map;

public class PlayListInnerPlayer extends PlayListPlayer {

    private static final String TAG = "PlayListInnerPlayer";

    /**
     * Item of the latest playVideo call; realPlay reads it for statistics and onLoadPlayHistory
     * for the episode match.
     */
    private PlayItem mPlayItem;

    private String mPlayListId;

    private String mTitle;

    private String mTab;
    private String mRootTab;
    private String mRootTabCode;
    private String mActors;
    private String mPos;
    private String mPath;
    private String mPathLong;

    public PlayListInnerPlayer(Activity activity, FrameLayout container) {
        super(activity, container);
    }

    /**
     * Finishes a loader-resolved play: fills a missing title from the item, then tags extras from
     * the loaded url info and the item before calling realPlay.
     */
    private void handlePlayVideo(OnlineUri uri, PlayItem item) {
        if (uri == null || item == null) {
            return;
        }
        if (TextUtils.isEmpty(uri.getTitle())) {
            uri.setTitle(item.videoname);
        }
        uri.setCategory(item.category);
        PlayUrlInfo urlInfo = uri.getUrlInfo();
        // Extras are tagged only for paid content with fee "1". Source "80" with trial_status "0"
        // or "1" becomes vip_media, and every other paid case becomes try_play.
        if (null != urlInfo && "1".equalsIgnoreCase(urlInfo.fee)) {
            if ("80".equalsIgnoreCase(uri.getSource()) && ("0".equalsIgnoreCase(urlInfo.trial_status) || "1".equalsIgnoreCase(urlInfo.trial_status))) {
                uri.getExtra().put("vip_media", "1");
            } else {
                uri.getExtra().put("try_play", "1");
            }
            uri.getExtra().put("fee", urlInfo.fee);
        }
        uri.getExtra().put("xiaomi_vip", VipHelper.getInstance().isXiaomiVip() ? "1" : "0");
        uri.getExtra().put("xiaomi_kid_vip", VipHelper.getInstance().isKidsVip() ? "1" : "0");

        if (null != item.product) {
            uri.getExtra().put("product_type", String.valueOf(item.product.type));
        }

        if (null != item.extras) {
            // String concatenation turns a missing is_ads value into the text "null" rather than
            // failing.
            uri.getExtra().put("is_ads", item.extras.get("is_ads") + "");
        }

        if (null != item.product) {
            uri.getExtra().put("product_code", item.product.name);
        }
        DKLog.i(TAG, "handlePlayVideo, xiaomi or kid vip");
        // paid is set only when isProductTypeOfVip accepts the product and its name matches the
        // VIP kind the uri reports, e.g. a name containing iqiyi.vip while isXiaomiVip is true.
        if (null != item.product && item.isProductTypeOfVip(item.product) && !TextUtils.isEmpty(item.product.name)) {
            if ((item.product.name.contains("iqiyi.vip") && uri.isXiaomiVip())
                    || (item.product.name.contains("xiaomiertong.vip") && uri.isKidsVip())) {
                uri.getExtra().put("paid", "1");
            }
        }

        realPlay(uri);
    }

    /**
     * Direct path for items that already carry resolution urls: builds the url info and extras
     * from the item itself, so no loader call is needed.
     */
    private void handleResolutionVideo(PlayItem item) {
        if (item == null) {
            return;
        }
        PlayUrlInfo uriInfo = new PlayUrlInfo();
        uriInfo.fourk = item.fourk;
        uriInfo.superInfo = item._super;
        uriInfo.high = item.high;
        uriInfo.normal = item.normal;
        // The item's own fee and trial data, which the checks below read.
        uriInfo.fee = String.valueOf(item.fee);
        uriInfo.trial_status = item.trial_status;
        uriInfo.trial_length = item.trial_length;
        String source = String.valueOf(item.cp);
        Map<String, String> extra = new HashMap<>();
        if ("1".equalsIgnoreCase(uriInfo.fee)) {
            if ("80".equalsIgnoreCase(source) && ("0".equalsIgnoreCase(uriInfo.trial_status) || "1".equalsIgnoreCase(uriInfo.trial_status))) {
                extra.put("vip_media", "1");
            } else {
                extra.put("try_play", "1");
            }
        }
        if (null != item.extras) {
            extra.put("is_ads", item.extras.get("is_ads") + "");
            // Unlike the loader path, this path also forwards the landing page and deep link
            // values from the item extras.
            extra.put("landing_page_url", (String)item.extras.get("landing_page_url"));
            extra.put("deep_link_url", (String)item.extras.get("deep_link_url"));

        }
        extra.put("xiaomi_vip", VipHelper.getInstance().isXiaomiVip() ? "1" : "0");
        extra.put("xiaomi_kid_vip", VipHelper.getInstance().isKidsVip() ? "1" : "0");
        // The requested resolution comes from the stored player preference, not from the item.
        int resolution = PlayerPreference.getInstance().getResolution();
        OnlineUri uri = new OnlineUri(item.mediaid, item.ci, item.videoname, source, resolution,
                uriInfo, null, 2, extra, null);
        realPlay(uri);
    }

    private void realPlay(OnlineUri uri) {
        // Nothing is recorded or played unless a current item exists, so a late loader callback
        // arriving after playVideo stored a null item is dropped.
        if (uri != null && mPlayItem != null) {
            PlayListStatistics statistics = new PlayListStatistics();
            statistics.id = mPlayListId;
            statistics.title = mTitle;
            if (null != mPlayItem) {
                statistics.videoName = mPlayItem.videoname;
                statistics.mediaType = mPlayItem.category;
                statistics.fee = String.valueOf(mPlayItem.fee);
                statistics.contentType = String.valueOf(mPlayItem.content_type);
                if (null != mPlayItem.product) {
                    statistics.productCode = mPlayItem.product.name;
                }
                statistics.isAds = String.valueOf(mPlayItem.isAds());
            }
            statistics.tab = mTab;
            statistics.rootTab = mRootTab;
            statistics.rootTabCode = mRootTabCode;
            statistics.actors = mActors;
            statistics.pos = mPos;
            statistics.path = mPath;
            statistics.pathLong = mPathLong;

            // isPaid reports kids VIP status for items whose category equals the literal here, and
            // Xiaomi VIP status for all others.
            statistics.isPaid = null != mPlayItem && "儿童".equals(mPlayItem.category) ? String.valueOf(VipHelper.getInstance().isKidsVip()) : String.valueOf(VipHelper.getInstance().isXiaomiVip());
            // The play event is recorded before playback starts, using the same statistics object
            // that playUri receives.
            PlayStats.record(uri, statistics, "EventPlayListPlay");
            playUri(uri, statistics);
        }
    }

    public PlayItem getPlayItem() {
        return mPlayItem;
    }

    /**
     * Returns true unless the item has no product, or has a product and the user holds either VIP.
     * For example, a product item with neither VIP gives true, and a null item also gives true.
     */
    public boolean isTryWatchProduct() {
        boolean isXiaomiVip = VipHelper.getInstance().isXiaomiVip();
        boolean isKidsVip = VipHelper.getInstance().isKidsVip();
        boolean isVipWatchable = (null != mPlayItem && null != mPlayItem.product) && (isXiaomiVip || isKidsVip);
        boolean isNonVipMedia = (null != mPlayItem && null == mPlayItem.product);
        return !isVipWatchable && !isNonVipMedia;
    }

    @Override
    public PlayOptions.PlayHistory onLoadPlayHistory(PlayOptions playOptions) {
        DKLog.i(TAG, "onLoadPlayHistory, mPlayListId: " + mPlayListId);
        if (TextUtils.isEmpty(mPlayListId)) {
            return null;
        }

        // Ads items and try-watch products never get a saved position.
        if (null == mPlayItem || mPlayItem.isAds() || isTryWatchProduct()) {
            return null;
        }

        PlayListHistory.Item item = PlayListHistory.getInstance().getHisotry(mPlayListId);
        if (null == item) {
            return null;
        }
        try {
            // A saved entry applies only to the same episode. For a different episode the stale
            // entry is cleared on a posted job, and null is returned.
            if (!TextUtils.isEmpty(item.episode_id) && item.episode_id.equals(mPlayItem.episode_id)) {
                DKLog.i(TAG, "onLoadPlayHistory, pos: " + item.pos);
                PlayOptions.PlayHistory playHistory = new PlayOptions.PlayHistory(null);
                playHistory.setPos(item.pos);
                return playHistory;
            } else {
                final String playListId = mPlayListId;
                JobRunner.postJob(new Runnable() {
                    @Override
                    public void run() {
                        PlayListHistory.getInstance().clearHistory(playListId);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void playVideo(String playListId, PlayItem item) {
        // The id and item are stored before validation, so getPlayItem and later callbacks see
        // this request even when the method returns early.
        mInTryFailedStatus = false;
        mPlayListId = playListId;
        mPlayItem = item;
        if (TextUtils.isEmpty(playListId) || item == null) {
            return;
        }
        // Without any resolution urls the episode has to be resolved by the uri loader first
        if (ListUtils.isEmpty(item.normal) && ListUtils.isEmpty(item.high) && ListUtils.isEmpty(item._super)) {
            OnlineEpisode episode = new OnlineEpisode();
            episode.setId(item.mediaid);
            episode.setCp(String.valueOf(item.cp));
            episode.setCi(item.ci);
            UriLoader loader = getUriLoader();
            // Only a TvUriLoader is given the invoker tag and asked to load; with any other loader
            // this call plays nothing.
            if (loader instanceof TvUriLoader) {
                ((TvUriLoader)loader).setPlayInvoker("new_playbill");
                getUriLoader().loadEpisode(episode, new PlayListUrlLoaderListener(item));
            }
        } else {
            handleResolutionVideo(item);
        }
    }

    /**
     * Holds the item of its own request, so a late callback builds the uri from that item while
     * realPlay still reads the current mPlayItem for statistics.
     */
    class PlayListUrlLoaderListener implements UriLoader.OnUriLoadedListener {
        private PlayItem mPlayItem;
        private PlayListUrlLoaderListener(PlayItem playItem) {
            mPlayItem = playItem;
        }
        @Override
        public void onUriLoaded(String ci, BaseUri uri) {
            DKLog.i(TAG, "onUriLoaded, ci: " + ci + ", uri: " + uri.toString());
            if (!(uri instanceof OnlineUri)) {
                return;
            }
            OnlineUri onlineUri = (OnlineUri) uri;
            handlePlayVideo(onlineUri, mPlayItem);
        }

        @Override
        public void onUriLoadError(String ci, int code) {
            DKLog.w(TAG, "onUriLoadError, ci: " + ci + ", errorCode: " + code);
            // Load errors are shifted by 1000 in the first argument, e.g. code 5 reports 1005 with
            // 5 as the second argument.
            onPlayError(code + 1000, code);
        }
    }

    /**
     * These setters only store values. realPlay reads them at play time, so they must be set
     * before the uri plays to reach that play's statistics.
     */
    public void setActors(String mActors) {
        this.mActors = mActors;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setPathLong(String mPathLong) {
        this.mPathLong = mPathLong;
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    public void setRooTabCode(String rooTabCode) {
        mRootTabCode = rooTabCode;
    }

    public void setRootTab(String rootTab) {
        mRootTab = rootTab;
    }

    public void setTab(String tab) {
        mTab = tab;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
