package com.fenrerex.videoplayer.model;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.videoplayer.common.ResolutionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An online episode to play: media id, ci, cp (source), the chosen definition and the server's
 * play-URL data, with the flags the loader and the play list put in its extras ("xiaomi_vip",
 * "paid", "try_play", ...).
 */
public class OnlineUri extends BaseUri {

    private String mMediaId;
    private String mBackMediaId;
    private String mSource;
    private int mResolution;
    private PlayUrlInfo mUrlInfo;
    private transient Uri mExternal;
    private int mVideoType;
    private Map<String, String> mExtra;
    private String mLanguage;
    private String mCategory;
    private int mContentType;
    private int mOffset;
    /**
     * Built from the backup-URL answer.
     */
    public boolean mIsBakUri;

    public OnlineUri(String mediaId, String ci, String title, String source, int resolution,
            PlayUrlInfo urlInfo, Uri external, int videoType, Map<String, String> extra, String language) {
        this(mediaId, null, ci, title, source, resolution, urlInfo, external, videoType, extra, language);
    }

    public OnlineUri(String mediaId, String backMediaId, String ci, String title, String source, int resolution,
            PlayUrlInfo urlInfo, Uri external, int videoType, Map<String, String> extra, String language) {
        mMediaId = mediaId;
        mBackMediaId = backMediaId;
        mCi = ci;
        mTitle = title;
        mSource = source;
        mResolution = resolution;
        mUrlInfo = urlInfo;
        mExternal = external;
        mVideoType = videoType;
        mExtra = extra != null ? new HashMap<>(extra) : new HashMap<String, String>();
        mLanguage = language;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getBackMediaId() {
        return mBackMediaId;
    }

    public String getSource() {
        return mSource;
    }

    public int getResolution() {
        return mResolution;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    public PlayUrlInfo getUrlInfo() {
        return mUrlInfo;
    }

    /**
     * 0 a series, 1 a dated show (variety), 2 a single video.
     */
    public int getVideoType() {
        return mVideoType;
    }

    public Map<String, String> getExtra() {
        return mExtra;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * 1 the feature itself, 2 a trailer.
     */
    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    /**
     * The start position in ms, 0 for the beginning.
     */
    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getVideoPlayType() {
        String type = mExtra.get("video_play_type");
        if (!TextUtils.isEmpty(type)) {
            try {
                return Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return mUrlInfo != null ? mUrlInfo.video_play_type : 0;
    }

    public String getSdkInfo() {
        return mUrlInfo != null ? mUrlInfo.sdkinfo : null;
    }

    public int getWaterMarkPos() {
        return mUrlInfo != null ? mUrlInfo.watermark_pos : 0;
    }

    public String getProductCode() {
        return mExtra.get("product_code");
    }

    public boolean isXiaomiVip() {
        return "1".equals(mExtra.get("xiaomi_vip"));
    }

    public boolean isKidsVip() {
        return "1".equals(mExtra.get("xiaomi_kid_vip"));
    }

    public boolean isPaid() {
        return "1".equals(mExtra.get("paid"));
    }

    public boolean isKidsMedia() {
        return "1".equals(mExtra.get("kid_media"));
    }

    /**
     * The partner cp whose plugin player and ads the player drives (source "80").
     */
    public boolean isIqiyi() {
        return "80".equals(mSource);
    }

    public boolean isLive() {
        return "1000".equals(mSource) || getVideoPlayType() == 1;
    }

    public boolean isVariety() {
        return mVideoType == 1;
    }

    public boolean supportVideoBrain() {
        return "1".equals(mExtra.get("brain"));
    }

    public boolean supportFloatingAd() {
        return "1".equals(mExtra.get("floating_ad"));
    }

    /**
     * Played from the partner's cinema (its trailers end with a pre-sale offer).
     */
    public boolean isFromSofaCinema() {
        return "1".equals(mExtra.get("sofa_cinema"));
    }

    /**
     * The external address when one was given, else the URL of the chosen definition: a Dolby/HDR
     * stream of exactly this code, else the tier's plain streams, the entry of this uri's source first, then the tier's first entry; a tier without entries falls back to
     * the first tier that has some (normal, high, super, 4K).
     */
    @Override
    public String getPlayUrl() {
        if (mExternal != null) {
            return mExternal.toString();
        }
        if (mUrlInfo == null) {
            return null;
        }
        for (PlayUrlInfo.VideoInfo vi : mUrlInfo.getVideoInfos(ResolutionUtil.mapResolution(mResolution))) {
            if (vi.resolution > 0 && vi.resolution == mResolution && !TextUtils.isEmpty(vi.url)) {
                return vi.url;
            }
        }
        String url = pickUrl(mUrlInfo.getVideoInfos(ResolutionUtil.mapResolution(mResolution)));
        int[] tiers = {1, 2, 3, 6};
        for (int i = 0; url == null && i < tiers.length; i++) {
            url = pickUrl(mUrlInfo.getVideoInfos(tiers[i]));
        }
        return url;
    }

    private String pickUrl(List<PlayUrlInfo.VideoInfo> infos) {
        String first = null;
        for (PlayUrlInfo.VideoInfo vi : infos) {
            if (TextUtils.isEmpty(vi.url) || vi.resolution > 0) {
                continue;
            }
            if (TextUtils.equals(vi.source, mSource)) {
                return vi.url;
            }
            if (first == null) {
                first = vi.url;
            }
        }
        return first;
    }

    @Override
    public String toString() {
        return "OnlineUri{" + mMediaId + ", ci=" + mCi + ", source=" + mSource + ", resolution=" + mResolution + "}";
    }
}
