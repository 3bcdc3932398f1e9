/*
 * Stacks four panels in one frame: a preview seek bar, two episode rows and a clip view. setup
 * feeds them the playing item. show makes a single panel visible by mode, and hide closes the
 * group. The two episode rows share one selection listener and one loader. The showing checks need
 * the group itself to be shown.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.miui.videoplayer.media.MediaPlayerControl;

import java.util.List;

/**
 * The overlay's panels over the video, one at a time: the seek bar (mode 2), the episode list
 * (mode 1), the variety list of dated episodes (mode 4) and the watch clips (mode 8). It is set up
 * for the playing item before first use.
 */
public class PlayerUIGroup extends FrameLayout {

    /**
     * Values are bit-like, but show matches exactly one of them; a combined mode such as 3 shows
     * nothing.
     */
    public static final int MODE_EPISODES = 1;
    public static final int MODE_SEEK_BAR = 2;
    public static final int MODE_VARIETY = 4;
    public static final int MODE_CLIPS = 8;

    /**
     * The playing item as the panels show it.
     */
    public static class Info {
        public List<Episode> episodes;
        public int playCount;
        public int videoType;
        public int resolution;
        public int clipIndex;
        public String title;
        public String ciDate;
        public String ci;
        public String mediaId;
        public String category;
        public boolean paid;
        public boolean isTrailer;
        public List<PlayUrlInfo.Fragment> clips;
    }

    /**
     * A local item as the panels show it: the episodes beside it, its title and ci.
     */
    public static class GroupData {
        public List<Episode> episodeData;
        public int backMode;
        public String title;
        public Object extra;
        public int selectedIndex;
        public String ci;
        public boolean enabled;
    }

    private final PreviewSeekBar mSeekBar;
    private final PlayerEpisodeList2 mEpisodeList;
    private final PlayerEpisodeList2 mVarietyList;
    private final WatchClipView mClipView;
    /**
     * Set by setup; reset only clears it, and the panels keep their data.
     */
    private boolean mInitialized;
    private VideoProxy mVideoProxy;

    public PlayerUIGroup(Context context) {
        this(context, null);
    }

    public PlayerUIGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new PreviewSeekBar(context);
        mEpisodeList = new PlayerEpisodeList2(context);
        mVarietyList = new PlayerEpisodeList2(context);
        mClipView = new WatchClipView(context);
        // The seek bar and both episode rows span the bottom, while the clip view takes full
        // height at the end edge.
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(mSeekBar, bottom);
        addView(mEpisodeList, new LayoutParams(bottom));
        addView(mVarietyList, new LayoutParams(bottom));
        addView(mClipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // Starts with every panel and the group hidden, so nothing shows until show is called.
        hidePanels();
        setVisibility(GONE);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setup(MediaPlayerControl control, Info info) {
        // Both lists get the same episodes and the same ci and media id selection.
        mSeekBar.setController(control);
        mSeekBar.setResolution(info.resolution);
        mEpisodeList.setEpisodes(info.episodes);
        mEpisodeList.setSelected(info.ci, info.mediaId);
        mVarietyList.setEpisodes(info.episodes);
        mVarietyList.setSelected(info.ci, info.mediaId);
        mClipView.setClips(info.clips);
        mInitialized = true;
    }

    public void bind(MediaPlayerControl control, GroupData data) {
        Info info = new Info();
        // Only episodes, title and ci are carried over. Resolution stays 0 and clips stay null, so
        // the clip view receives null.
        info.episodes = data.episodeData;
        info.title = data.title;
        info.ci = data.ci;
        setup(control, info);
    }

    public void setVideoProxy(VideoProxy videoProxy) {
        mVideoProxy = videoProxy;
    }

    public void setController(MediaPlayerControl control) {
        mSeekBar.setController(control);
    }

    public void setWatchClipListener(WatchClipView.ClipListener listener) {
        mClipView.setClipListener(listener);
    }

    public void setOnSeekListener(PreviewSeekBar.OnSeekedListener listener) {
        mSeekBar.setOnSeekedListener(listener);
    }

    /**
     * A chosen local file (an episode that is not an OnlineEpisode, which the online overlays play
     * themselves) closes the list and plays through the video proxy before the listener hears it.
     */
    public void setOnEpisodeSelectedListener(final PlayerEpisodeList2.EpisodeSelectedListener listener) {
        PlayerEpisodeList2.EpisodeSelectedListener chosen = new PlayerEpisodeList2.EpisodeSelectedListener() {
            @Override
            public void OnEpisodeSelected(Episode episode) {
                // A local episode is played through the proxy and the group is hidden. An online
                // one, or any episode when no proxy is set, is passed on untouched.
                if (mVideoProxy != null && !(episode instanceof OnlineEpisode)) {
                    hide();
                    mVideoProxy.setEpisode(episode);
                }
                // Called for every choice, local or online, so the listener must not be null.
                listener.OnEpisodeSelected(episode);
            }
        };
        mEpisodeList.setOnEpisodeSelectedListener(chosen);
        mVarietyList.setOnEpisodeSelectedListener(chosen);
    }

    public void setTvUriLoader(TvUriLoader loader) {
        mEpisodeList.setTvUriLoader(loader);
        mVarietyList.setTvUriLoader(loader);
    }

    public PreviewSeekBar getSeekBar() {
        return mSeekBar;
    }

    public PlayerEpisodeList2 getEpisodeList() {
        return mEpisodeList;
    }

    public PlayerEpisodeList2 getVarietyEpisodeList() {
        return mVarietyList;
    }

    public void show(int mode) {
        show(mode, false);
    }

    /**
     * Shows the panel of the mode alone; with focus the panel takes the focus.
     */
    public void show(int mode, boolean focus) {
        // Every panel is hidden first, so at most one panel shows, even when the mode matches
        // none.
        hidePanels();
        // An unknown mode returns here with all panels hidden but leaves the group's own
        // visibility as it was.
        View panel = mode == MODE_SEEK_BAR ? mSeekBar : mode == MODE_EPISODES ? mEpisodeList
                : mode == MODE_VARIETY ? mVarietyList : mode == MODE_CLIPS ? mClipView : null;
        if (panel == null) {
            return;
        }
        setVisibility(VISIBLE);
        // The seek bar is shown through its own show; the others only change visibility.
        if (panel == mSeekBar) {
            mSeekBar.show();
        } else {
            panel.setVisibility(VISIBLE);
        }
        if (focus) {
            panel.requestFocus();
        }
    }

    /**
     * BACK closes a shown episode list.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches BACK on any action. The key-down hides the group, so the key-up no longer finds
        // a list showing and goes to the children.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (isEpisodeListShowing() || isVarietyEpisodeListShowing())) {
            hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void hidePanels() {
        mSeekBar.setVisibility(GONE);
        mEpisodeList.setVisibility(GONE);
        mVarietyList.setVisibility(GONE);
        mClipView.setVisibility(GONE);
    }

    public void hide() {
        hide(false);
    }

    /**
     * With animate the seek bar slides away first.
     */
    public void hide(boolean animate) {
        // With animate and a visible seek bar, only the seek bar's own hide runs; the other panels
        // are already hidden by show.
        if (animate && mSeekBar.getVisibility() == VISIBLE) {
            mSeekBar.hide();
        } else {
            hidePanels();
        }
        // The group is hidden at once in both cases.
        setVisibility(GONE);
    }

    /**
     * Forgets the item; the next use sets the group up again.
     */
    public void reset() {
        mInitialized = false;
    }

    public boolean isSeekBarShowing() {
        // isShown also needs the group and its parents to be visible, so a visible panel inside a
        // hidden group does not count.
        return isShown() && mSeekBar.getVisibility() == VISIBLE;
    }

    public boolean isEpisodeListShowing() {
        return isShown() && mEpisodeList.getVisibility() == VISIBLE;
    }

    public boolean isVarietyEpisodeListShowing() {
        return isShown() && mVarietyList.getVisibility() == VISIBLE;
    }

    public boolean isWatchClipShowing() {
        return isShown() && mClipView.getVisibility() == VISIBLE;
    }

    public boolean isExtraViewShowing() {
        return isWatchClipShowing();
    }

    /**
     * One of its panels is visible.
     */
    public boolean hasShownChild() {
        // The clip view is the only extra view, so this covers all four panels.
        return isSeekBarShowing() || isEpisodeListShowing() || isVarietyEpisodeListShowing() || isExtraViewShowing();
    }
}
