/*
 * Drives the on-screen controls of a TV playlist player that runs either in a small embedded
 * window or in full screen, switching through the InnerPlayer obtained in attachMediaPlayer.
 * attachUri reads each item's fee, trial and ad data into per-item flags such as try play, paid
 * and ad item. tick, onPlayingStart, onCompletion and the ad callbacks then show or hide tips, buy
 * prompts and logos from those flags. Remote keys enter at dispatchKeyEvent or handleKeyEvent and
 * pass through processTopPriorityWork, then widgetProcessKeyEvent, then the per-key branches, then
 * the superclass; a non-null Boolean from the first two stages ends handling. onFinishInflate must
 * bind the views before attachUri or any key or playback callback, because those use the views
 * without null checks.
 */
package com.fenrerex.videoplayer.playlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.image.ImageLoader;
import com.fenrerex.tvhome.mitvui.widget.CountDownView;
import com.fenrerex.videoplayer.ad.AdLandingPageUtils;
import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.controller.BaseVideoUIController;
import com.fenrerex.videoplayer.controller.OnlineVideoUIController;
import com.fenrerex.videoplayer.core.InnerPlayer;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.PlayControlListener;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.fenrerex.videoplayer.util.ClipManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.PlayProgressTracker;
import com.fenrerex.videoplayer.util.SkipTailerText;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.fenrerex.videoplayer.voice.operate.OperateClassifier;
import com.fenrerex.videoplayer.widget.PlayerEpisodeList2;
import com.fenrerex.videoplayer.widget.PlayerSkipAdView;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.miui.video.util.DKLog;
import com.miui.video.util.KeyEventHelper;
import com.miui.videoplayer.common.ErrorInfo;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.model.ResolutionInfo;
import com.miui.videoplayer.videoview.IVideoView;

import lib.common.device.DeviceInfo;
import lib.common.device.PlatformInfo;
import tv.common.res.DrawableRes;
import tv.common.res.IdRes;
import tv.common.res.StringRes;

import java.util.HashMap;
import java.util.Map;

public class PlayListUiController extends OnlineVideoUIController implements PlayControlListener {

    private static final String TAG = "PlayListUiController";

    private ImageView mVipImage;
    /**
     * Keeps the skip-tailer toast in tick to one showing per item; resetControllerUi clears it
     * again.
     */
    private boolean mSkipTailerShown;
    /**
     * Full-screen hint icon. It is visible only while this view is focused in small mode (see
     * onFocusChanged) and is hidden on entering full screen.
     */
    private ImageView ivFullScreen;
    /**
     * Pause icon drawn over the small window. Only handlePauseVisible shows it; loading, start,
     * close and full-screen entry hide it.
     */
    private ImageView ivPause;
    /**
     * Set from the "is_ads" extra in attachUri. While true, isAdPlaying reports true for the whole
     * item, which blocks pause, seek-to-start, the menu and the pause icon.
     */
    private boolean mIsAdsUrl;
    /**
     * Ad target URLs taken from the item's extras. Enter opens the deep link when it is non-empty
     * and the landing page otherwise.
     */
    private String mLandingPageUrl;
    private String mDeepLinkUrl;
    private PlayListStatistics mPlayListStatistics;
    private PlayerSkipAdView playerSkipAdView;
    private PlayListTipsView leftVideoTipsView;
    private boolean mIsFavor;
    private TextView mAdClickView;
    /**
     * Set when playFromBeginning arrives in small mode. The next enterFullScreen that finds
     * playback started clears it and shows the prompt, and attachUri clears it for each new item.
     */
    private boolean mShouldPromptPlayFromBegin;
    /**
     * The count-down and its backdrop exist only while the buy prompt is up. showgotoBuyPrompt
     * creates both, and hidegotoBuyPrompt removes them and sets them back to null.
     */
    CountDownView mCountDownView;
    ImageView mVideoContainerBgView;

    /**
     * Non-null only when the attached core player is an InnerPlayer. Several checks below treat a
     * null value as full screen, since then there is no small window to leave.
     */
    private InnerPlayer mInnerPlayer;
    /**
     * Limits the bit-stream degrade toast to once per item; attachUri clears it.
     */
    private boolean mDegradeBitstreamTipHasShown;

    public PlayListUiController(Context context) {
        this(context, null, 0);
    }

    public PlayListUiController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListUiController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * In full screen the seek bar shows the prompt at once. In small mode the request is kept in
     * mShouldPromptPlayFromBegin and replayed by enterFullScreen.
     */
    @Override
    public void playFromBeginning() {
        if (isFullScreen()) {
            showPlayFromBeginSeekBar();
        }else {
            mShouldPromptPlayFromBegin = true;
        }
    }


    /**
     * Each recognised operation returns true even when it ends up doing nothing, for example a
     * resolution that resolves to null or a seek with no controller, so the superclass only sees
     * unrecognised operations. The seek branch casts vals[0] to int, which needs an Integer, and
     * the select branch needs an Intent in vals[0].
     */
    @Override
    public boolean OnVoiceMediaControl(String operation, Object... vals) {
        DKLog.i(TAG, "OnVoiceMediaControl action: " + operation);
        if (OperateClassifier.isScreenOperation(operation)) {
            handleFullScreen(operation);
            return true;
        }else if ("exit".equals(operation)) {
            finishActivity();
            return true;
        }else if ("pause_by_user".equals(operation)) {
            handlePauseVisible(isFullScreen(), true);
            return true;
        }else if (OperateClassifier.isResolutionOperation(operation)) {
            ResolutionInfo resolutionInfo = ResolutionResolver.getInstance().resolve(mContext, mOnlineUri, mController, mVideoProxy, operation);
            if (resolutionInfo != null) {
                onDefinitionSelect(resolutionInfo.resolution, resolutionInfo.isVip, resolutionInfo.needLogin);
            }
            return true;
        }else if ("seek".equals(operation)) {
            if (mController != null && mPlayUIGroup != null) {
                DKLog.i(TAG, "OnVoiceMediaControl: seek " + vals[0]);
                // The UI group is initialised on demand so the seek-bar mode can be shown even
                // when nothing has set the group up yet.
                if (!mPlayUIGroup.isInitialized()) {
                    initPlayUIGroup();
                }

                mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                mPlayUIGroup.getSeekBar().seekTo((int) vals[0]);
            }
            return true;
        }else if ("pause_by_control".equals(operation)) {
            if (mActivity instanceof PlayListActivity) {
                ((PlayListActivity) mActivity).showDigitalMarkers();
            }
            return true;
        }else if ("resume_by_control".equals(operation)) {
            if (mActivity instanceof PlayListActivity) {
                ((PlayListActivity) mActivity).hideDigitalMarkers();
            }
            return true;
        }else if ("select".equals(operation)) {
            if (mActivity instanceof PlayListActivity) {
                Intent intent = (Intent) vals[0];
                ((PlayListActivity) mActivity).playItemByVoiceIndex(intent);
            }
            return true;
        }
        return super.OnVoiceMediaControl(operation, vals);
    }

    @Override
    public void gotoBuy() {
        DKLog.d(TAG, "gotoBuy");
        // The entrance is read and cleared before the intent is built. Each caller therefore sets
        // mBuyEntrance just before calling, and a later call that does not set it passes null.
        String source = mBuyEntrance;
        mBuyEntrance = null;
        Intent buyIntent = buildBuyIntent(source);
        // With no buy intent nothing happens and the activity stays open. buildBuyIntent has
        // already launched the buy page.
        if (buyIntent != null) {
            finishActivity();
            if (mActivity != null)
                mActivity.finish();
        }
    }


    @Override
    public void onBitStreamToDegrade(int targetBs) {
        DKLog.i(TAG, "onBitStreamToDegrade: " + targetBs + ", " + mDegradeBitstreamTipHasShown);
        // The toast is suppressed during try play and during ads. The flag is set only once the
        // toast actually shows, so a degrade during an ad can still prompt later in the same item.
        if (!mDegradeBitstreamTipHasShown && !mTryPlay && !isAdPlaying()) {
            mDegradeBitstreamTipHasShown = true;
            ToastHelper.show(mContext.getString(StringRes.bitstream_degrade_prompt));
        }
    }


    @Override
    public void onEpLoadingStart() {
        // The small-window pause icon is hidden as soon as a new episode starts loading.
        ivPause.setVisibility(GONE);
        super.onEpLoadingStart();
    }


    @Override
    protected boolean canTryShowMenu() {
        // No menu during try play, before a controller is attached, or while an ad or an ad item
        // plays.
        return !mTryPlay && mController != null && !isAdPlaying();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        DKLog.i(TAG, "onClosed called");
        ivPause.setVisibility(GONE);
    }

    @Override
    public void onStarted() {
        super.onStarted();
        DKLog.i(TAG, "onStarted called");
        ivPause.setVisibility(GONE);
    }


    @Override
    public void onCpPluginInstallEnd() {
        DKLog.i(TAG, "onCpPluginInstallEnd");
        if (!mIsChangingResolution && !mIsChangingLanguage) {
            showPlayLoadingBg(BaseVideoUIController.LoadingStage.PLUGIN_INSTALL_END);
        }
    }

    @Override
    public void onCpPluginInstallStart(String cpName) {
        DKLog.i(TAG, "onCpPluginInstallStart: " + cpName);
        if (!mIsChangingResolution && !mIsChangingLanguage) {
            showPlayLoadingBg(BaseVideoUIController.LoadingStage.PLUGIN_INSTALL_START);
        }
    }


    /**
     * Here a missing inner player counts as small mode, whereas canSeekToStart,
     * showLogoMaskIfNeeded and onResume test (mInnerPlayer == null || isFullScreen()).
     */
    @Override
    public boolean isFullScreen() {
        return (mInnerPlayer != null && mInnerPlayer.isFullScreen());
    }

    public boolean isTryPlay() {
        return mTryPlay;
    }


    @Override
    public void attachUri(BaseUri uri) {
        super.attachUri(uri);
        // Any uri other than an OnlineUri reaches only the superclass and leaves this class's
        // per-item flags untouched.
        if (!(uri instanceof OnlineUri)) {
            return;
        }

        mOnlineUri = (OnlineUri) uri;
        PlayUrlInfo urlInfo = mOnlineUri.getUrlInfo();

        // The per-item one-shot flags start fresh for every attached item.
        mDegradeBitstreamTipHasShown = false;
        mShouldPromptPlayFromBegin = false;

        // VIP media means fee "1" with trial_status "0" or "1". Any other trial status, or missing
        // URL info, gives false.
        mVipMedia = (urlInfo != null
                && "1".equalsIgnoreCase(urlInfo.fee) &&
                ("0".equalsIgnoreCase(urlInfo.trial_status) || "1".equalsIgnoreCase(urlInfo.trial_status)));

        // Try play is cleared first and turned on only by the trial branch below.
        mTryPlay = false;

        // Example: on an unpaid item, fee "1", trial_status "1" and trial_length "360" give
        // mTryLenInSecond 360 and mTryPlay true. A paid item or an empty length leaves try play
        // off. A non-numeric length makes Integer.valueOf throw NumberFormatException out of
        // attachUri.
        if (mOnlineUri.isPaid()) {
            mPaid = true;
        } else {
            if (urlInfo != null && "1".equalsIgnoreCase(urlInfo.fee) && "1".equalsIgnoreCase(urlInfo.trial_status)) {
                String trialLen = urlInfo.trial_length;
                if (trialLen != null && !trialLen.isEmpty()) {
                    mTryLenInSecond = Integer.valueOf(urlInfo.trial_length);
                    mTryPlay = true;
                }
            }
        }

        mWaterMarkPos = mOnlineUri.getWaterMarkPos();
        DKLog.i(TAG, "mWaterMarkPos:" + mWaterMarkPos);

        // Relies on mPlayUIGroup being non-null; only the seek bar is checked.
        if (mPlayUIGroup.getSeekBar() != null && mOnlineUri != null) {
            mPlayUIGroup.getSeekBar().setResolution(mOnlineUri.getResolution());
        }

        resetControllerUi();
        cancelToastTip();
        mPlayingTitle = mOnlineUri.getTitle();

        mErrorTips.setVisibility(GONE);
        playerSkipAdView.setVisibility(GONE);

        // Both branches leave the VIP image hidden. showVideoTips and enterFullScreen bring it
        // back when the item qualifies.
        if (mInnerPlayer != null && !mInnerPlayer.isFullScreen()) {
            mVipImage.setVisibility(GONE);
        } else {
            mErrorTips.setVisibility(GONE);
            mVipImage.setVisibility(GONE);
        }

        if (mLoadingView != null) {
            // Points the loading view's traffic statistics at this package's uid.
            int uid = DensityUtils.getUid(mContext, mContext.getPackageName());
            mLoadingView.setTrafficStatsUid(uid);
        }

        Map<String, String> extra = mOnlineUri.getExtra();
        // A missing "is_ads" key parses as false and missing URL keys give null.
        // setAdClickViewVisibility treats null URLs as no target.
        if (extra != null) {
            mIsAdsUrl = Boolean.parseBoolean(extra.get("is_ads"));
            mLandingPageUrl = extra.get("landing_page_url");
            mDeepLinkUrl = extra.get("deep_link_url");
        }
    }

    @Override
    public void attachVideoProxy(VideoProxy videoProxy) {
        super.attachVideoProxy(videoProxy);
        // Takes effect only when setPlayListStatistics ran before the proxy was attached.
        if (mPlayListStatistics != null) {
            setRootTabCode(mPlayListStatistics.rootTabCode);
        }
    }


    @Override
    public boolean canPause() {
        // Pause is refused while loading, while switching resolution or language, in try play,
        // during ads or ad items, and for live streams.
        return mController != null && mController.canPause() && !mIsVideoLoading
                && !mIsChangingResolution && !mIsChangingLanguage && !mTryPlay
                && !isAdPlaying() && !isLivePlay();
    }

    @Override
    protected boolean canSeekToStart() {
        // Allowed only in full screen or with no inner player, outside try play and ads, and only
        // when the controller can seek backward.
        return !mIsChangingResolution && !mIsChangingLanguage && !mTryPlay
                && (mInnerPlayer == null || mInnerPlayer.isFullScreen())
                && mController != null && !isAdPlaying() && mController.canSeekBackward();
    }

    @Override
    public void attachMediaPlayer(CorePlayer player, MediaPlayerControl controller) {
        super.attachMediaPlayer(player, controller);
        // Only an InnerPlayer core player turns on the small-window and full-screen handling in
        // this class.
        if (mCorePlayer instanceof InnerPlayer) {
            mInnerPlayer = (InnerPlayer) mCorePlayer;
        }
    }

    @Override
    public void tick(int duration, int curPos) {
        // During ads none of the clip, trial or tail logic below runs.
        if (mController != null && isAdPlaying()) {
            return;
        }

        // clip seek
        if (ClipManager.getClipMode() == 2) {
            // In clip mode 2, once the duration argument passes the current clip's end, playback
            // jumps to the next clip's start, and with no further clip the next item plays.
            // Example: clip end 300, duration 310 and next clip [420, 600] give seekTo(420 *
            // 1000), that is 420000.
            int clipEnd = ClipManager.getClipEnd();
            if (clipEnd > 0 && duration > clipEnd) {
                int[] nextClip = ClipManager.getNextClip(duration);
                if (nextClip != null) {
                    DKLog.i(TAG, "seek to next clip [" + nextClip[0] + ", " + nextClip[1] + "]");
                    mController.seekTo(nextClip[0] * 1000);
                } else {
                    DKLog.i(TAG, "no clip.");
                    if (mVideoProxy != null) {
                        mVideoProxy.playNext();
                    }
                }
            }
        }

        // Reaching the trial length ends playback through the proxy and shows a completion toast;
        // mActivity must be set at this point.
        if (reachTryDuration(duration)) {
            DKLog.i(TAG, "try duration reached. exit play");
            if (mVideoProxy != null) {
                mVideoProxy.exitPlay(true);
            }
            ToastHelper.show(mActivity.getString(StringRes.try_play_complete));

        } else {
            // Applies only when the proxy has an end offset. Example: with 2500 left the
            // skip-tailer toast shows once, and a later tick where intervalToEnd returns 0 or less
            // plays the next item.
            int offset = intervalToEnd(duration, curPos);
            if (offset <= 3000 && mVideoProxy.getEndOffset() > 0) {
                if (!mSkipTailerShown && offset > 0) {
                    DKLog.i(TAG, "show skip tailer toast");
                    ToastHelper.show(SkipTailerText.getSkipTailerTip(mContext));
                    mSkipTailerShown = true;
                }
                if (offset <= 0) {
                    DKLog.i(TAG, "endoffset reached");
                    if (mVideoProxy != null) {
                        mVideoProxy.playNext();
                    }
                }
            }

            // Seek previews and progress tracking run only in full screen.
            if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
                preloadSeekPreviewIfNeeded(duration);
                PlayProgressTracker.getInstance().onProgress(duration);
            }
        }
    }


    @Override
    public void onFinishInflate() {
        // Later methods use these views without null checks, so the layout must contain every id
        // looked up here.
        super.onFinishInflate();

        mVipImage = (ImageView) findViewById(IdRes.video_vip);
        mLogoMask = (ImageView) findViewById(IdRes.logo_mask);
        leftVideoTipsView = (PlayListTipsView) findViewById(IdRes.vp_playlist_tips_view);
        playerSkipAdView = (PlayerSkipAdView) findViewById(IdRes.vp_playlist_skip_ad_view);
        mAdClickView = (TextView) findViewById(IdRes.ad_click);
        ivFullScreen = (ImageView) findViewById(IdRes.vp_playlist_iv_fullscreen);
        ivPause = (ImageView) findViewById(IdRes.vp_playlist_pause_icon);
        mAdTagTextView = (TextView) findViewById(IdRes.ad_tag_view);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        DKLog.d(TAG, "gainFocus: " + gainFocus);
        // The full-screen hint shows only while this view holds focus in small mode. Losing focus,
        // or being in full screen, hides it.
        if (gainFocus && mInnerPlayer != null && !mInnerPlayer.isFullScreen()) {
            ivFullScreen.setVisibility(VISIBLE);
        } else {
            ivFullScreen.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        DKLog.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }


    /**
     * Returns a three-way result: true or false ends handleKeyEvent with that value, and null lets
     * the later stages run. A failed trial turns Enter into the buy flow before anything else. In
     * small mode, Enter opens full screen, left and right move the container selection, and every
     * other key ends with false.
     */
    protected Boolean processTopPriorityWork(KeyEvent event) {
        if (mInnerPlayer instanceof PlayListPlayer && ((PlayListPlayer) mInnerPlayer).getTryFailedStatus() && KeyEventHelper.isEnterClick(event)) {
            mBuyEntrance = "player_vip";
            gotoBuy();
            return true;
        }
        if (mInnerPlayer == null || mInnerPlayer.isFullScreen()) {
            // In full screen, or with no inner player, the ad handlers get the key first.
            if (processIqiyiAdEvent(event))
                return true;
            if (processFloatingAdEvent(event))
                return true;
            // Keys that arrive during loading, while error tips show, or before playback has
            // started are reported as unhandled and never reach the superclass.
            if (!inPlaybackState() || isPlayLoadingBgShowing() || mErrorTips.isShown() || !mPlayingStart) {
                return false;
            }
        }
        if (mInnerPlayer != null) {
            if (!mInnerPlayer.isFullScreen()) { // if small mode
                if (KeyEventHelper.isEnterClick(event)) {
                    mInnerPlayer.enterFullScreen(false);
                    return true;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        mInnerPlayer.setContainerSelected(false);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        mInnerPlayer.setContainerSelected(true);
                        break;
                }
                return false;
            } else {
                // In full screen the small-window container selection is dropped.
                mInnerPlayer.setContainerSelected(false);
            }
        }
        if (mCanRestartPlay) {
            // Any first press hides the play-from-beginning tip, but only a left click restarts
            // playback.
            if (event.getRepeatCount() == 0) {
                hidePlayFromBeginningTip();
            }

            if (KeyEventHelper.isLeftClick(event)) {
                DKLog.i(TAG, "seek to start position");
                mController.seekTo(100);  // seek to 100ms
                return true;
            }
        }
        return null;
    }

    @Override
    protected void hideLeftVideoTip() {
        // The try-play tip stays up; the tip view is hidden only outside try play.
        if (!mTryPlay) {
            leftVideoTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideAdBuyTips() {
        if (playerSkipAdView.getVisibility() == View.VISIBLE) {
            playerSkipAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same three-way contract as processTopPriorityWork. Episode lists and extra views
     * keep the key inside the group and return false, and an open menu gets the event directly.
     */
    protected Boolean widgetProcessKeyEvent(KeyEvent event) {
        if (mPlayUIGroup != null && mPlayUIGroup.isShown()) {
            if (mPlayUIGroup.isSeekBarShowing()) {
                if (!mPlayUIGroup.getSeekBar().hasFocus()) {
                    mPlayUIGroup.getSeekBar().requestFocus();
                }
                Boolean result = null;
                // Example: with the seek bar showing and no seek in progress, a Menu key leaves
                // result null so the later stages run, while any non-Enter, non-Menu key sets it
                // to false. A centre press hides the group and returns true only if the controller
                // is playing.
                if (mPlayUIGroup.getSeekBar().isSeeking()
                        || !KeyEventHelper.isEnterClick(event) && !KeyEventHelper.isMenuClick(event)) {
                    result = false;
                }
                if (KeyEventHelper.centerPressed(event)) {
                    mPlayUIGroup.hide();
                    if (mController != null && mController.isPlaying()) {
                        result = true;
                    }
                }
                return result;

            } else if (mPlayUIGroup.isEpisodeListShowing()) {
                if (!mPlayUIGroup.getEpisodeList().hasFocus()) {
                    mPlayUIGroup.getEpisodeList().focusCurrentEpisode();
                }
                return false;
            } else if (mPlayUIGroup.isVarietyEpisodeListShowing()) {
                if (!mPlayUIGroup.getVarietyEpisodeList().hasFocus()) {
                    mPlayUIGroup.getVarietyEpisodeList().focusCurrentEpisode();
                }
                return false;
            } else if (mPlayUIGroup.isExtraViewShowing()) {
                return false;
            }

        } else if (mOnlineMenu != null && !mOnlineMenu.isHidden()) {
            return mOnlineMenu.dispatchKeyEvent(event);
        }

        return null;
    }

    /**
     * Keys that nothing else used are swallowed in full screen. In small mode, or with no inner
     * player, they fall through to the superclass.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        DKLog.i(TAG, "handleKeyEvent");

        Boolean processed = processTopPriorityWork(event);
        if (processed != null) {
            DKLog.i(TAG, "processTopPriorityWork, " + processed);
            return processed;
        }

        processed = widgetProcessKeyEvent(event);
        if (processed != null) {
            return processed;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (KeyEventHelper.isEnterClick(event) && (mOnlineMenu == null || mOnlineMenu.isHidden())) {
                // During try play Enter is always consumed. It buys only when the try tip is
                // visible on a product-VIP item, or when the skip-ad view is visible during an ad.
                if (mTryPlay) {
                    DKLog.i(TAG, "onEnterKeyEvent, mtryplay");
                    if (isProductVip() && leftVideoTipsView.getVisibility() == VISIBLE) {
                        mBuyEntrance = "player_trailer";
                        gotoBuy();
                        uploadPlayListStatistics("EventPlayListBuyVip");
                    } else if (mController.isAdsPlaying() && playerSkipAdView.getVisibility() == VISIBLE) {
                        mBuyEntrance = "player_ad";
                        gotoBuy();
                        uploadStatistics("EventClick");
                    }
                    return true;
                }
                // The order matters: OK_BUY_VIP is checked before the ad-buy tip, and the ad-buy
                // tip before OK_LOGIN.
                if (mOKAction == OK_BUY_VIP) {
                    DKLog.i(TAG, "onEnterKeyEvent, buy vip");
                    buyXiaomiVipOnly(mPlayListStatistics);
                    return true;
                } else if(mController.isAdsPlaying() && playerSkipAdView.getVisibility() == VISIBLE) {
                    DKLog.i(TAG, "onEnterKeyEvent, buy movie");
                    mBuyEntrance = "player_ad";
                    gotoBuy();
                    uploadStatistics("EventClick");
                    return true;
                } else if (mOKAction == OK_LOGIN) {
                    DKLog.i(TAG, "onEnterKeyEvent, login");
                    // Login starts the login page, records the event with the device platform, and
                    // closes the activity.
                    DensityUtils.startLogin(mActivity, DensityUtils.getLoginSource(), null);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("platform", "" +  DeviceInfo.getPlatform(AppContextHolder.getContext()));
                    StatisticsRecorder.recordEvent("EventLoginAccount", params);
                    if (mActivity != null)
                        mActivity.finish();
                    return true;
                } else if (mIsAdsUrl && mAdClickView.isShown()) {
                    // This ad click-through does not return, so the key then also reaches the
                    // centre-press pause toggle below.
                    AdLandingPageUtils.open(mActivity, !TextUtils.isEmpty(mDeepLinkUrl) ? mDeepLinkUrl : mLandingPageUrl);
                    if (mInnerPlayer instanceof PlayListInnerPlayer) {
                        ((PlayListInnerPlayer) mInnerPlayer).onAdClickThrough();
                    }
                }
            }

            if (KeyEventHelper.centerPressed(event)) {
                // Live streams cannot pause, and outside ads they get a toast instead. Otherwise
                // the pause state, the floating ad and the small-window pause icon change
                // together.
                if (isLivePlay()) {
                    if (!isAdPlaying()) {
                        ToastHelper.show(mContext.getString(StringRes.live_play_cannot_pause));
                    }
                } else {
                    togglePause();
                    toggleFloatingAdView();
                    handlePauseVisible(isFullScreen(), isPaused());
                }
                return true;
            }

            if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
                return true;
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_F10) {
                // tryShowSeekBar gets the first chance. When it declines, full screen swallows the
                // key and small mode lets it fall through.
                if (tryShowSeekBar(event)) {
                    return true;
                }
                if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_F11) {
                if (tryShowSeekBar(event)) {
                    return true;
                }
                if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
                // The menu gets the first chance, with the same fall-through rule as the seek
                // keys.
                if (tryShowMenu(event))
                    return true;
                if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT
                    || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
                // Back in full screen returns to small mode and reselects the container so the
                // small window is highlighted again.
                if (KeyEventHelper.isBackClick(event) && (mInnerPlayer != null && mInnerPlayer.isFullScreen())) {
                    exitFullScreen(false);
                    mInnerPlayer.setContainerSelected(true);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // An up or down release opens the playlist except during try play or ads, and the
                // key is consumed either way. The cast requires the inner player to be a
                // PlayListInnerPlayer.
                if (KeyEventHelper.upReleased(event)) {
                    // show playlist
                    if (!mTryPlay && !mController.isAdsPlaying()) {
                        ((PlayListInnerPlayer) mInnerPlayer).showPlayList();
                    } else {
                        Log.i(TAG, "is ad playing or try play");
                    }
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (KeyEventHelper.downReleased(event)) {
                    if (!mTryPlay && !mController.isAdsPlaying()) {
                        ((PlayListInnerPlayer) mInnerPlayer).showPlayList();
                    } else {
                        DKLog.i(TAG, "is ad playing or try play");
                    }
                    return true;
                }
            }
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public void onCompletion(IVideoView videoView) {
        // Completion of an ad is ignored; only content completion resets the playing state.
        if (videoView.isAdsPlaying()) { // skip ad completion
            return;
        }
        super.onCompletion(videoView);
        mPlayingStart = false;
        mPlayLoadingBgShowing = false;
        DKLog.i(TAG, "onCompletion: " + mTryPlay + ", contentType: " + mOnlineUri.getContentType());
        // A trial that ends for a non-member on a product-VIP item opens the buy flow. Any other
        // completion goes to the inner player and resets the controls.
        if (mTryPlay && !isVipMember() && isProductVip()) {
            mBuyEntrance = "player_trailer_end";
            gotoBuy();
            uploadPlayListStatistics("EventPlayListBuyVip");
        } else {
            if (mInnerPlayer != null) {
                mInnerPlayer.onCompletion();
                resetControllerUi();
            }
        }
    }

    @Override
    protected boolean isAdPlaying() {
        // True during real ad playback and, through mIsAdsUrl, for the whole of an item marked as
        // an ad.
        boolean result = (mController != null && mController.isAdsPlaying()) || mIsAdsUrl;
        return result;
    }

    @Override
    public void onAdsPlayStart(IVideoView mediaPlayer, int mode) {
        super.onAdsPlayStart(mediaPlayer, mode);
        DKLog.i(TAG, "onAdsPlayStart, adType: " + mode);

        hidePlayProgressView();
        hideUiController();

        // For items whose source is "80", the ad-buy tip is skipped when the uri's own VIP check
        // holds or when mode is not 1.
        if ("80".equals(mOnlineUri.getSource()) &&
                (mOnlineUri.isXiaomiVip() || mode != 1)) {
            return;
        }

        showAdBuyTips();
    }

    @Override
    public void onAdsPlayEnd(IVideoView mediaPlayer, int mode) {
        DKLog.i(TAG, "onAdsPlayEnd");
        super.onAdsPlayEnd(mediaPlayer, mode);
        showProgressIfNeeded();

        // After the ad, the ad-buy tip gives way to the try-play tip, sized for the current mode.
        hideAdBuyTips();
        showLeftVideoTip(isFullScreen());
    }

    @Override
    public void enterFullScreen(boolean fromUser) {
        super.enterFullScreen(fromUser);
        setScreenMode(ScreenMode.FULLSCREEN);
        // Focus is taken so that later key events reach this view.
        if (!isFocused()) {
            requestFocus();
        }
        DKLog.i(TAG, "enterFullScreen: " + mPaid + ", " + mTryPlay);

		// When the skip-ad view is up it keeps priority over the try tip and is only resized.
		if (playerSkipAdView.getVisibility() == VISIBLE) {
            playerSkipAdView.setFullScreen(true);
        } else {
            showLeftVideoTip(true);
        }
        mVipImage.setVisibility(GONE);
        ivFullScreen.setVisibility(GONE);
        ivPause.setVisibility(GONE);
        // Uses 18 dip in full screen against 12 in small mode (see exitFullScreen).
        mPlayStartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        if (mScanLightStarted) {
            mScanLight.restart();
        }

        if (mVipMedia) {
            showVipImage();
        }

        // Posted to the UI handler so these run after this call returns. The play-from-beginning
        // prompt is consumed only if playback has started; otherwise the flag waits for a later
        // entry.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressIfNeeded();
                setAdClickViewVisibility();

                if (mPlayingStart) {
                    if (mShouldPromptPlayFromBegin) {
                        mShouldPromptPlayFromBegin = false;
                        promptPlayFromBeginning();
                    }

                    showMenuTipIfNeeded();
                }
            }
        });

        // some ad ui want to show full screen dialong
        if (mIqiyiAdController != null) {
            mIqiyiAdController.notifyWindowSizeChanged();
        }

        // Records one full-screen statistics event per entry.
        uploadPlayListStatistics("EventPlayListFullscreenPlay");
        if (mCountDownView != null && mCountDownView.getParent() != null) {
            mCountDownView.setTextSize(18);
        }
    }

    private void setAdClickViewVisibility() {
        // Shown only for an ad item with at least one target URL, and only in full screen.
        if (mIsAdsUrl && (!TextUtils.isEmpty(mLandingPageUrl) || !TextUtils.isEmpty(mDeepLinkUrl))
                && mInnerPlayer != null && mInnerPlayer.isFullScreen()) {
            mAdClickView.setVisibility(VISIBLE);
        } else {
            mAdClickView.setVisibility(GONE);
        }
    }

    @Override
    public void exitFullScreen(boolean fromUser) {
        DKLog.i(TAG, "exitFullScreen");
        super.exitFullScreen(fromUser);
        // The screen mode is set even when the inner player is already small. The rest runs only
        // on an actual transition out of full screen.
        setScreenMode(ScreenMode.PLAYLIST);
        if (mInnerPlayer != null && mInnerPlayer.isFullScreen()) {

			if (playerSkipAdView.getVisibility() == VISIBLE) {
               playerSkipAdView.setFullScreen(false);
            } else {
                showLeftVideoTip(false);
            }
            // Drives the inner player back to small mode, then restores the small-window visuals:
            // fullscreen icon, smaller start text, pause icon, hidden UI group and menu.
            mInnerPlayer.exitFullScreen(false);
            mVipImage.setVisibility(GONE);
            ivFullScreen.setVisibility(VISIBLE);
            mPlayStartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            if (mScanLightStarted) {
                mScanLight.restart();
            }
            handlePauseVisible(false, isPaused());
            mPlayUIGroup.hide();
            mMenuFrame.setVisibility(GONE);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressIfNeeded();
                    setAdClickViewVisibility();
                }
            });

            // some ad ui want to show full screen dialong
            if (mIqiyiAdController != null) {
                mIqiyiAdController.notifyWindowSizeChanged();
            }
            if (mCountDownView != null && mCountDownView.getParent() != null) {
                mCountDownView.setTextSize(12);
            }
            mTopTip.setVisibility(View.GONE);
        }

    }

    private void handlePauseVisible(boolean isFull, boolean isPause) {
        // The pause icon belongs to the small window. It shows only when paused in small mode
        // after playback began, and never in try play, during ads or for live streams.
        if (!isTryPlay() && !isAdPlaying() && !isLivePlay() && isPause && !isFull && mPlayingStart) {
            ivPause.setVisibility(VISIBLE);
        } else {
            ivPause.setVisibility(GONE);
        }
    }


    /**
     * The voice operations "fullscreen" and "smallscreen" act only for a PlayListInnerPlayer and
     * only when the mode differs. Both reselect and refocus the container afterwards.
     */
    public void handleFullScreen(String operation) {
        PlayListPlayer player = null;
        if (mInnerPlayer instanceof PlayListInnerPlayer) {
            player = (PlayListInnerPlayer) mInnerPlayer;
        }

        if (player == null) {
            return;
        }

        if ("fullscreen".equals(operation) && !player.isFullScreen()) {
            player.enterFullScreen(false);
            player.setContainerSelected(true);
            player.requestContainerFocus();
        } else if ("smallscreen".equals(operation) && player.isFullScreen()) {
            handlePauseVisible(false, isPaused());
            player.exitFullScreen(false);
            player.setContainerSelected(true);
            player.requestContainerFocus();
        }
    }

    private boolean isIqiyiVIPAuthError(ErrorInfo errorInfo) {
        boolean result = false;
        // True when extra2 contains any of the six listed codes. A null info or a null extra2
        // gives false.
        if (errorInfo != null && errorInfo.extra2 != null && (
                errorInfo.extra2.contains("Q00503") ||
                        errorInfo.extra2.contains("Q00504") ||
                        errorInfo.extra2.contains("Q00505") ||
                        errorInfo.extra2.contains("Q00506") ||
                        errorInfo.extra2.contains("Q00507") ||
                        errorInfo.extra2.contains("Q00508"))) {
            result = true;
        }
        return result;
    }


    @Override
    public void extraWorkOnPlayError(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }

        hideMgtvLoadingView();

        // The inner player sees every non-null error, whatever the branch below decides.
        if (mInnerPlayer != null) {
            mInnerPlayer.onPlayError(errorInfo.what, errorInfo.extra);
        }

        DKLog.i(TAG, "extraWorkOnPlayError, errorInfo: " + errorInfo);
        // Unpaid items failing with ERR_CANNOT_TRY_PLAY or one of the listed auth codes get the buy
        // count-down instead of error tips. The try-failed flag routes the next Enter to buy in
        // processTopPriorityWork.
        if (!mPaid && (errorInfo.what == PlayListPlayer.ERR_CANNOT_TRY_PLAY ||
                isIqiyiVIPAuthError(errorInfo))) {
            hideErrorTips();
            showgotoBuyPrompt();
            if (mInnerPlayer instanceof PlayListPlayer) {
                ((PlayListPlayer) mInnerPlayer).setTryFailedStatus(true);
            }
        }
    }

    private void showVideoTips() {
        DKLog.i(TAG, "showVipTipsView: " + isVipMember() + ", " + mVipMedia + ", " + mTryPlay + ", " + isProductPay());
        // Nothing changes while an ad plays. Otherwise both tips start hidden, the VIP image
        // returns only for members in full screen or with no inner player, and try play shows its
        // tip and records EventShow.
        if (mVideoProxy != null && mVideoProxy.isAdsPlaying()) {
            DKLog.i(TAG, "showVipTipsView, ads playing");
            return;
        }

        leftVideoTipsView.setVisibility(GONE);
        mVipImage.setVisibility(GONE);

        if (mVipMedia && isVipMember() && (mInnerPlayer == null || mInnerPlayer.isFullScreen())) {
            showVipImage();
        }

        if (mTryPlay) {
            showLeftVideoTip(isFullScreen());
            uploadStatistics("EventShow");
        }
    }

    private void showLeftVideoTip(boolean isFull) {
        // Runs only in try play. In full screen the left text is vp_player_press_ok_buy filled
        // with the buy string, and in small mode it is vp_enter_fullscreen_to_buy. The right text
        // comes from player_hints unless the item is product-pay, so the URL info must be present
        // in that case.
        if (!mTryPlay) {
            return;
        }
        leftVideoTipsView.setVisibility(VISIBLE);
        String leftText;
        if (isFull) {
            leftText = mContext.getString(StringRes.vp_player_press_ok_buy, mContext.getString(StringRes.buy));
        } else {
            leftText = mContext.getString(StringRes.vp_enter_fullscreen_to_buy);
        }
        String rightText = isProductPay() ? mContext.getString(StringRes.vp_player_vip_tips3)
                : mOnlineUri.getUrlInfo().player_hints;
        leftVideoTipsView.setLeftText(leftText);
        leftVideoTipsView.setRightText(rightText, getProductCode());
    }

    @Override
    protected void showLeftVideoTip(String action, String content) {
        // This overload mirrors the boolean one: these generic tips show only outside try play, so
        // they never replace the try tip.
        if (mTryPlay) {
            return;
        }
        leftVideoTipsView.setVisibility(VISIBLE);
        leftVideoTipsView.setLeftText(action);
        leftVideoTipsView.setRightText(content);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DKLog.i(TAG, "dispatchKeyEvent, " + event);
        // In small mode every key event, press and release alike, goes straight to handleKeyEvent
        // and skips the normal view dispatch. Full screen uses the superclass dispatch.
        if (mInnerPlayer != null && !mInnerPlayer.isFullScreen()) {
            return handleKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public PlayerEpisodeList2.EpisodeSelectedListener getOnEpisodeSelectedListener() {
        // Playlist playback offers no episode selection listener.
        return null;
    }

    @Override
    public void saveHistory() {

    }

    @Override
    public boolean supportSelectEpisode() {
        return false;
    }

    public void setPlayListStatistics(PlayListStatistics playListStatistics) {
        this.mPlayListStatistics = playListStatistics;
    }

    private void uploadPlayListStatistics(String event) {
        // Does nothing without statistics or with an empty event name. The tip field is filled
        // only while the tip view is visible, and any exception is printed and dropped.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            if (mPlayListStatistics != null) {
                mPlayListStatistics.singlePay = String.valueOf(isProductPay());
                mPlayListStatistics.vipMember = String.valueOf(isVipMember());
                mPlayListStatistics.tip = leftVideoTipsView.getVisibility() == VISIBLE ? leftVideoTipsView.getRightTips() : null;
                StatisticsRecorder.recordPlayList(mOnlineUri, mPlayListStatistics, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadStatistics(String event) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("vip_member", String.valueOf(isVipMember()));
            params.put("single_pay", String.valueOf(isProductPay()));
            params.put("Source", mOnlineUri.getSource());
            params.put("MediaId", mOnlineUri.getMediaId());
            params.put("contentType", String.valueOf(mOnlineUri.getContentType()));

            if (mPlayListStatistics != null) {
                params.put("playlist_id", mPlayListStatistics.id);
                params.put("path", mPlayListStatistics.path);
                params.put("path_long", mPlayListStatistics.pathLong);
                params.put("medianame", mPlayListStatistics.videoName);
                params.put("mediatype", mPlayListStatistics.mediaType);

                if (!TextUtils.isEmpty(mPlayListStatistics.productCode)) {
                    params.put("productCode", mPlayListStatistics.productCode);
                }
            }
            // The tips field takes the try tip first, then the skip-ad tip, and is null when
            // neither view is visible.
            String tips = null;
            if (leftVideoTipsView.getVisibility() == VISIBLE) {
                tips = leftVideoTipsView.getRightTips();
            } else if (playerSkipAdView.getVisibility() == VISIBLE) {
                tips = playerSkipAdView.getTips();
            }
            params.put("tips", tips);
            params.put("platform", PlatformInfo.getInstance(mContext).getPlatform());
            StatisticsRecorder.recordEvent(event, params);
            DKLog.d(TAG, "uploadStatistics: " + event + ", " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showVipImage() {
        // Loads the icon from the "vip_icon" extra and hides it again after 6000 ms. Without that
        // extra nothing shows.
        if (mOnlineUri != null) {
            Map<String, String> extraInfo = mOnlineUri.getExtra();
            if (extraInfo != null) {
                String vipImage = extraInfo.get("vip_icon");
                if (!TextUtils.isEmpty(vipImage)) {
                    DKLog.d(TAG, "showVipImage: " + vipImage);
                    ImageLoader.getInstance().load(mVipImage, vipImage, false);
                    mVipImage.setVisibility(VISIBLE);
                    mVipImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DKLog.d(TAG, "showVipImage: hide vip image");
                            mVipImage.setVisibility(GONE);
                        }
                    }, 6000);
                }
            }
        }
    }

    @Override
    public void onPlayingStart() {
        // The steps before the mPlayingStart check run on every start, including restarts after a
        // resolution or language change. The rest runs once, until onCompletion clears
        // mPlayingStart.
        DKLog.i(TAG, "onPlayingStart: " + mPlayingStart);

        // handle resolution state
        if (isChangingResolution() && !"80".equals(mOnlineUri.getSource())) {
            resetResolutionStatus();
            cancelToastTip();
            restoreMiPlayRate();
        }

        if (isChangingLanguage()) {
            resetLanguageStatus();
            restoreMiPlayRate();
        }

        // Retries an audio logo that was deferred during an ad. The flag clears only once a logo
        // is actually shown.
        if (mShowAudioLogoDealyed) {
            if (showAudioLogoIfNeeded()) {
                mShowAudioLogoDealyed = false;
            }
        }

        if (mInnerPlayer != null) {
            mInnerPlayer.onPlayingStart();
        }

        hidePlayLoadingBg();
        hideMgtvLoadingView();
        mErrorTips.setVisibility(GONE);

        if (mPlayingStart) {
            return;
        }
        mPlayingStart = true;

        // The video tips appear on the first start only while canShowVideoTip is true, and the
        // flag is then cleared.
        if (canShowVideoTip) {
            showVideoTips();
            canShowVideoTip = false;
        }

        // While an ad plays, the audio logo is deferred by recording whether the stream qualifies.
        // Otherwise the logos and the menu tip come 1000 ms after the start.
        if (mVideoProxy.isAdsPlaying()) {
            mShowAudioLogoDealyed = ResolutionUtil.isDolbyAudioStream(mVideoProxy.getAudioStream());
        } else {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAudioLogoIfNeeded();
                    showDolbyVisionLogoIfNeeded();
                    showMenuTipIfNeeded();
                }
            }, 1000);
        }

        setAdClickViewVisibility();
    }

    @Override
    public void onPause() {
        DKLog.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        DKLog.i(TAG, "onResume");
        // Re-shows the logo mask on resume in full screen once a core player is attached; onStop
        // hides it.
        if (mCorePlayer != null && (mInnerPlayer == null || mInnerPlayer.isFullScreen())) {
            DKLog.i(TAG, "onResume, fullscreen");
            showLogoMaskIfNeeded();
        }
    }

    @Override
    public void onStart() {
        // The count-down is resumed only while it is attached, and onStop pauses it.
        if (mCountDownView != null && mCountDownView.getParent() != null) {
            mCountDownView.resume();
        }
    }

    @Override
    public void onStop() {
        DKLog.i(TAG, "onStop");
        hideLogoMask();
        if (mCountDownView != null && mCountDownView.getParent() != null) {
            mCountDownView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetControllerUi();
        // Clears the shared ClipManager state along with the controls.
        ClipManager.clear();
    }


    public void showLogoMaskIfNeeded() {
        // A watermark position of 0 means no mask, and small mode never shows one.
        if (mWaterMarkPos != 0 && (mInnerPlayer == null || mInnerPlayer.isFullScreen())) {
            if (useBSPLogoMask()) {
                setLogoProperty();
            } else {
                rePositionLogoMask();
            }
        }
    }

    @Override
    protected void resetControllerUi() {
        DKLog.i(TAG, "resetControllerUi");
        super.resetControllerUi();
        mMenuFrame.removeAllViews();
        // Clearing mOnlineMenu stops widgetProcessKeyEvent from routing keys to a removed menu.
        mOnlineMenu = null;
        mSkipTailerShown = false;
        playerSkipAdView.setVisibility(GONE);
        leftVideoTipsView.setVisibility(GONE);
        mAdClickView.setVisibility(GONE);
        hidegotoBuyPrompt();
    }

    private void showgotoBuyPrompt() {
        DKLog.i(TAG, "showgotoBuyPrompt");
        // Hiding first keeps at most one prompt on screen. The backdrop is added before the
        // count-down, so in this RelativeLayout the count-down draws above it.
        hidegotoBuyPrompt();

        mVideoContainerBgView = new ImageView(mContext);
        mVideoContainerBgView.setImageResource(DrawableRes.playbill_win);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mVideoContainerBgView, bgLp);

        mCountDownView = new CountDownView(mContext);
        mCountDownView.setup(mContext.getString(StringRes.vp_press_ok_buy), 10);
        // When the count-down set up with 10 completes, it clears the try-failed flag, removes the
        // prompt and reports completion to the inner player.
        mCountDownView.setOnCompleteListener(new CountDownView.OnCompleteListener() {
            @Override
            public void takeAction() {
                if (mInnerPlayer instanceof PlayListPlayer) {
                    ((PlayListPlayer)mInnerPlayer).setTryFailedStatus(false);
                }
                hidegotoBuyPrompt();
                if (mInnerPlayer != null) {
                    mInnerPlayer.onCompletion();
                }
            }
        });
        mCountDownView.start();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mCountDownView, params);

        // The text size follows the current mode, 18 in full screen and 12 in small, as the
        // screen-mode switches also set it.
        if (mInnerPlayer != null) {
            if (mInnerPlayer.isFullScreen()) {
                mCountDownView.setTextSize(18);
            } else {
                mCountDownView.setTextSize(12);
            }
        }
    }

    private void hidegotoBuyPrompt() {
        DKLog.i(TAG, "hidegotoBuyPrompt");
        // Does nothing when no prompt is showing. The count-down is stopped before it is detached.
        if (mVideoContainerBgView != null) {
            removeView(mVideoContainerBgView);
            mVideoContainerBgView = null;
        }
        if (mCountDownView != null) {
            mCountDownView.stop();
            removeView(mCountDownView);
            mCountDownView = null;
        }
    }

    private String getProductCode() {
        // Returns the product name of the current play item. It is null when the inner player is
        // not a PlayListInnerPlayer or the item has no product.
        PlayListInnerPlayer player = null;
        if (mInnerPlayer instanceof PlayListInnerPlayer) {
            player = (PlayListInnerPlayer) mInnerPlayer;
        }

        if (player == null) {
            return null;
        }

        PlayItem playItem = player.getPlayItem();
        if (playItem != null && playItem.product != null) {
            return playItem.product.name;
        }
        return null;
    }

	@Override
    protected void showAdBuyTips() {
        // Nothing is shown without non-empty player_hints.
        if (mOnlineUri == null || mOnlineUri.getUrlInfo() == null || TextUtils.isEmpty(mOnlineUri.getUrlInfo().player_hints)) {
            return;
        }

        // Shows the hint with the product name, sized for the current mode, and records EventShow.
        playerSkipAdView.setVisibility(View.VISIBLE);
        playerSkipAdView.setTips(mOnlineUri.getUrlInfo().player_hints, getProductCode());
        playerSkipAdView.setFullScreen(isFullScreen());
        uploadStatistics("EventShow");
    }
}
