package com.fenrerex.videoplayer.fragment;

import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.core.AudioStreamInfo;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;

/**
 * What the player overlays ask of the player fragment: the playing item's state and data, and
 * switching it (definition, language, episode, next).
 */
public interface VideoProxy {

    AudioStreamInfo getStreamInfo();

    boolean isAdsPlaying();

    default boolean isAdPlaying() {
        return isAdsPlaying();
    }

    default boolean isPlayingAd() {
        return isAdsPlaying();
    }

    /**
     * The resolution code of the playing stream, which also tells its audio format.
     */
    int getAudioStream();

    void setPlaying(boolean playing);

    /**
     * Pausing is refused now: the overlay cannot pause (loading, switching, try play, ads, live).
     */
    boolean isPauseLocked();

    /**
     * A pause request is not for this player now: it is not in front.
     */
    boolean isPauseIgnored();

    /**
     * 1 paused, 2 started.
     */
    void onPlayStateChanged(int state);

    void attachProgressView(PlayControlListener view);

    void detachProgressView(PlayControlListener view);

    int getDuration();

    int getPosition();

    String getSeekPreviewUrl();

    Player.PlayInfo getPlayInfo();

    default Player.PlayInfo getTabInfo() {
        return getPlayInfo();
    }

    String getTitle();

    String getCp();

    /**
     * The end (or the tailer) of the playing item has been reached: on to the next one.
     */
    void playNext();

    default void skipToNext() {
        playNext();
    }

    /**
     * Playback may not go on (the try-play limit is reached): it stops, and with notify the
     * overlay is told the item ended.
     */
    void exitPlay(boolean notify);

    /**
     * How long before the end the tailer starts (ms) when tailers are skipped, else 0.
     */
    int getEndOffset();

    boolean hasTailerInfo();

    int getHeaderEnd();

    int getTailerStart();

    boolean supportSkipHeaderTailer();

    boolean isNotFirstCi();

    void refreshHeaderTailer();

    boolean isLoggedIn();

    boolean isVipPurchased();

    boolean isPlayable();

    boolean needMenuPlayInfo();

    void preloadNextPage();

    void setBitstream(int bitstream);

    void setDefinition(int definition);

    void setLanguage(String language);

    void setEpisode(Episode episode);

    /**
     * Plays the playing item again after an error.
     */
    void retry();

    /**
     * Stops playback and leaves the player.
     */
    void exit();

    /**
     * Plays a recommended title as an episode of its own media.
     */
    default void playRecommend(RecommendMediaInfo.MediaInfo info) {
        OnlineEpisode episode = new OnlineEpisode();
        episode.setId(info.mediaid);
        episode.setCi(info.ci);
        episode.setCp(info.source);
        episode.setName(info.title);
        setEpisode(episode);
    }
}
