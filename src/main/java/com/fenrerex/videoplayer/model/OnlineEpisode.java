/*
 * Adds to Episode (ci, name) the fields the player needs for an online episode, mostly plain
 * get/set pairs. Play-URL data can be set as an object or parsed from JSON text with the shared
 * Gson instance. isAhead and getCpEpisodeId read through the stored ci data, so they give false
 * and null until setCidata supplies it.
 */
package com.fenrerex.videoplayer.model;

import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.videoplayer.detail.data.EpisodeStat;

/**
 * An episode of an online media: media id, cp (source), the server's ci data and, once loaded, its
 * play-URL data.
 */
public class OnlineEpisode extends Episode {

    private String mId;
    private String mCp;
    private String mDate;
    private int mMediaType;
    private int mContentType;
    private int mFee;
    /**
     * Null until play-URL data is loaded or set. Passing null text to setPlayInfo clears it again.
     */
    private PlayUrlInfo mPlayInfo;
    private MediaCiInfoT.CiData mCiData;
    private EpisodeStat mStat;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCp() {
        return mCp;
    }

    public void setCp(String cp) {
        mCp = cp;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public int getFee() {
        return mFee;
    }

    public void setFee(int fee) {
        mFee = fee;
    }

    public PlayUrlInfo getPlayInfo() {
        return mPlayInfo;
    }

    public void setPlayInfo(PlayUrlInfo playInfo) {
        mPlayInfo = playInfo;
    }

    /**
     * The play-URL data as the caller's intent carries it: JSON text.
     */
    public void setPlayInfo(String playInfoJson) {
        // A null text clears the data. Otherwise Gson builds a new PlayUrlInfo from the text and
        // throws on malformed JSON.
        mPlayInfo = playInfoJson == null ? null : GsonProvider.getGson().fromJson(playInfoJson, PlayUrlInfo.class);
    }

    public MediaCiInfoT.CiData getCiData() {
        return mCiData;
    }

    /**
     * The id, cp, date and fee fields are not derived from this data; they keep whatever their own
     * setters gave them.
     */
    public void setCidata(MediaCiInfoT.CiData ciData) {
        mCiData = ciData;
    }

    /**
     * An episode the server offers ahead of its release.
     */
    public boolean isAhead() {
        // False when no ci data has been set.
        return mCiData != null && mCiData.ahead;
    }

    public String getCpEpisodeId() {
        // The cp's own episode id, taken from the ci data's episode_id, or null without ci data.
        return mCiData != null ? mCiData.episode_id : null;
    }

    public EpisodeStat getStat() {
        return mStat;
    }

    public void setStat(EpisodeStat stat) {
        mStat = stat;
    }
}
