/*
 * Runs the full-screen playback UI for a TV video player. attachUri reads the online URI and its
 * extras and sets per-item flags for trial play, VIP media, coupon and single-purchase items.
 * handleKeyEvent, tick and onCompletion read those flags, so attachUri has to run before playback
 * callbacks. Remote keys pass through a fixed chain: ad handling, then shown overlays, then
 * per-key actions. Each playback tick checks clip bounds, the trial limit, tail-end skipping, the
 * recommendation and pre-sale panels, next-episode paywall tips and periodic position saving.
 * Purchase, coupon and login paths launch another screen or service and then finish the activity.
 */
package com.fenrerex.videoplayer.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.image.ImageLoader;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.PlayerConfig;
import com.fenrerex.videoplayer.vip.VipManager;
import com.fenrerex.videoplayer.core.InnerPlayer;
import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.diagnose.DiagnoseActivity;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.KidsVipMaskFragment;
import com.fenrerex.videoplayer.fragment.PlayControlListener;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.ClipManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.PlayProgressTracker;
import com.fenrerex.videoplayer.util.SkipTailerText;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.fenrerex.videoplayer.voice.VoicePrintMark;
import com.fenrerex.videoplayer.voice.operate.OperateClassifier;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.MediaCiInfoT;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.fenrerex.videoplayer.stats.StatisticsBundle;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.fenrerex.videoplayer.videobrain.VideoBrainManager;
import com.fenrerex.videoplayer.widget.PlayerEpisodeList2;
import com.fenrerex.videoplayer.widget.PlayerRecommandHR;
import com.fenrerex.videoplayer.widget.PlayerRecommend;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.fenrerex.videoplayer.widget.SofaFilmPreSaleView;
import com.miui.video.util.DKLog;
import com.miui.video.util.KeyEventHelper;
import com.miui.videoplayer.common.ErrorInfo;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.model.ResolutionInfo;
import com.miui.videoplayer.videoview.IVideoView;

import lib.common.device.DeviceInfo;
import tv.common.res.R;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullScreenVideoController extends OnlineVideoUIController implements PlayerRecommandHR.RecommandListener, PlayControlListener {
    /**
     * The left tip area has a title and a hint line and carries the buy, coupon and login prompts.
     * The right tip area is a single text used for the trial length and for buy hints during ads.
     * uploadStatistics reports the text of whichever one is visible.
     */
    protected ViewGroup leftTipContainer, rightTipContainer;
    protected TextView leftTipTitle, leftTipHint, rightTipText;
    protected ImageView vipImage;
    /**
     * Set only when the attached core player is an InnerPlayer. Throughout the class, a null value
     * is treated the same as being in full screen.
     */
    protected InnerPlayer screenContainer;
    private PlayerRecommandHR recommandList;
    /**
     * Makes the pre-sale panel show at most once. Both resetControllerUi and onDestroy clear it.
     */
    private boolean sofaPreSaleShown;
    private SofaFilmPreSaleView sofaPreSaleView;
    /**
     * Makes the skip-tail toast in tick show at most once until resetControllerUi clears it.
     */
    private boolean tailerToastShown;

    /**
     * attachUri clears this, so each newly attached item can prompt once.
     */
    private boolean bitStreamDegradePrompted;    //提示一次码率降级
    protected boolean isCouponPlay;   // 有电影券
    protected boolean isPayPlay;      // 单片付费
    protected String webAction; // 来自h5的指令
    /**
     * Parsed in attachUri from the "product_single_coupon_intent" extra. handleExchangeCoupon
     * launches it only when it is non-null.
     */
    protected Intent couponIntent;
    /**
     * Period in seconds for the periodic position save in tick, taken from the URL info. Zero or a
     * negative value turns the periodic save off.
     */
    private int savePosInterval;
    /**
     * elapsedRealtime of the last periodic save. onPrepared seeds it, so the first save waits one
     * full interval after preparation.
     */
    private long lastSavePosTime;

    /**
     * vp_id from an "exit" voice command. onPause passes it to saveHistory and then clears it, so
     * it applies to one pause only.
     */
    private String pendingVpId;

    /**
     * Both buttons are looked up in onFinishInflate and null-checked before each use, so a layout
     * without them still works.
     */
    private Button retryButton, diagnoseButton;

    /**
     * The constructors chain down to the three-argument form, which only defers to the superclass.
     */
    public FullScreenVideoController(Context context) {
        this(context, null);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PlayerRecommend recommend;
    /**
     * Set when the end-of-play recommendation panel is shown from tick, so that the panel appears
     * once. Every path that plays or clears the recommendation resets it.
     */
    private boolean recommendShown;
    PlayerRecommend.RecommendListener recommendListener = new PlayerRecommend.RecommendListener() {
        @Override
        public void onCountdownEnd(RecommendMediaInfo.MediaInfo mediaInfo) {
            if (null != recommandList)
                recommandList.release();

            if (null != mediaInfo && null != mVideoProxy) {
                saveHistory();
                StatisticsRecorder.trackRecommend("EventPlayRecommend", mediaInfo, "countdown_end", mOnlineUri);
                mVideoProxy.playRecommend(mediaInfo);
                recommend.hide();
                recommend.clearData();
                mDispRecommendTime = 0;
                recommendShown = false;
            }
        }
    };

    @Override
    public void onFinishInflate() {
        // The tip views, vipImage and mErrorTips are later used without null checks, so the
        // inflated layout is expected to contain them. recommandList and the two buttons are
        // null-checked elsewhere.
        super.onFinishInflate();

        leftTipContainer = findViewById(R.id.video_tips_left_container);
        leftTipTitle = findViewById(R.id.video_tips_left_1);
        leftTipHint = findViewById(R.id.video_tips_left_2);
        rightTipContainer = findViewById(R.id.video_tips_right_container);
        rightTipText = findViewById(R.id.video_tips_right);
        vipImage = findViewById(R.id.video_vip);
        mLogoMask = findViewById(R.id.logo_mask);
        mVideoBrainView = findViewById(R.id.video_brain_view);

        recommandList = findViewById(R.id.play_recommand_list);

        retryButton = findViewById(R.id.retry_btn);
        diagnoseButton = findViewById(R.id.diagnose_btn);

        recommend = findViewById(R.id.play_recommend);
        mAdTagTextView = findViewById(R.id.ad_tag_view);
    }

    private void uploadStatistics(String event) {
        // Picks the label for the event: the left hint text if the left area is visible, else the
        // right text if the right area is visible, else an empty string.
        uploadStatistics(event,
                leftTipContainer.getVisibility() == VISIBLE ? leftTipHint.getText().toString()
                        : rightTipContainer.getVisibility() == VISIBLE ? rightTipText.getText().toString() : "");
    }

    @Override
    public void OnEpisodeSelected(Episode episode) {
        super.OnEpisodeSelected(episode);
    }

    @Override
    public boolean OnVoiceMediaControl(String operate, Object... params) {
        DKLog.i("FSVideoController", "OnVoiceMediaControl: " + operate);
        // "seek" always returns true, even when there is no controller or UI group. params[0] must
        // be an Integer, or the cast throws.
        if ("seek".equalsIgnoreCase(operate)) {
            if (mController != null) {
                DKLog.i("FSVideoController", "OnVoiceMediaControl: seek " + params[0]);
                if (mPlayUIGroup != null) {
                    if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                        DKLog.i("FSVideoController", "OnVoiceMediaControl: mVideoBrainView.isShown");
                        mVideoBrainView.hide();
                    }
                    // The UI group is built lazily, so it is initialized before show() and
                    // getSeekBar() are used.
                    if (!mPlayUIGroup.isInitialized()) {
                        initPlayUIGroup();
                    }
                    mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                    mPlayUIGroup.getSeekBar().voiceSeekTo((Integer) params[0]);
                }
            }
            return true;
        }

        // "resume" only hides the video-brain view here and then still reaches the superclass call
        // at the end.
        if ("resume".equalsIgnoreCase(operate)) {
            if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                DKLog.i("FSVideoController", "OnVoiceMediaControl: mVideoBrainView.isShown");
                mVideoBrainView.hide();
            }
        } else {
            if (OperateClassifier.isVideoBrainCommand(operate)) {
                return handleVideoBrainVoiceCommand(operate, params);
            }
            // Matched case-sensitively, unlike the other names. params[0] must be an Intent. Its
            // vp_id is kept so that the history saved in onPause carries it.
            if ("exit".equals(operate)) {
                pendingVpId = ((Intent) params[0]).getStringExtra("vp_id");
                finishActivity();
                return true;
            }
            // The resolver maps the spoken command to a ResolutionInfo. A null result changes
            // nothing, but the command still counts as handled.
            if (OperateClassifier.isResolutionOperation(operate)) {
                ResolutionInfo info = ResolutionResolver.getInstance().resolve(mContext, mOnlineUri, mController, mVideoProxy, operate);
                if (info != null) {
                    onDefinitionSelect(info.resolution, info.isVip, info.needLogin);
                }
                return true;
            }
            // Returns false when voice marks are disabled, so the caller sees the command as not
            // handled. Otherwise a non-empty vp_id saves history under that id and adds a mark at
            // the current playback position.
            if ("vpmark".equalsIgnoreCase(operate)) {
                if (!PlayerConfig.voiceMarkEnabled) {
                    return false;
                }
                Intent intent = (Intent) params[0];
                final String vpId = intent.getStringExtra("vp_id");
                String vpName = intent.getStringExtra("vp_name");
                if (!TextUtils.isEmpty(vpId)) {
                    saveHistory(vpId);
                    int position = mVideoProxy.getPosition();
                    if (mPlayUIGroup != null) {
                        if (!mPlayUIGroup.isInitialized()) {
                            initPlayUIGroup();
                        }
                        if (mPlayUIGroup.getSeekBar() != null) {
                            mPlayUIGroup.getSeekBar().addMark(new VoicePrintMark(vpId, vpName, position));
                            mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                            // Focus and highlight run 100 ms after show() rather than straight
                            // after addMark.
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPlayUIGroup.getSeekBar().focusMark(vpId);
                                    mPlayUIGroup.getSeekBar().highlightMark(vpId);
                                }
                            }, 100);
                        }
                    }
                }
                return true;
            }
        }
        return super.OnVoiceMediaControl(operate, params);
    }

    @Override
    public void addVoicePrintMark(String vpId, String vpName, int position) {
        DKLog.i("FSVideoController", "addVoicePrintMark, " + vpId + ", " + vpName + ", " + position);
        if (mPlayUIGroup != null) {
            if (!mPlayUIGroup.isInitialized()) {
                initPlayUIGroup();
            }
            if (mPlayUIGroup.getSeekBar() != null) {
                mPlayUIGroup.getSeekBar().addMark(new VoicePrintMark(vpId, vpName, position));
                mPlayUIGroup.getSeekBar().setShowVociePrintMarkFlag(true);
            }
        }
    }

    @Override
    public void attachMediaPlayer(CorePlayer corePlayer, MediaPlayerControl controller) {
        super.attachMediaPlayer(corePlayer, controller);
        if (mCorePlayer instanceof InnerPlayer) {
            screenContainer = (InnerPlayer) mCorePlayer;
        }
    }

    @Override
    public void attachUri(BaseUri uri) {
        super.attachUri(uri);

        if (uri instanceof OnlineUri) {
            mOnlineUri = (OnlineUri) uri;
            mCurrentCi = mOnlineUri.getCi();
            // The display time is given in seconds and stored in milliseconds. For example,
            // recommend_disp_time 15 becomes 15000.
            mDispRecommendTime = mOnlineUri.getUrlInfo().recommend_disp_time * 1000;
            PlayUrlInfo playInfo = ((TvUriLoader) mCorePlayer.getUriLoader()).getPlayUrlInfo();

            // VIP media means fee "1" with trial_status "0" or "1". Trial play, below, narrows
            // this to trial_status "1" on an unpaid item that has a non-empty trial_length.
            mVipMedia = playInfo != null && "1".equalsIgnoreCase(playInfo.fee) && ("0".equalsIgnoreCase(playInfo.trial_status) || "1".equalsIgnoreCase(playInfo.trial_status));
            mTryPlay = false;
            if (!mOnlineUri.isPaid() && playInfo != null && "1".equalsIgnoreCase(playInfo.fee) && "1".equalsIgnoreCase(playInfo.trial_status)) {
                String tryLength = playInfo.trial_length;
                if (tryLength != null && !tryLength.isEmpty()) {
                    // trial_length is parsed as seconds, for example "360". enterFullScreen later
                    // formats it as minutes and seconds.
                    mTryLenInSecond = Integer.valueOf(playInfo.trial_length);
                    mTryPlay = true;
                }
            } else if (mOnlineUri.isPaid()) {
                mPaid = true;
            }
            // These three are cleared before the extras are read, so an item without extras ends
            // up with none of them.
            isCouponPlay = false;
            isPayPlay = false;
            webAction = null;
            if (mOnlineUri.getExtra() != null) {
                // The string must equal "true" exactly. If the coupon intent string is not a valid
                // intent URI, the exception is only printed and couponIntent is left unchanged.
                if ("true".equals(mOnlineUri.getExtra().get("coupon_enable"))) {
                    isCouponPlay = true;
                    if (mOnlineUri.getExtra().get("product_single_coupon_intent") != null) {
                        try {
                            couponIntent = Intent.parseUri(mOnlineUri.getExtra().get("product_single_coupon_intent"), 0);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
                webAction = mOnlineUri.getExtra().get("action");
                // product_type "1" marks single-item payment. Any non-empty product_type also
                // changes how gotoBuy routes the purchase.
                if ("1".equals(mOnlineUri.getExtra().get("product_type"))) {
                    isPayPlay = true;
                }
            }

            DKLog.i("FSVideoController", "mWebAction:" + webAction);

            // A water-mark position of 0 means no logo mask; see showLogoMaskIfNeeded.
            mWaterMarkPos = mOnlineUri.getWaterMarkPos();
            DKLog.i("FSVideoController", "mWaterMarkPos:" + mWaterMarkPos);
            fillData();
            resetControllerUi();
            cancelToastTip();

            bitStreamDegradePrompted = false;
            mPlayingTitle = mOnlineUri.getTitle();
            // Video type 0 from any source other than "1000" gets an episode suffix. For example,
            // title "Show" with ci "3" becomes "Show " plus the episode_suffix string formatted
            // with 3. getCi() is parsed as an integer for the suffix.
            if (mOnlineUri.getVideoType() == 0 && !"1000".equalsIgnoreCase(mOnlineUri.getSource())) {
                mPlayingTitle += " " + mContext.getString(R.string.episode_suffix, Integer.valueOf(mOnlineUri.getCi()));
            }

            mErrorTips.setVisibility(GONE);
            if (null != retryButton)
                retryButton.setVisibility(GONE);
            if (null != diagnoseButton)
                diagnoseButton.setVisibility(GONE);
            mErrorTips.setVisibility(GONE);
            leftTipContainer.setVisibility(GONE);
            rightTipContainer.setVisibility(GONE);
            vipImage.setVisibility(GONE);

            // The loading view is given this app's own UID for its traffic statistics.
            if (null != mLoadingView) {
                String pkgName = mContext.getPackageName();
                int uid = DensityUtils.getUid(mContext, pkgName);
                mLoadingView.setTrafficStatsUid(uid);
            }

            savePosInterval = mOnlineUri.getUrlInfo().save_pos_interval;
        }
    }

    @Override
    public void attachVideoProxy(VideoProxy videoProxy) {
        super.attachVideoProxy(videoProxy);

        // The root tab code is copied only when the proxy and its play info both exist.
        if (videoProxy != null && videoProxy.getPlayInfo() != null) {
            setRootTabCode(videoProxy.getPlayInfo().getRootTabCode());
        }
    }

    /**
     * 需要根据播放状态以及加载状态去做判断
     */
    @Override
    public boolean canPause() {
        // Every condition must hold. Trial play, ads, live play and the H5 invoker whose Enter
        // finishes the activity each block pausing, as does any in-progress load, resolution
        // change or language change.
        return mController != null
                && mController.canPause()
                && !mIsVideoLoading
                && !mIsChangingResolution
                && !mIsChangingLanguage
                && !mTryPlay
                && !mController.isAdsPlaying()
                && !isLivePlay()
                && !isMaoyanH5();
    }

    @Override
    protected boolean canTryShowMenu() {
        // The menu is blocked during trial play, ads and that H5 invoker. For content type 2 that
        // still has to be paid for, it is blocked only while the left buy tip is shown. Assumes an
        // OnlineUri is attached whenever trial play is off.
        return !mTryPlay
                && (mOnlineUri.getContentType() != 2 || !shouldPay() || !leftTipContainer.isShown())
                && mController != null && !mController.isAdsPlaying()
                && !isMaoyanH5();
    }

    @Override
    protected boolean canSeekToStart() {
        // Seeking to the start needs full screen (or no container), no ad, no resolution or
        // language change, no trial play, and a controller that can seek backward.
        return !mIsChangingResolution
                && !mIsChangingLanguage
                && !mTryPlay
                && (screenContainer == null || screenContainer.isFullScreen())
                && mController != null
                && !isAdPlaying()
                && mController.canSeekBackward();
    }

    /**
     * Used by onCompletion. The recommendation list is always released. When the panel is visible,
     * its item is played and true is returned, and the caller then skips its own completion
     * handling.
     */
    public boolean playRecommendIfShown() {
        if (null != recommandList)
            recommandList.release();

        if (recommend.isShown()) {
            saveHistory();
            mVideoProxy.playRecommend(recommend.getMediaInfo());
            recommend.hide();
            recommend.clearData();
            mDispRecommendTime = 0;
            recommendShown = false;
            return true;
        }
        return false;
    }

    @Override
    public void enterFullScreen(boolean showPrompt) {
        super.enterFullScreen(showPrompt);

        setScreenMode(ScreenMode.FULLSCREEN);
        if (!isFocused()) {
            requestFocus();
        }

        DKLog.i("FSVideoController", "enterFullScreen: " + mPaid + ", " + mTryPlay);
        mPlayStartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        if (mScanLightStarted) {
            mScanLight.restart();
        }

        if (mPaid) {
            rightTipContainer.setVisibility(GONE);
        } else if (mTryPlay) {
            // For example, 330 s gives minute 5 and second 30 and uses the two-value string. 300 s
            // gives a zero second value and uses the minute-only string.
            int minute = mTryLenInSecond / 60;
            int second = mTryLenInSecond % 60;

            String string;
            if (second > 0) {
                string = getResources().getString(R.string.vp_player_try_see_duration2, minute, second);
            } else {
                string = getResources().getString(R.string.vp_player_try_see_duration, minute);
            }

            rightTipContainer.setVisibility(VISIBLE);
            rightTipText.setText(string);
        } else {
            vipImage.setVisibility(GONE);
            rightTipContainer.setVisibility(GONE);
        }
        if (mVipMedia) {
            showVipImage();
        }
        // Posted instead of called directly, so the progress check runs on a later pass of the UI
        // handler, after this method has finished.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressIfNeeded();
            }
        });

        if (null != mIqiyiAdController)
            mIqiyiAdController.notifyWindowSizeChanged();
    }

    @Override
    public void exitFullScreen(boolean animation) {
        DKLog.i("FSVideoController", "exitFullScreen");

        super.exitFullScreen(animation);

        if (screenContainer != null && screenContainer.isFullScreen()) {
            screenContainer.exitFullScreen(false);

            rightTipContainer.setVisibility(GONE);
            leftTipContainer.setVisibility(GONE);
            vipImage.setVisibility(GONE);

            mPlayStartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            if (mScanLightStarted) {
                mScanLight.restart();
            }

            mPlayUIGroup.hide();
            mMenuFrame.setVisibility(View.GONE);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressIfNeeded();
                }
            });

            if (null != mIqiyiAdController)
                mIqiyiAdController.notifyWindowSizeChanged();
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        DKLog.i("FSVideoController", "handleKeyEvent: " + e);

        // When playback is not in a normal playing state, this returns false. The key is then
        // reported as not handled, and no overlay or action below sees it.
        Boolean workHandled = processTopPriorityWork(e);
        if (workHandled != null) {
            DKLog.i("FSVideoController", "processTopPriorityWork, " + workHandled);
            return workHandled;
        }

        Boolean keyHandled = widgetProcessKeyEvent(e);
        if (keyHandled != null) {
            return keyHandled;
        }

        if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || e.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The OK actions below run only on an Enter click with no menu, UI group, video-brain
            // view, recommendation list, pre-sale view or recommendation panel on screen. The H5
            // invoker whose Enter finishes the activity skips that overlay check.
            if (KeyEventHelper.isEnterClick(e) &&
                    (((mOnlineMenu == null || mOnlineMenu.isMenuHidden()) && (mPlayUIGroup == null || !mPlayUIGroup.isShown())
                            && (mVideoBrainView == null || !mVideoBrainView.isShown())
                            && (recommandList == null || !recommandList.isShown())
                            && (sofaPreSaleView == null || !sofaPreSaleView.isShown())
                            && (recommend == null || !recommend.isShown()))
                            || (isMaoyanH5()))) {
                //处理有限时免费
                if (mTryPlay ||
                        (mOnlineUri.getContentType() == 2 && shouldPay() && leftTipContainer.isShown())
                        || isMaoyanH5()) {
                    DKLog.i("FSVideoController", "onEnterKeyEvent, mtryplay or tailer or maoyan");

                    // The branches are checked in priority order: the H5 invoker finishes the
                    // activity, then coupon exchange, then single-item purchase (through the
                    // pre-sale intent if there is one), then a visible left buy tip, then a buy
                    // hint shown during an ad. The click is reported even if no branch matched.
                    if (isMaoyanH5()) {
                        // 猫眼入口直接返回上一页
                        finishActivity();
                    } else if (isCouponPlay) {
                        handleExchangeCoupon();
                    } else if (isPayPlay) {
                        mBuyEntrance = "player_trailer";

                        if (!TextUtils.isEmpty(getSofaPovdIntent())) {
                            startSofaPovdIntent();
                            StatisticsRecorder.trackMediaEvent(mOnlineUri, "EventSofaPvodBuy");
                        } else {
                            gotoBuy();
                        }
                    } else if (leftTipContainer.getVisibility() == VISIBLE) {
                        mBuyEntrance = "player_trailer";
                        gotoBuy();
                    } else if (mController.isAdsPlaying() && rightTipContainer.getVisibility() == VISIBLE) {
                        DKLog.i("FSVideoController", "onEnterKeyEvent, try or trailer play but ad playing, buy movie");
                        mBuyEntrance = "player_ad";
                        gotoBuy();
                    }
                    uploadStatistics("EventClick");

                    return true;
                }

                // 处理广告购买点
                if (mController.isAdsPlaying() && rightTipContainer.getVisibility() == VISIBLE
                        || mOKAction == OK_BUY_MOVIE) {
                    DKLog.i("FSVideoController", "onEnterKeyEvent, buy movie");
                    mBuyEntrance = "player_ad";
                    gotoBuy();
                    uploadStatistics("EventClick");

                    return true;
                }

                // 处理开通VIP的按钮
                if (mOKAction == OK_BUY_VIP) {
                    DKLog.i("FSVideoController", "onEnterKeyEvent, buy vip");
                    buyXiaomiVipOnly();

                    return true;
                }

                // 处理登录
                if (mOKAction == OK_LOGIN) {
                    DKLog.i("FSVideoController", "onEnterKeyEvent, login");

                    // Starts login and finishes the player. The platform value goes into the login
                    // event as a string.
                    DensityUtils.startLogin(mActivity, DensityUtils.getLoginSource(), null);
                    finishActivity();
                    Map<String, String> map = new HashMap<>();
                    map.put("platform", DeviceInfo.getPlatform(AppContextHolder.getAppContext()) + "");
                    StatisticsRecorder.trackEvent("EventLoginAccount", map);
                    return true;
                }

                if (mOKAction == OK_TRY_WATCH_AFTER_LOGIN) {
                    DKLog.i("FSVideoController", "onEnterKeyEvent, play after login");
                    triggerTryWatchLogin();
                    return true;
                }
            }

            if (KeyEventHelper.centerPressed(e)) {
                // Live streams cannot be paused. The toast is skipped while an ad plays, and the
                // key is still consumed.
                if (isLivePlay()) {
                    if (!mController.isAdsPlaying()) {
                        ToastHelper.show(mContext.getString(R.string.live_play_cannot_pause));
                    }
                } else {
                    togglePause();
                    toggleFloatingAdView();
                }

                return true;
            }

            // In a full-screen container the key is consumed even when nothing acted on it.
            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || e.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Up and down open the episode list. Left or right (and page keys or F10/F11) open the
            // seek bar.
            if (tryShowEpisodeList(e))
                return true;
            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || e.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP || e.getKeyCode() == KeyEvent.KEYCODE_F10) {
            if (tryShowSeekBar(e))
                return true;
            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || e.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN || e.getKeyCode() == KeyEvent.KEYCODE_F11) {
            if (tryShowSeekBar(e))
                return true;
            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_MENU || e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
            if (tryShowMenu(e))
                return true;
            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_BACK || e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_SELECT || e.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
            // Back first leaves container full screen and reselects the container. Otherwise it
            // opens the recommendation list, if allowed, instead of leaving at once. A second Back
            // hides the list in widgetProcessKeyEvent.
            if (KeyEventHelper.isBackClick(e)) {
                if (null != screenContainer && screenContainer.isFullScreen()) {
                    exitFullScreen(false);
                    screenContainer.setContainerSelected(true);

                    return true;
                }

                if (null != recommandList && !recommandList.isShown()
                        && !recommandList.isShowBlocked()
                        && !mController.isAdsPlaying()
                        && !mTryPlay
                        && !isLivePlay()
                        && !isKetangH5()
                        && !isMaoyanH5()) {
                    if (mOnlineUri != null) {
                        // The list is reloaded on each Back, with whether a next episode exists,
                        // so it can offer "play next".
                        recommandList.loadData(mOnlineUri.getMediaId(), mOnlineUri.getCategory(), hasNextEpisode(mCurrentCi), this);
                    }
                    recommandList.setActivity(mActivity);
                    recommandList.show();
                    if (null != mVideoProxy) {
                        recommandList.setPlayInfo(mVideoProxy.getPlayInfo());
                    }
                    return true;
                }
            }

            if (null != screenContainer && screenContainer.isFullScreen())
                return true;
        }

        // False lets the key go on to the caller's default handling.
        return false;
    }

    /*
    * 推荐页出现时优先处理按键，返回null表示交由后续流程处理
    * */
    protected Boolean processTopPriorityWork(KeyEvent event) {
        // The ad controller is told whether the recommendation list is hidden. Floating ads get
        // the key only while the list is hidden.
        if (processIqiyiAdEvent(event, recommandList == null || !recommandList.isShown()))
            return true;

        if ((recommandList == null || !recommandList.isShown()) && processFloatingAdEvent(event))
            return true;

        // Null (continue) is returned only during normal playback: no loading background, no error
        // tips, and playback has started. Any other state gives false.
        if (inPlaybackState() && !isPlayLoadingBgShowing() && !mErrorTips.isShown() && mPlayingStart)
            return null;

        return false;
    }

    protected Boolean widgetProcessKeyEvent(KeyEvent event) {
        // Defaults to false (stop, not handled). null hands the key back to handleKeyEvent. The UI
        // group is checked first. When it is hidden, the menu, video-brain view, pre-sale view,
        // recommendation panel and recommendation list are tried in that order.
        Boolean result = false;
        if (mPlayUIGroup != null && mPlayUIGroup.isShown()) {
            if (mPlayUIGroup.isSeekBarShowing()) {
                if (!mPlayUIGroup.getSeekBar().hasFocus()) {
                    mPlayUIGroup.getSeekBar().requestFocus();
                }
                // Enter or Menu while the seek bar is not seeking is passed on, so the OK and menu
                // actions in handleKeyEvent still run.
                if (!mPlayUIGroup.getSeekBar().isSeeking()
                        && (KeyEventHelper.isEnterClick(event) || KeyEventHelper.isMenuClick(event))) {
                    result = null;
                }
                // A center press hides the UI group. During playback it is consumed. Otherwise the
                // earlier result stands, and a null result lets handleKeyEvent toggle pause and
                // resume play.
                if (KeyEventHelper.centerPressed(event)) {
                    mPlayUIGroup.hide();
                    if (mController != null && mController.isPlaying()) {
                        return true;
                    }
                }
            } else if (mPlayUIGroup.isEpisodeListShowing()) {
                if (!mPlayUIGroup.getEpisodeList().hasFocus()) {
                    mPlayUIGroup.getEpisodeList().focusCurrentEpisode();
                }
            } else if (mPlayUIGroup.isVarietyEpisodeListShowing()) {
                if (!mPlayUIGroup.getVarietyEpisodeList().hasFocus()) {
                    mPlayUIGroup.getVarietyEpisodeList().focusCurrentEpisode();
                }
            } else if (!mPlayUIGroup.hasShownChild()) {
                return null;
            }
        } else {
            if (mOnlineMenu != null && !mOnlineMenu.isMenuHidden()) {
                return mOnlineMenu.dispatchKeyEvent(event);
            }

            if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                if (mVideoBrainView.onKeyDown(event)) {
                    return true;
                }
                return null;
            }

            if (sofaPreSaleView != null && sofaPreSaleView.isShown()) {
                // Enter on the pre-sale view starts its purchase intent and finishes the player.
                // Any other key is passed on.
                if (KeyEventHelper.isEnterClick(event)) {
                    sofaPreSaleView.hide();
                    startSofaPovdIntent();
                    StatisticsRecorder.trackMediaEvent(mOnlineUri, "EventSofaPreSaleClick");
                    finishActivity();
                    return true;
                }
                return null;
            }

            if (recommend != null && recommend.isShown()) {
                if (KeyEventHelper.isBackClick(event)) {
                    recommend.hide();
                    return true;
                }
                // Enter on the recommendation panel plays the shown item with reason "user_click",
                // the same reset sequence as the countdown path. Back only hides the panel.
                if (KeyEventHelper.isEnterClick(event) && mVideoProxy != null && recommend.getMediaInfo() != null) {
                    saveHistory();
                    StatisticsRecorder.trackRecommend("EventPlayRecommend", recommend.getMediaInfo(), "user_click", mOnlineUri);
                    if (recommandList != null) {
                        recommandList.release();
                    }
                    mVideoProxy.playRecommend(recommend.getMediaInfo());
                    recommend.hide();
                    recommend.clearData();
                    mDispRecommendTime = 0;
                    recommendShown = false;
                    return true;
                }
                return null;
            }

            // While the recommendation list is visible, Back hides it and every other key returns
            // false.
            if (recommandList == null || !recommandList.isShown()) {
                return null;
            }
            if (KeyEventHelper.isBackClick(event)) {
                recommandList.hide();
                return true;
            }
        }
        return result;
    }

    @Override
    public void tick(int curPosition, int duration) {
        if (mController != null && mController.isAdsPlaying()) {
            return;
        }

        // In clip mode 2, passing the clip end (in seconds) jumps to the start of the next clip.
        // For example, the pair [120, 180] seeks to 120000 ms. With no next clip, the next item
        // plays.
        if (ClipManager.getClipMode() == 2) {
            int end = ClipManager.getClipEnd();
            if (end > 0 && curPosition > end) {
                int[] pair = ClipManager.getNextClip(curPosition);
                if (pair != null) {
                    DKLog.i("FSVideoController", "seek to next clip [" + pair[0] + ", " + pair[1] + "]");
                    mController.seekTo(pair[0] * 1000);
                } else {
                    DKLog.i("FSVideoController", "no clip.");
                    if (null != mVideoProxy)
                        mVideoProxy.playNext();
                }
            }
        }

        // Reaching the trial limit exits playback with a toast. None of the other checks run on
        // that tick.
        if (reachTryDuration(curPosition)) {
            DKLog.i("FSVideoController", "try duration reached. exit play");
            if (null != mVideoProxy)
                mVideoProxy.exitPlay(true);
            ToastHelper.show(mActivity.getString(R.string.try_play_complete));
        } else {
            int intervalTime = intervalToEnd(curPosition, duration);
            reachToPreloadNext(intervalTime);
            // Within 3000 ms of the end offset (when an end offset exists), the skip-tail toast
            // shows once while time remains. At zero or below, the next item plays, except for
            // source "80".
            if (intervalTime <= 3000 && mVideoProxy.getEndOffset() > 0) {
                if (!tailerToastShown && intervalTime > 0) {
                    DKLog.i("FSVideoController", "show skip tailer toast");
                    ToastHelper.show(SkipTailerText.getSkipTailerTip(mContext));
                    tailerToastShown = true;
                }

                if (intervalTime <= 0 && mOnlineUri != null && !"80".equals(mOnlineUri.getSource())) {
                    DKLog.i("FSVideoController", "endoffset reached");
                    if (null != mVideoProxy)
                        mVideoProxy.playNext();
                }
            } else if (isNearTrailerEnd(intervalTime) && !sofaPreSaleShown && isFromSofaCinema()) {
                showSofaPreSale();
                sofaPreSaleShown = true;
            } else if (reachRecommendDisplayTime(curPosition, intervalTime)
                    && !recommendShown
                    && recommend.hasData()
                    && recommend.getVisibility() != VISIBLE
                    && (recommandList == null || !recommandList.isShown())
                    && !isFromSofaCinema()) {
                StatisticsRecorder.trackRecommend("EventShowRecommend", null, null, mOnlineUri);
                recommend.show();
                recommendShown = true;
            } else if (!isLivePlay() && intervalTime <= 30000 && leftTipContainer.getVisibility() != VISIBLE && !mTryPlay
                    && mOnlineUri != null && !mOnlineUri.isPaid()
                    && (mOnlineUri.getVideoType() == 0 || mOnlineUri.getVideoType() == 1)) {
                Episode episode = null;
                if (mCorePlayer != null && mCorePlayer.getUriLoader() instanceof TvUriLoader) {
                    episode = ((TvUriLoader) mCorePlayer.getUriLoader()).nextEpisode();
                }

                if (episode instanceof OnlineEpisode) {
                    MediaCiInfoT.CiData ci = ((OnlineEpisode) episode).getCiData();
                    if (ci != null && 1 == ci.fee && ci.trial_status == 0 && mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().player_hints)) {
                        DKLog.d("FSVideoController", "tick: show vip tips");
                        leftTipContainer.setVisibility(VISIBLE);
                        leftTipTitle.setText(mContext.getString(R.string.vp_player_press_ok_buy, mContext.getString(R.string.buy)));
                        setPlayerHints(leftTipHint, mOnlineUri.getUrlInfo().player_hints);
                        mOKAction = OK_BUY_MOVIE;
                        uploadStatistics("EventShow");
                    }
                }
            }

            // 360000 ms means that at 6:00 of playback a signed-out viewer is sent to login.
            // Before then a login prompt is offered.
            checkTryWatchLogin(curPosition, 360000);

            preloadSeekPreviewIfNeeded(curPosition);

            // add for preload episodes
            preloadEpisodesIfNeeded();

            // With savePosInterval 30, the position is saved once more than 30000 ms have passed
            // since the last save, measured on the monotonic clock.
            if (savePosInterval > 0 && SystemClock.elapsedRealtime() - lastSavePosTime > (savePosInterval * 1000)) {
                savePlayPosition();
                lastSavePosTime = SystemClock.elapsedRealtime();
            }

            PlayProgressTracker.getInstance().onProgress(curPosition);
        }
    }

    /**
     * True only for pre-sale-source trailers with at most 10000 ms left.
     */
    private boolean isNearTrailerEnd(int intervalTime) {
        if (!isFromSofaCinema()) {
            return false;
        }

        return isTrailer() && intervalTime <= 10000;
    }

    @Override
    public void extraWorkOnPlayError(ErrorInfo err) {
        hideLogoMask();
        hideMgtvLoadingView();
        showRetryButton(err);
        showDiagnoseButton(err);
    }

    private void showRetryButton(final ErrorInfo errorInfo) {
        // Retry is offered only for retryable errors while mRetryCnt is 0 or 1, and never for live
        // play. From the third error, showDiagnoseButton takes over. onCompletion resets the
        // count.
        if (errorInfo != null && errorInfo.mCanRetry && null != retryButton && mRetryCnt < 2 && !isLivePlay()) {
            retryButton.setVisibility(VISIBLE);
            retryButton.requestFocus();
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DKLog.i("FSVideoController", "click retry button");
                    // The reported error string is "what, extra, extra2", with "null" standing in
                    // for an empty extra2.
                    String error = errorInfo.what + ", " + errorInfo.extra + ", " + (TextUtils.isEmpty(errorInfo.extra2) ? "null" : errorInfo.extra2);
                    Map<String, String> map = new HashMap<>();
                    map.put("errorInfo", error);
                    map.put("platform", DeviceInfo.getPlatform(AppContextHolder.getAppContext()) + "");
                    StatisticsRecorder.trackEvent("EventClickRetryBtn", map);
                    if (null != mVideoProxy) {
                        mVideoProxy.retry();
                        // The count goes up only when a proxy exists to retry. mShowTips is
                        // cleared for the retried attempt.
                        mRetryCnt++;
                        mShowTips = false;
                    }
                    retryButton.setVisibility(GONE);
                }
            });
        } else {
            DKLog.i("FSVideoController", "no need to retry");
        }
    }

    private void showDiagnoseButton(final ErrorInfo errorInfo) {
        // Shown once two retries have been used, so each error offers either retry or diagnose,
        // not both.
        if (errorInfo != null && null != diagnoseButton && mRetryCnt >= 2 && !isLivePlay()) {
            diagnoseButton.setVisibility(VISIBLE);
            diagnoseButton.requestFocus();
            diagnoseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DKLog.i("FSVideoController", "click diagnose button");
                    String error = errorInfo.what + ", " + errorInfo.extra + ", " + (TextUtils.isEmpty(errorInfo.extra2) ? "null" : errorInfo.extra2);
                    Map<String, String> map = new HashMap<>();
                    map.put("errorInfo", error);
                    map.put("platform", DeviceInfo.getPlatform(AppContextHolder.getAppContext()) + "");
                    StatisticsRecorder.trackEvent("EventClickDiagBtn", map);
                    Intent intent = new Intent(mContext, DiagnoseActivity.class);
                    intent.putExtra("errorFrom", errorInfo.what + "");
                    // For error what 601 the error code comes from extra2; for every other error
                    // it is extra as a string.
                    if (errorInfo.what == 601) {
                        intent.putExtra("errorCode", errorInfo.extra2);
                    } else {
                        intent.putExtra("errorCode", errorInfo.extra + "");
                    }

                    if (null != mOnlineUri)
                        intent.putExtra("source", mOnlineUri.getSource());
                    startActivity(intent);
                }
            });
        } else {
            DKLog.i("FSVideoController", "no need to diagnose");
        }
    }

    @Override
    public void onPlayingStart() {
        DKLog.i("FSVideoController", "onPlayingStart: " + mPlayingStart);

        if (isChangingResolution() && !mOnlineUri.isIqiyi()) {
            resetResolutionStatus();
            cancelToastTip();
            restoreMiPlayRate();
        }
        if (isChangingLanguage()) {
            resetLanguageStatus();
            restoreMiPlayRate();
        }

        // Set when playback started under an ad with the audio-logo check true. The logo is then
        // shown on the next start, once the main content plays.
        if (mShowAudioLogoDealyed) {
            if (showAudioLogoIfNeeded()) {
                mShowAudioLogoDealyed = false;
            }
            showDolbyVisionLogoIfNeeded();
        }
        if (mVideoProxy != null && !mVideoProxy.isAdPlaying()) {
            showLogoMaskIfNeeded();
        }
        hidePlayLoadingBg();
        hideMgtvLoadingView();
        if (mPlayingStart) {
            return;
        }
        mPlayingStart = true;

        prepareKidsVipMask();
        prepareRecommendDataIfNeeded();

        mErrorTips.setVisibility(GONE);
        if (null != retryButton)
            retryButton.setVisibility(GONE);
        if (null != diagnoseButton)
            diagnoseButton.setVisibility(GONE);
        // canShowVideoTip is a one-shot flag, so the tips are set up at most once until something
        // else re-enables it.
        if (canShowVideoTip) {
            showVideoTips();
            canShowVideoTip = false;
        }
        // The play-begin service is not started for trial play.
        if (mOnlineUri != null && !mTryPlay) {
            startPlayBeginService();
        }

        // If an ad is still playing, the audio-logo decision is deferred to the next start.
        // Otherwise logos and the menu tip appear 1000 ms later.
        if (mVideoProxy != null && mVideoProxy.isAdPlaying()) {
            mShowAudioLogoDealyed = ResolutionUtil.isDolbyAudioStream(mVideoProxy.getAudioStream());
        } else {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DKLog.i("FSVideoController", "onPlayingStart, showLogoIfNeeded");
                    showAudioLogoIfNeeded();
                    showDolbyVisionLogoIfNeeded();
                    showMenuTipIfNeeded();
                }
            }, 1000);
        }
    }

    @Override
    public void onPrepared(IVideoView mp) {
        super.onPrepared(mp);
        lastSavePosTime = SystemClock.elapsedRealtime();
    }

    private void startSofaPovdIntent() {
        // Parses and starts the pre-sale intent, then finishes. On a parse or launch failure the
        // exception is printed and the player stays open.
        try {
            String intentString = getSofaPovdIntent();
            if (!TextUtils.isEmpty(intentString)) {
                Intent intent = Intent.parseUri(intentString, 0);
                startActivity(intent);
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSofaPovdIntent() {
        if (mOnlineUri != null && mOnlineUri.getExtra() != null) {
            return mOnlineUri.getExtra().get("preSaleIntent");
        }
        return null;
    }

    private boolean isKetangH5() {
        return TextUtils.equals(getPlayInvoker(), "ketang_h5");
    }

    private boolean isMaoyanH5() {
        return TextUtils.equals(getPlayInvoker(), "maoyan_h5");
    }

    /*
     *  处理是否需要预购买
     */
    private void prepareKidsVipMask() {
        // Ads, a missing play info or a missing media id skip the mask.
        if (null == mVideoProxy || null == mVideoProxy.getPlayInfo() || mVideoProxy.isAdPlaying()) {
            return;
        }
        if (null == mOnlineUri || TextUtils.isEmpty(mOnlineUri.getMediaId())) {
            return;
        }

        Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
        // The mask appears when either the play info or the product marks the item for advance
        // purchase. Closing it exits the player.
        if (playInfo.isKidsVipPrepareBuy() || isKidsVipPrepareBuyProduct()) {
            DKLog.i("FSVideoController", "prepareKidsVipMaskIfNeeded loadData");
            StatisticsBundle statisticsBundle = generateStatisticsBundle(mOnlineUri, playInfo);
            statisticsBundle.setInvoker("fullscreen");

            showKidsVipMaskFragment(mOnlineUri.getMediaId(), statisticsBundle, new KidsVipMaskFragment.OnMaskListener() {
                @Override
                public void onClose() {
                    if (mVideoProxy != null) {
                        mVideoProxy.exit();
                    }
                }
            });
        }
    }

    private void prepareRecommendDataIfNeeded() {
        DKLog.i("FSVideoController", "prepareRecommendDataIfNeeded");

        //广播状态暂不需要推荐&收费节目
        if (null != mOnlineUri
                && null != recommandList
                && !mTryPlay
                && !isLivePlay()
                && !isKetangH5()) {
            // The list is loaded once per data set and then marked available, which is what lets
            // Back open it.
            if (!recommandList.isDataLoaded()) {
                recommandList.loadData(mOnlineUri.getMediaId(), mOnlineUri.getCategory(), hasNextEpisode(mCurrentCi), this);
            }
            recommandList.setAvailable(true);
        }

        // The end-of-play recommendation panel is used only without a container, when no next
        // episode follows and no jump on completion is due. In every other case stale panel data
        // is cleared.
        if (null != mOnlineUri
                && null == screenContainer
                && !hasNextEpisode(mCurrentCi)
                && !needJumpOnCompleted()
                && !isLivePlay()
                && !isKetangH5()
                && !isMaoyanH5()) {
            if (!recommend.hasData())
                recommend.loadData(mOnlineUri.getMediaId(), recommendListener);
            recommend.setAvailable(true);
        } else if (null != recommend && recommend.hasData()) {
            recommend.clearData();
        }
    }

    private boolean isFromSofaCinema() {
        return mOnlineUri != null && mOnlineUri.isFromSofaCinema();
    }

    private void showSofaPreSale() {
        // Any exception while inflating or filling the view is caught, so a failure here does not
        // interrupt tick.
        try {
            if (!isFromSofaCinema()) {
                return;
            }
            ViewStub preSaleStub = (ViewStub) findViewById(R.id.viewstub_sofa_film_buy);

            // The stub is inflated the first time. If it no longer has a parent, it is made
            // visible instead of being inflated again.
            if (preSaleStub.getParent() == null) {
                preSaleStub.setVisibility(VISIBLE);
            } else {
                preSaleStub.inflate();
            }

            sofaPreSaleView = findViewById(R.id.vp_sofa_film_buy_view_id);
            sofaPreSaleView.setData(mOnlineUri);
            sofaPreSaleView.show();

            StatisticsRecorder.trackMediaEvent(mOnlineUri, "EventSofaPreSaleShow");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the try-watch login prompt and trigger one-shot. resetControllerUi clears it.
     */
    private boolean tryWatchLoginShown = false;

    private void triggerTryWatchLogin() {
        // Clears the OK action so that a pending login prompt does not fire again, then starts
        // login and finishes.
        mOKAction = OK_NONE;
        tryWatchLoginShown = true;
        DKLog.i("FSVideoController", "triggerTryWatchLogin called!!!");
        DensityUtils.startLogin(mActivity, DensityUtils.getLoginSource(), null);

        StatisticsRecorder.trackPlayEvent(mOnlineUri, mVideoProxy, "EventLoginFreeWatchClick");

        finishActivity();
    }

    /**
     * Called once per item from onPlayingStart and skipped while an ad plays. It clears all tips
     * first, so only the prompt chosen below stays on screen.
     */
    private void showVideoTips() {
        DKLog.i("FSVideoController", "showVideoTips: " + isVipMember() + ", " + mVipMedia + ", " + mTryPlay + ", " + isPayPlay + ", " + isCouponPlay);

        if (null != mVideoProxy && mVideoProxy.isAdPlaying()) {
            DKLog.i("FSVideoController", "showVideoTips, ads playing");
            return;
        }
        leftTipContainer.setVisibility(GONE);
        rightTipContainer.setVisibility(GONE);
        vipImage.setVisibility(GONE);

        if (mVipMedia && isVipMember() && (screenContainer == null || screenContainer.isFullScreen())) {
            showVipImage();
        }

        // && binds tighter than ||: trial play, or content type 2 that must be paid for, or the
        // finishing H5 invoker.
        if (mTryPlay ||
                mOnlineUri.getContentType() == 2 && shouldPay()
                || isMaoyanH5()) {
            // Order of precedence: that H5 invoker gets the right tip, then coupon, then
            // single-item purchase, then the server's player hints. In the last case the show
            // event is sent even when no hint is displayed.
            if (isMaoyanH5()) {
                rightTipContainer.setVisibility(VISIBLE);
                rightTipText.setText(mContext.getString(R.string.vp_player_press_ok_buy, mContext.getString(R.string.buy_ticket)));
                uploadStatistics("EventShow");
            } else if (isCouponPlay) {
                leftTipContainer.setVisibility(VISIBLE);
                leftTipTitle.setText(mContext.getString(R.string.vp_player_press_ok_buy, mContext.getString(R.string.exchange)));
                setPlayerHints(leftTipHint, getResources().getString(R.string.vp_player_vip_tips2));
                uploadStatistics("EventShow");
            } else if (isPayPlay) {
                leftTipContainer.setVisibility(VISIBLE);
                leftTipTitle.setText(mContext.getString(R.string.vp_player_press_ok_buy, mContext.getString(R.string.buy)));
                setPlayerHints(leftTipHint, getResources().getString(R.string.vp_player_vip_tips3));
                uploadStatistics("EventShow");
            } else {
                //使用player_hints
                if (mOnlineUri != null
                        && mOnlineUri.getUrlInfo() != null
                        && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().player_hints)
                        && !isKetangH5()) {
                    leftTipContainer.setVisibility(VISIBLE);
                    leftTipTitle.setText(mContext.getString(R.string.vp_player_press_ok_buy, mContext.getString(R.string.buy)));
                    setPlayerHints(leftTipHint, mOnlineUri.getUrlInfo().player_hints);
                }
                uploadStatistics("EventShow");
            }
        }
    }

    /**
     * Applies only to viewers with an empty user id whose item has need_login_hints. Before
     * checkTime it shows a login prompt once, if no other OK action is pending. At or after
     * checkTime it starts login once. If the account lookup fails, the activity finishes.
     */
    private void checkTryWatchLogin(int curPosition, int checkTime) {
        boolean showLoginHint = mOnlineUri != null
                && mOnlineUri.getUrlInfo() != null
                && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().need_login_hints);

        try {
            if (TextUtils.isEmpty(AccountManager.getInstance().getUserId()) && showLoginHint) {
                if (curPosition >= checkTime) {
                    if (!tryWatchLoginShown) {
                        triggerTryWatchLogin();
                    }
                } else {
                    if (mOKAction == OK_NONE && !tryWatchLoginShown) {
                        mOKAction = OK_TRY_WATCH_AFTER_LOGIN;
                        DKLog.i("FSVideoController", "show try watch login prompt view");
                        showLeftVideoTip(mContext.getString(R.string.press_ok_to_login), mOnlineUri.getUrlInfo().need_login_hints);
                        StatisticsRecorder.trackPlayEvent(mOnlineUri, mVideoProxy, "EventLoginFreeWatchShow");
                    }
                }
            }
        } catch (Exception e) {
            //登录态异常时直接退出
            finishActivity();
        }
    }

    /**
     * Needs a non-empty "vip_icon" extra. The badge is loaded into vipImage and hidden again after
     * 6000 ms.
     */
    private void showVipImage() {
        if (null == mOnlineUri) {
            return;
        }
        Map<String, String> ext = mOnlineUri.getExtra();
        if (null == ext) {
            return;
        }

        String url = ext.get("vip_icon");

        if (TextUtils.isEmpty(url)) {
            return;
        }
        DKLog.d("FSVideoController", "showVipImage: " + url);
        ImageLoader.getInstance().load(vipImage, url, false);
        vipImage.setVisibility(VISIBLE);
        vipImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                DKLog.d("FSVideoController", "showVipImage: hide vip image");
                vipImage.setVisibility(GONE);
            }
        }, 6000);
    }

    @Override
    protected void hideLeftVideoTip() {
        // During trial play the left tip area is left as it is.
        if (!mTryPlay) {
            leftTipContainer.setVisibility(GONE);
        }
    }

    @Override
    protected void hideAdBuyTips() {
        if (rightTipContainer.getVisibility() == VISIBLE) {
            rightTipContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onBitStreamToDegrade(int level) {
        DKLog.i("FSVideoController", "onBitStreamToDegrade: " + level + ", " + bitStreamDegradePrompted);
        // Prompts at most once per item, never during trial play or ads.
        if (!bitStreamDegradePrompted && !mTryPlay && (mController == null || !mController.isAdsPlaying())) {
            bitStreamDegradePrompted = true;
            ToastHelper.show(mContext.getString(R.string.bitstream_degrade_prompt));
        }
    }

    @Override
    public void onCompletion(IVideoView mp) {
        DKLog.i("FSVideoController", "onCompletion");
        super.onCompletion(mp);
        mPlayingStart = false;
        mPlayLoadingBgShowing = false;
        mShowTips = true;
        mRetryCnt = 0;

        saveHistory();
        DKLog.i("FSVideoController", "onCompletion: isTryPlay: " + mTryPlay
                + ", isCouponPlay: " + isCouponPlay + ", isPayPlay:" + isPayPlay
                + ", mNeedBuyOnComplete: " + mNeedBuyOnComplete + ", mAllPlayCompleted: " + mAllPlayCompleted);
        // For trial play or payable content type 2: the H5 invoker checked by isKetangH5 does
        // nothing, coupon items exchange, and single-purchase items buy. Each of these returns.
        if (mTryPlay || (mOnlineUri != null && mOnlineUri.getContentType() == 2 && shouldPay())) {
            if (isKetangH5()) {
                return;
            }

            if (isCouponPlay) {
                handleExchangeCoupon();
                return;
            }

            if (isPayPlay) {
                mBuyEntrance = "player_trailer_end";
                if (!TextUtils.isEmpty(getSofaPovdIntent())) {
                    startSofaPovdIntent();
                    StatisticsRecorder.trackMediaEvent(mOnlineUri, "EventSofaPvodBuy");
                } else {
                    gotoBuy();
                }
                return;
            }

            // Finishes for the other H5 invoker when its web action is "finish". It does not
            // return, so the checks below still run.
            if (isMaoyanH5() && TextUtils.equals("finish", webAction)) {
                finishActivity();
            }

            // A non-member with a matching media type is sent to purchase if payment is still due,
            // otherwise the activity finishes.
            if (!isVipMember() && isMediaTypeMatched()) {
                if (shouldPay()) {
                    DKLog.i("FSVideoController", "onCompletion, shouldPay true");
                    mBuyEntrance = "player_trailer_end";
                    gotoBuy();
                } else {
                    DKLog.i("FSVideoController", "onCompletion, shouldPay false");
                    finishActivity();
                }
                return;
            }
        }

        if (mNeedBuyOnComplete) {
            mNeedBuyOnComplete = false;
            mBuyEntrance = "player_trailer_end";
            gotoBuy();
            return;
        }

        // At the end of all playback, a visible recommendation is played. Otherwise a completion
        // toast is shown and the activity finishes.
        if (mAllPlayCompleted) {
            mAllPlayCompleted = false;
            if (!playRecommendIfShown())
                handlePlayComplete();
        }
    }

    private void handlePlayComplete() {
        if (mCorePlayer != null) {
            // The toast says trial complete or play complete, depending on mTryPlay.
            int promptId = mTryPlay ? R.string.try_play_complete : R.string.play_complete;
            Toast.makeText(AppContextHolder.getAppContext(), promptId, Toast.LENGTH_SHORT).show();
            finishActivity();
        } else {
            DKLog.i("FSVideoController", "play complete");
            finishActivity();
        }
    }

    /**
     * Has two independent steps. The coupon intent is launched with the invoker extras added to
     * it, and the player finishes. Then, when the item was started without a detail page, a
     * service is also asked to run the exchange flow.
     */
    private void handleExchangeCoupon() {
        DKLog.d("FSVideoController", "exchangeCoupon");
        if (mContext != null && isCouponPlay && couponIntent != null) {
            if (mVideoProxy != null) {
                Player.PlayInfo info = mVideoProxy.getPlayInfo();
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getRootInvoker())) {
                        couponIntent.putExtra("invoker", "player_" + info.getRootInvoker());
                    }
                    // extra invoker info
                    if (!TextUtils.isEmpty(info.getInvokerExtraContent())) {
                        couponIntent.putExtra("invoker_extra_content", info.getInvokerExtraContent());
                    }
                }
            }
            DKLog.d("FSVideoController", "exchangeCoupon: " + couponIntent);
            startActivity(couponIntent);
            finishActivity();
        }

        if (mVideoProxy != null && mVideoProxy.getPlayInfo() != null &&
                mVideoProxy.getPlayInfo().mExtras != null &&
                "true".equalsIgnoreCase(mVideoProxy.getPlayInfo().mExtras.get("play_without_detailpage"))) {
            // The service is started only if an implementation of this action resolves.
            Intent intent = new Intent("com.fenrerex.home.video_ACTION");
            ComponentName activity = DensityUtils.resolveService(getContext(), intent);
            if (activity != null) {
                intent.setComponent(activity);
                intent.putExtra("subAction", "com.fenrerex.tvplayer.intent.voice.BUYVIP");
                if (mOnlineUri != null) {
                    intent.putExtra("mediaId", mOnlineUri.getMediaId());
                }
                if (mVideoProxy != null) {
                    Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
                    if (playInfo != null) {
                        if (!TextUtils.isEmpty(playInfo.getRootInvoker())) {
                            intent.putExtra("invoker", "player_" + playInfo.getRootInvoker());
                        }
                        // extra invoker info
                        if (!TextUtils.isEmpty(playInfo.getInvokerExtraContent())) {
                            intent.putExtra("invoker_extra_content", playInfo.getInvokerExtraContent());
                        }
                    }
                }
                intent.putExtra("exchangeCoupon", true);
                getContext().startService(intent);
            }
        }
    }

    @Override
    protected void buyXiaomiVipOnly() {
        super.buyXiaomiVipOnly();
        finishActivity();
    }

    @Override
    public void gotoBuy() {
        DKLog.d("FSVideoController", "gotoBuy");
        // The buy entrance is read and cleared, so each purchase reports the entrance set just
        // before it, and a later call without one sends null.
        final String buyEntrance = mBuyEntrance;
        mBuyEntrance = null;

        // Routes are tried in order. The H5 invoker checked by isKetangH5 just finishes. VIP
        // buy-ahead is checked for the next episode. Detail-page callers with a product get a
        // local broadcast. Items without a product use buildBuyIntent. Everything else goes to a
        // home-video service.
        if (isKetangH5()) {
            DKLog.d("FSVideoController", "gotoBuy, invoked by ketang h5 page");
            finishActivity();
            return;
        }
        // For VIP items the next episode is checked for advance purchase. If it qualifies, that
        // flow runs instead of a normal purchase.
        if (mOnlineUri.isXiaomiVip()) {
            UriLoader loader = mCorePlayer.getUriLoader();
            if (loader instanceof TvUriLoader) {
                OnlineEpisode ep = (OnlineEpisode) ((TvUriLoader) loader).nextEpisode();
                if (VipManager.getInstance().isBuyAhead(ep)) {
                    handleBuyAhead(ep, true);
                    finishActivity();
                    return;
                }
            }
        }

        if (invokeByPlayerDetailPage() && mOnlineUri != null && mOnlineUri.getExtra() != null
                && !TextUtils.isEmpty(mOnlineUri.getExtra().get("product_type"))) {
            DKLog.i("FSVideoController", "gotoBuy, invokeByPlayerDetailPage & has product");
            Intent intent = new Intent("com.videoplayer.action.DETAIL_ACTION");
            intent.putExtra("EVENT", "BUY");
            Bundle parms = new Bundle();
            parms.putString("mediaId", mOnlineUri.getMediaId());
            parms.putString("enter", buyEntrance);
            intent.putExtra("PARAMS", parms);
            sendLocalBroadcast(intent);
            finishActivity();
            return;
        }

        // A null from buildBuyIntent falls through to the service route below.
        if (mOnlineUri != null && mOnlineUri.getExtra() != null && TextUtils.isEmpty(mOnlineUri.getExtra().get("product_type"))) {
            // doesn't have product; buildBuyIntent has already launched the buy page.
            Intent intent = buildBuyIntent(buyEntrance);
            if (intent != null) {
                finishActivity();
                return;
            }
        }

        Intent intent = new Intent("com.fenrerex.home.video_ACTION");
        ComponentName activity = DensityUtils.resolveService(mActivity, intent);
        if (activity != null) {
            intent.setComponent(activity);
            // Without a detail page the service gets the voice purchase sub-action, with the
            // invoker and needbuy set.
            if (mVideoProxy != null && mVideoProxy.getPlayInfo() != null &&
                    mVideoProxy.getPlayInfo().mExtras != null &&
                    "true".equalsIgnoreCase(mVideoProxy.getPlayInfo().mExtras.get("play_without_detailpage"))) {
                if (mVideoProxy != null) {
                    Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
                    if (playInfo != null) {
                        if (!TextUtils.isEmpty(playInfo.getRootInvoker())) {
                            intent.putExtra("invoker", "player_" + playInfo.getRootInvoker());
                        }
                        // extra invoker info
                        if (!TextUtils.isEmpty(playInfo.getInvokerExtraContent())) {
                            intent.putExtra("invoker_extra_content", playInfo.getInvokerExtraContent());
                        }
                    }
                }

                intent.putExtra("subAction", "com.fenrerex.tvplayer.intent.voice.BUYVIP");
                if (mOnlineUri != null) {
                    intent.putExtra("mediaId", mOnlineUri.getMediaId());
                    intent.putExtra("needbuy", true);
                }
                DKLog.d("FSVideoController", "gotoBuy: play_without_detailpage " + intent);
            } else {
                // With a detail page it gets the standard purchase sub-action and navigation path,
                // preferring the back media id when one is set.
                intent.putExtra("subAction", "com.fenrerex.tvplayer.intent.BUYVIP");
                if (mOnlineUri != null) {
                    if (!TextUtils.isEmpty(mOnlineUri.getBackMediaId())) {
                        intent.putExtra("mediaId", mOnlineUri.getBackMediaId());
                    } else {
                        intent.putExtra("mediaId", mOnlineUri.getMediaId());
                    }
                    intent.putExtra("episode", mOnlineUri.getCi());

                    intent.putExtra("invoker", "player");
                    intent.putExtra("title", mOnlineUri.getTitle());
                    if (mVideoProxy != null) {
                        Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
                        if (playInfo != null) {
                            //put path info
                            intent.putExtra("rootTab", playInfo.getRootTab());
                            intent.putExtra("tab", playInfo.getTab());
                            intent.putExtra("pos", playInfo.getPos());
                            intent.putExtra("path_long", playInfo.getPathLong());

                            if (!TextUtils.isEmpty(playInfo.getRootInvoker())) {
                                intent.putExtra("invoker", "player_" + playInfo.getRootInvoker());
                            }
                            // extra invoker info
                            if (!TextUtils.isEmpty(playInfo.getInvokerExtraContent())) {
                                intent.putExtra("invoker_extra_content", playInfo.getInvokerExtraContent());
                            }
                        }
                    }
                    if (mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().player_hints)) {
                        intent.putExtra("player", mOnlineUri.getUrlInfo().player_hints);
                    }
                    if (mOnlineUri != null) {
                        intent.putExtra("mediaid", mOnlineUri.getMediaId());
                        intent.putExtra("category", mOnlineUri.getCategory());
                    }
                    intent.putExtra("enter", buyEntrance);
                    DKLog.d("FSVideoController", "gotoBuy: play_with_detailpage " + intent.toUri(0));
                }
            }

            // A failed service start is only printed. The player still finishes below, as every
            // route through this method does.
            try {
                getContext().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finishActivity();
    }

    @Override
    protected void onAttachedToWindow() {
        DKLog.i("FSVideoController", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        DKLog.i("FSVideoController", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onAdsPlayStart(IVideoView mp, int itemId) {
        DKLog.i("FSVideoController", "onAdsPlayStart, adType: " + itemId);
        super.onAdsPlayStart(mp, itemId);
        hidePlayProgressView();
        hideUiController();
        leftTipContainer.setVisibility(GONE);
        rightTipContainer.setVisibility(GONE);

        if (mOnlineUri == null) {
            return;
        }
        if ("80".equals(mOnlineUri.getSource())
                && (mOnlineUri.isXiaomiVip() || itemId != 1)) {
            // 来源为80时，小米VIP或非类型1的广告不显示

        } else {
            // 显示广告购买提示
            showAdBuyTips();
        }
    }

    @Override
    public void onAdsPlayEnd(IVideoView mp, int itemId) {
        DKLog.i("FSVideoController", "onAdsPlayEnd, adType: " + itemId);
        super.onAdsPlayEnd(mp, itemId);
        // show progress
        showProgressIfNeeded();
        hideAdBuyTips();
    }

    @Override
    protected void showAdBuyTips() {
        if (mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().player_hints)) {
            rightTipContainer.setVisibility(VISIBLE);
            String tips = mOnlineUri.getUrlInfo().player_hints;
            setPlayerHints(rightTipText, tips);
            uploadStatistics("EventShow");
        }
    }

    @Override
    public void onResume() {
        DKLog.i("FSVideoController", "onResume");
        if (mCorePlayer != null && (screenContainer == null || screenContainer.isFullScreen())) {
            DKLog.i("FSVideoController", "onResume, fullscreen");
            if (mVideoBrainView != null) {
                mVideoBrainView.hide();
            }
            if (recommandList != null) {
                recommandList.hide();
            }
        }
    }

    @Override
    public void onPause() {
        DKLog.i("FSVideoController", "onPause");

        if (mOnlineUri != null && mController != null) {
            if (mVideoProxy != null && !mVideoProxy.isAdPlaying()) {
                DKLog.i("FSVideoController", "mCurPosition: " + mVideoProxy.getPosition() + ", mDuration: " + mVideoProxy.getDuration());
                saveHistory(pendingVpId);
            }
        }
        pendingVpId = null;
    }

    @Override
    public void onStop() {
        DKLog.i("FSVideoController", "onStop");
        hideLogoMask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DKLog.i("FSVideoController", "onDestory");
        resetControllerUi();
        ClipManager.clear();
        VideoBrainManager.getInstance().clear();
        if (recommandList != null) {
            recommandList.release();
        }
        if (recommend != null) {
            recommend.hide();
            recommend.clearData();
            mDispRecommendTime = 0;
            recommendShown = false;
        }
        if (sofaPreSaleView != null) {
            sofaPreSaleView.hide();
            sofaPreSaleShown = false;
        }
    }

    @Override
    protected void resetControllerUi() {
        DKLog.i("FSVideoController", "resetControllerUi");
        super.resetControllerUi();
        mMenuFrame.removeAllViews();
        mOnlineMenu = null;
        tailerToastShown = false;
        tryWatchLoginShown = false;
        hideLeftVideoTip();
        hideLogoMask();
        mOKAction = OK_NONE;
        if (recommend != null) {
            recommend.hide();
            recommendShown = false;
        }
        if (sofaPreSaleView != null) {
            sofaPreSaleView.hide();
            sofaPreSaleShown = false;
        }
        mLastPreloadPostion = -1;
    }

    @Override
    protected void showLeftVideoTip(String action, String content) {
        if (!mTryPlay) {
            leftTipContainer.setVisibility(VISIBLE);
            leftTipTitle.setText(action);
            leftTipHint.setText(content);
        }
    }

    /**
     * mWaterMarkPos 0 means no logo mask. The mask is placed only in full screen or without a
     * container.
     */
    public void showLogoMaskIfNeeded() {
        if (mWaterMarkPos != 0 && (screenContainer == null || screenContainer.isFullScreen())) {
            if (useBSPLogoMask()) {
                setLogoProperty();
            } else {
                rePositionLogoMask();
            }
        }
    }

    @Override
    public void onCpPluginInstallStart(String pluginType) {
        DKLog.i("FSVideoController", "onCpPluginInstallStart: " + pluginType);
        if (!mIsChangingResolution && !mIsChangingLanguage) {
            showPlayLoadingBg(BaseVideoUIController.LoadingStage.PLUGIN_INSTALL_START);
        }
    }

    @Override
    public void onCpPluginInstallEnd() {
        DKLog.i("FSVideoController", "onCpPluginInstallEnd");
        if (!mIsChangingResolution && !mIsChangingLanguage) {
            showPlayLoadingBg(BaseVideoUIController.LoadingStage.PLUGIN_INSTALL_END);
        }
    }

    @Override
    public void playFromBeginning() {
        showPlayFromBeginSeekBar();
    }

    @Override
    protected void hideUiController() {
        super.hideUiController();

        if (recommandList != null && recommandList.isShown()) {
            recommandList.hide();
        }
    }

    @Override
    public boolean supportSelectEpisode() {
        return true;
    }

    /*
     * 以下方法为接口实现方法
     * */
    @Override
    public void onPlayNextSelected() {
        DKLog.d("FSVideoController", "OnPlayNextSelected");
        if (recommandList != null && recommandList.isShown()) {
            recommandList.hide();
        }

        if (mOnlineUri != null && mCorePlayer != null) {
            List<Episode> list = mCorePlayer.getUriLoader().getEpisodeList();
            Episode next = null;
            if (list != null) {
                for (int i = 0; i < list.size() - 1; i++) {
                    Episode item = list.get(i);
                    if (mOnlineUri.getCi().equalsIgnoreCase(item.getCi())) {
                        next = list.get(i + 1);
                        break;
                    }
                }
            }

            OnEpisodeSelected(next);
        } else {
            DKLog.w("FSVideoController", "OnPlayNextSelected: wrong state !!!");
        }
    }

    @Override
    public void onPlayContinueSelected() {
        DKLog.d("FSVideoController", "OnPlayContinueSelected");
        if (recommandList != null && recommandList.isShown()) {
            recommandList.hide();
        }
        start();
    }

    @Override
    public void onPlayExitSelected() {
        DKLog.d("FSVideoController", "OnPlayExit");
        if (mVideoProxy != null) {
            if (recommandList != null && recommandList.isShown()) {
                recommandList.hide();
            }
            hideFloatingAdView();
            mVideoProxy.exit();
        }
    }

    @Override
    public PlayerEpisodeList2.EpisodeSelectedListener getOnEpisodeSelectedListener() {
        return this;
    }

    @Override
    protected void showKidsVipMaskFragment(String mediaId, StatisticsBundle statisticsBundle, KidsVipMaskFragment.OnMaskListener callback) {
        if (invokeByPlayerDetailPage()) {
            hideKidsVipMaskFragment();
            KidsVipMaskFragment fragment = KidsVipMaskFragment.newInstance(mediaId, statisticsBundle, "detailpage");
            fragment.setOnMaskListener(callback);

            if (isActivityActive()) {
                FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                fragment.showIn(fragmentManager);
            }

        } else {
            super.showKidsVipMaskFragment(mediaId, statisticsBundle, callback);
        }
    }

}
