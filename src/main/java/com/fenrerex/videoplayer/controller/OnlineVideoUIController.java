/*
 * Extends the base video UI controller for online media: paid, trial and vip checks, resolution,
 * HDR and audio-stream switching, language switching, a delayed sofa-logo overlay, ad handling,
 * voice commands, and play-start and watch-history intents sent to a home service. Menu and
 * episode-list callbacks arrive through the listener interfaces, are checked against mOnlineUri
 * and the vip state, and then drive mVideoProxy or mController. A stream or language switch sets
 * mIsChangingResolution, mIsChangingLanguage and mDolbyAction, and later player callbacks clear
 * them, so a second definition switch is ignored while one runs. Delayed UI work goes to
 * mUiHandler and a private handler, and onDestroy clears both.
 */
package com.fenrerex.videoplayer.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrerex.tvhome.model.DisplayItem;
import com.fenrerex.tvhome.model.Image;
import com.fenrerex.tvhome.model.ImageGroup;
import com.fenrerex.tvhome.launcher.ItemLauncher;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.ad.FloatingAdView;
import com.fenrerex.videoplayer.constant.DolbyAction;
import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.fragment.KidsVipMaskFragment;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.MediaCiInfoT;
import com.fenrerex.videoplayer.model.OnlineEpisode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.fenrerex.videoplayer.playlist.PlayListStatistics;
import com.fenrerex.videoplayer.plugin.PluginPlayerControl;
import com.fenrerex.videoplayer.stats.StatisticsBundle;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.ActDialogManager;
import com.fenrerex.videoplayer.util.BitstreamUtil;
import com.fenrerex.videoplayer.util.ClipManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.NetworkMonitor;
import com.fenrerex.videoplayer.util.PlayRateSupport;
import com.fenrerex.videoplayer.util.SkipTailerText;
import com.fenrerex.videoplayer.util.StringUtil;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.fenrerex.videoplayer.videobrain.DetectInfo;
import com.fenrerex.videoplayer.videobrain.OnDetectInfoLoadedListener;
import com.fenrerex.videoplayer.videobrain.OnPlayTimeLoadedListener;
import com.fenrerex.videoplayer.videobrain.OnTimesLoadedListener;
import com.fenrerex.videoplayer.videobrain.VideoBrainManager;
import com.fenrerex.videoplayer.videobrain.VideoBrainView;
import com.fenrerex.videoplayer.vip.VipManager;
import com.fenrerex.videoplayer.voice.ResolutionResolver;
import com.fenrerex.videoplayer.widget.CpLoadingView;
import com.fenrerex.videoplayer.widget.PlayerEpisodeList2;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.fenrerex.videoplayer.widget.PreviewSeekBar;
import com.fenrerex.videoplayer.widget.SofaFilmLogoView;
import com.fenrerex.videoplayer.widget.WatchClipView;
import com.fenrerex.videoplayer.widget.menu.DefinitionListener;
import com.fenrerex.videoplayer.widget.menu.DolbyListener;
import com.fenrerex.videoplayer.widget.menu.HdrListener;
import com.fenrerex.videoplayer.widget.menu.LanguageCodes;
import com.fenrerex.videoplayer.widget.menu.LanguageListener;
import com.fenrerex.videoplayer.widget.menu.MenuConfig;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import com.fenrerex.videoplayer.widget.menu.MenuItemPlayRateView;
import com.fenrerex.videoplayer.widget.menu.MenuListener;
import com.fenrerex.videoplayer.widget.menu.PlayRateItem;
import com.fenrerex.videoplayer.widget.menu.PlayRateListener;
import com.miui.video.util.DKLog;
import com.miui.video.util.KeyEventHelper;
import com.miui.videoplayer.ad.IMiTVAdController;
import com.miui.videoplayer.common.PlayRateController;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.middleware.Tv3DSettingImpl;
import com.miui.videoplayer.middleware.Tv3DSettingManager;
import com.miui.videoplayer.middleware.TvSettingImpl;
import com.miui.videoplayer.middleware.TvSettingManager;
import com.miui.videoplayer.model.LanguageInfo;
import com.miui.videoplayer.model.ResolutionInfo;
import com.miui.videoplayer.videoview.DuoKanVideoView;
import com.miui.videoplayer.videoview.IVideoView;

import lib.common.device.DeviceInfo;
import lib.common.device.PlatformInfo;
import lib.common.res.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract: subclasses decide when the menu may open and how the left tip and the ad buy tips are
 * drawn. isFullScreen returns true here, so each isFullScreen check in this class passes unless a
 * subclass overrides it.
 */
public abstract class OnlineVideoUIController extends BaseVideoUIController implements LanguageListener, PlayerEpisodeList2.EpisodeSelectedListener, DefinitionListener, HdrListener, PlayRateListener.Callback, DolbyListener {
    private static final String TAG = "OnlineVideoController";

    /**
     * Message code for the delayed sofa logo. It is the only code SofaLogoHandler acts on, and the
     * one that showSofaLogoIfNeeded and hideSofaLogo cancel with removeMessages.
     */
    private static final int MSG_SHOW_SOFA_LOGO = 49;

    /**
     * Minimum gap between two signal checks: 300000 ms, five minutes. onBufferingStart schedules
     * mWifiCheckTask only when more time than this has passed since mWifiCheckTime.
     */
    public static final long WIFI_CHECK_INTERVAL = 300000L;
    /**
     * Content type that marks a trailer. playNextEpisode stops before sending the SWITCH2EPISODE
     * intent for such an episode, needJumpOnCompleted tests it, and initPlayUIGroup sets
     * info.isTrailer from it; isPositive compares with 1 instead.
     */
    public static final int CONTENT_TYPE_TRAILER = 2;

    /**
     * Values for mOKAction, naming what a press of OK should start while a left tip is up. Here
     * only OK_BUY_VIP and OK_LOGIN are set, and each is paired with a 5000 ms task that hides the
     * tip and puts OK_NONE back.
     */
    protected static final int OK_NONE = 0;
    protected static final int OK_BUY_VIP = 1;
    protected static final int OK_LOGIN = 2;
    protected static final int OK_BUY_MOVIE = 3;
    protected static final int OK_TRY_WATCH_AFTER_LOGIN = 4;
    protected static final int OK_BUY_SOFA_FILM = 5;

    /**
     * Media in play. Almost every check reads it; tryShowMenu and initPlayUIGroup also write the
     * player's current resolution back into it when the two differ.
     */
    protected OnlineUri mOnlineUri;

    /**
     * Ci of the episode last handed to playNextEpisode.
     */
    protected String mCurrentCi;
    protected boolean mNeedBuyOnComplete;

    /**
     * Set when onDefinitionSelect asks mVideoProxy for a new definition. Cleared by
     * OnBitStreamChanged, onBitStreamChangeFailed, playNextEpisode or resetResolutionStatus. While
     * it is set, onDefinitionSelect ignores new requests and tryShowSeekBar will not open the seek
     * bar.
     */
    protected boolean mIsChangingResolution;
    /**
     * Set on every onLanguageSelected call. Cleared when the player reports the new stream, when
     * the switch fails, or, for sources other than isIqiyi, when buffering ends. It blocks the
     * seek bar and selects the language toast in OnBitStreamChanged.
     */
    protected boolean mIsChangingLanguage;
    /**
     * Which audio or HDR switch the pending resolution change belongs to. It affects wording only:
     * the switching and switched toasts, and the enable/disable plus feature name built in
     * showBitStreamToast. It returns to None once a switch ends, fails or is declined.
     */
    protected DolbyAction mDolbyAction = DolbyAction.None;

    /**
     * What OK should trigger now, one of the OK_ constants. The same delayed task that hides the
     * tip resets it to OK_NONE.
     */
    protected int mOKAction;
    /**
     * Passed to the floating ad view when that view is first bound.
     */
    private String mRootTabCode;
    /**
     * Latest mode from setScreenMode. It is null until then, and in that case every
     * is...ScreenMode predicate returns false.
     */
    private ScreenMode mScreenMode;
    /**
     * One-shot flags, all three cleared by resetControllerUi. The sofa logo, the episode-switch
     * tip and the next-page preload each happen at most once per media until the next reset.
     */
    private boolean mHasShownSofaLogo;
    private boolean hasShownLeftDownTip;
    private boolean hasPreloadNextUrl;

    /**
     * Set to player_vip when an unpaid episode is picked in OnEpisodeSelected.
     */
    protected String mBuyEntrance;
    protected boolean mPaid;
    protected boolean mVipMedia;

    protected boolean mIsFavor;
    /**
     * Length of the trial play in seconds. reachTryDuration multiplies it by 1000 to compare it
     * with positions in ms.
     */
    protected int mTryLenInSecond;
    /**
     * True during a trial play. It blocks the sofa logo, history saving and the episode list, and
     * it makes needJumpOnCompleted return true.
     */
    protected boolean mTryPlay;
    protected boolean mAllPlayCompleted;

    /**
     * Handler for MSG_SHOW_SOFA_LOGO, kept apart from mUiHandler so that its one message can be
     * cancelled without touching other posted work.
     */
    private SofaLogoHandler mUiControllerHandler;

    protected TextView mAdTagTextView;

    protected VideoBrainView mVideoBrainView;
    /**
     * Position in ms at which recommendations become due. A value of 0 or less makes
     * reachRecommendDisplayTime fall back to the media-length rule.
     */
    protected int mDispRecommendTime;

    /**
     * AHEAD_BUY intent that handleBuyAhead last started; only that path sets it.
     */
    protected Intent mUnlockIntent;

    /**
     * Reset to 0 whenever an episode is picked in OnEpisodeSelected.
     */
    protected int mRetryCnt;

    /**
     * Playback position in ms of the last seek-preview preload. -1 means none yet, so the first
     * eligible call always preloads.
     */
    protected int mLastPreloadPostion = -1;


    /**
     * Album id and source from setAlbumInfo. When not empty, they replace the uri's own id and
     * source in the PLAYBEGIN and history intents, so progress is filed under the album.
     */
    protected String mMediaType;
    protected String mAlbumMediaId;
    protected String mAlbumSource;

    /**
     * Built in the constructor, so showMgtvLoadingView and hideMgtvLoadingView can use it without
     * a null check. It is a child of this layout only while shown.
     */
    private CpLoadingView mCpLoadingView;

    /**
     * Created lazily by showFloatingAdView and reused afterwards. release keeps the object; only
     * releaseFloatingAdView also detaches it from this layout.
     */
    private FloatingAdView mFloatingAdView;

    /**
     * Ad controller loaded by reflection for source "80". attachUri releases it before each new
     * uri, and onDestroy releases it for good.
     */
    protected IMiTVAdController mIqiyiAdController;
    /**
     * Ad type from the last onAdsPlayStart; canShowActDialog requires it to be 1.
     */
    private int mAdType;

    /**
     * Filled from JSON by refreshLanguages. Both fields are reset to null at the start of every
     * refresh, so they stay null when the player returns no data.
     */
    protected List<LanguageInfo> mLanguageList;
    protected LanguageInfo mCurLanguage;

    /**
     * mWaterMarkPos 0 means no mask. Values 1 to 4 make rePositionLogoMask place mLogoMask at the
     * top-left, top-right, bottom-left or bottom-right of the picture.
     */
    protected ImageView mLogoMask;
    protected int mWaterMarkPos;

    /**
     * Menu built on the first menu key in tryShowMenu and kept afterwards. It is null before then,
     * so callers check it.
     */
    protected MenuListener mOnlineMenu;

    /**
     * True only when the play url info carries show_sofa_logo. A null uri or null url info counts
     * as false.
     */
    private boolean shouldShowSofaLogo() {
        boolean show = mOnlineUri != null && mOnlineUri.getUrlInfo() != null
            && mOnlineUri.getUrlInfo().show_sofa_logo;
        DKLog.i(TAG, "shouldShowSofaLogo show_sofa_logo: " + show);
        return show;
    }

    /**
     * Shows the sofa logo when MSG_SHOW_SOFA_LOGO arrives. It holds the controller only through a
     * WeakReference, so a message still in the queue does not keep the controller strongly
     * reachable.
     */
    private static class SofaLogoHandler extends Handler {
        private final WeakReference<OnlineVideoUIController> controllerRef;

        private SofaLogoHandler(OnlineVideoUIController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlineVideoUIController controller = controllerRef.get();
            switch (msg.what) {
                case MSG_SHOW_SOFA_LOGO:
                    controller.showSofaLogo();
                    break;
            }
        }
    }

    public OnlineVideoUIController(Context context) {
        this(context, null);
    }

    public OnlineVideoUIController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All constructors end here. The CP loading view and the sofa handler are built right after
     * the base class, so both exist before any callback can use them.
     */
    public OnlineVideoUIController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCpLoadingView = new CpLoadingView(mContext);
        mUiControllerHandler = new SofaLogoHandler(this);
    }

    /**
     * The activity dialog may show only when all of these hold: full screen, source "80", ad type
     * 1, a stored user id, and an account that is not vip. Every other case returns false.
     */
    private boolean canShowActDialog() {
        if (isFullScreen() && mOnlineUri != null && "80".equals(mOnlineUri.getSource())
            && mAdType == 1) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
                if (!AccountManager.getInstance().isVip()) {
                    DKLog.i(TAG, "canShowActDialog, iqiyi pre-ad & not vip");
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Posted 5000 ms after an ad starts. It checks canShowActDialog again when it runs, because
     * the account or screen state is read at that moment, not at posting time. It also needs a
     * FragmentActivity to host the dialog.
     */
    private Runnable mActDialogTask = new Runnable() {
        @Override
        public void run() {
            if (canShowActDialog()) {
                DKLog.i(TAG, "mActDialogTask, iqiyi pre-ad & not vip");
                if (mActivity instanceof FragmentActivity) {
                    ActDialogManager.getInstance().show((FragmentActivity) mActivity);
                    // While the dialog is up the ad buy tips are hidden, and they come back on
                    // dismiss, so the two never show together.
                    ActDialogManager.getInstance().setListener(new ActDialogManager.ActDialogListener() {
                        @Override
                        public void onShow() {
                            DKLog.i(TAG, "ActDialog show");
                            hideAdBuyTips();
                        }

                        @Override
                        public void onDismiss() {
                            DKLog.i(TAG, "ActDialog dismiss");
                            showAdBuyTips();
                        }
                    });
                    ActDialogManager.getInstance().showDialog();
                }

            }
        }
    };

    /**
     * Opens a recommended media's detail page by wrapping it in a DisplayItem with a details
     * intent target and handing it to ItemLauncher. A null media does nothing.
     */
    protected void launchDetailPage(RecommendMediaInfo.MediaInfo mi) {
        DKLog.i(TAG, "launchDetailPage, media: " + mi);
        if (mi != null) {
            DisplayItem def = new DisplayItem();
            // The media's detail page, as an item's target intent URI.
            def.target = "intent:#Intent;action=mitv.intent.action.MITV_VIDEO_DETAILS;S.id=" + mi.mediaid + ";end";
            def.id = mi.mediaid;
            ImageGroup group = new ImageGroup();
            def.images = group;
            // A poster is added only when both images and poster are present; otherwise the item
            // carries an empty image group.
            if (mi.images != null && mi.images.poster != null) {
                Image image = new Image(mi.images.poster.url);
                group.put("poster", image);
            }
            ItemLauncher.launch(mContext, def);
        }
    }

    /**
     * Tells the home video service that playback began. Nothing is sent when no service answers
     * the action. The resolved component is set so the intent is explicit.
     */
    protected void startPlayBeginService() {
        Intent intent = new Intent("com.fenrerex.home.video_ACTION");
        ComponentName componentName = DensityUtils.resolveService(getContext(), intent);
        if (componentName != null) {
            // Album values, when set, take priority over the uri's own id and source.
            String mediaId = TextUtils.isEmpty(mAlbumMediaId) ? mOnlineUri.getMediaId() : mAlbumMediaId;
            String source = TextUtils.isEmpty(mAlbumSource) ? mOnlineUri.getSource() : mAlbumSource;

            intent.setComponent(componentName);
            intent.putExtra("subAction", "com.fenrerex.tvplayer.intent.PLAYBEGIN");
            intent.putExtra("mediaId", mediaId);
            // The title comes from the core player's loader, falling back to the uri title when
            // there is no core player.
            intent.putExtra("mediaName", mCorePlayer != null ? mCorePlayer
                .getUriLoader().getTitle() : mOnlineUri.getTitle());
            intent.putExtra("episode", mOnlineUri.getCi());
            intent.putExtra("source", source);
            intent.putExtra("brain_remark", mOnlineUri.supportVideoBrain());

            DKLog.i(TAG, "send PLAYBEGIN: " + intent.toUri(0));
            // startService can throw, for example when the app is not allowed to start services.
            // The failure is only printed, so playback goes on.
            try {
                getContext().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDolbyAudioChanged(boolean enabled) {
        if (mOnlineUri == null) {
            return;
        }

        DKLog.i(TAG, "onDolbyChanged, enable: " + enabled);
        if (enabled) {
            if (mOnlineUri.isXiaomiVip()) {
                List<ResolutionInfo> list = mController.getSupportedResolutions();
                int curResolution = mController.getCurrentResolution();
                // Reads the current dynamic range off the current resolution in a fixed order:
                // DOLBY_VISION, then HDR10, then EDR, else SDR. A stream that matches more than
                // one test takes the first match.
                int dynamicRange = ResolutionUtil.isDolbyVisionStream(curResolution) ? ResolutionUtil.DOLBY_VISION
                    : ResolutionUtil.isHdr10Stream(curResolution) ? ResolutionUtil.HDR10
                    : ResolutionUtil.isEdrStream(curResolution) ? ResolutionUtil.EDR : ResolutionUtil.SDR;
                ResolutionInfo resolutionInfo = ResolutionUtil.selectResolution(curResolution, list, true,
                    dynamicRange);

                DKLog.i(TAG, "selectResolution, cur definition: " + curResolution + ", target resolution: " + resolutionInfo);
                if (resolutionInfo != null) {
                    // mDolbyAction must be set before onDefinitionSelect so the switching toast
                    // names the Dolby feature. It is cleared again when the switch is declined,
                    // ends or fails.
                    mDolbyAction = ResolutionUtil.hasDolbyAtmosStream(list) ? DolbyAction.SwitchDolbyAudioAtmosOn
                        : DolbyAction.SwitchDolbyAudioSurroundOn;
                    // auto switch to vip stream
                    onDefinitionSelect(resolutionInfo.resolution, resolutionInfo.isVip, resolutionInfo.needLogin);
                    // Saved even when onDefinitionSelect declines the switch, for example because
                    // the player is paused, the stream is not purchased, or login is needed.
                    PlayerPreference.getInstance().saveResolution(resolutionInfo.resolution);
                }
            } else {
                // Not vip: OK now leads to the vip purchase. The delayed task hides the tip and
                // gives OK back after 5000 ms.
                mOKAction = OK_BUY_VIP;
                showLeftVideoTip(mContext.getString(R.string.press_ok_to_buy), mContext.getString(R.string.vip_dolby));

                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLeftVideoTip();
                        mOKAction = OK_NONE;
                    }
                }, 5000L);
            }
        } else {
            List<ResolutionInfo> list = mController.getSupportedResolutions();
            int curResolution = mController.getCurrentResolution();
            // Turning off reads the saved dynamic-range preference rather than the current
            // stream's range, unlike the enable path.
            int dynamicRange = PlayerPreference.getInstance().getDynamicRangeType();
            ResolutionInfo resolutionInfo = ResolutionUtil.selectResolution(curResolution, list, false,
                dynamicRange);
            DKLog.i(TAG, "selectResolution, dynamicRangeType: " + dynamicRange + " cur definition: " + curResolution + ", target resolution: " + resolutionInfo);
            if (resolutionInfo != null) {
                mDolbyAction = ResolutionUtil.hasDolbyAtmosStream(list) ? DolbyAction.SwitchDolbyAudioAtmosOff
                    : DolbyAction.SwitchDolbyAudioSurroundOff;
                // auto switch to normal stream
                onDefinitionSelect(resolutionInfo.resolution, resolutionInfo.isVip, resolutionInfo.needLogin);
                PlayerPreference.getInstance().saveResolution(resolutionInfo.resolution);
            }
        }

        // The click is recorded whichever branch ran, including when no stream was found or the
        // buy tip was shown. Only a null uri skips it, through the early return.
        Map<String, String> statParams = new HashMap<>();
        statParams.put("enable_dolby", enabled ? "true" : "false");
        statParams.put("platform", "" + DeviceInfo.getPlatform(AppContextHolder.getContext()));
        StatisticsRecorder.recordEvent("EventClickDolbyMenu", statParams);
    }

    @Override
    public void onHDRChanged(int dynamicRange) {
        if (mOnlineUri == null || mController == null) {
            return;
        }

        List<ResolutionInfo> list = mController.getSupportedResolutions();
        int curResolution = mController.getCurrentResolution();
        boolean isDolbyAudioEnable = ResolutionUtil.isDolbyAudioStream(curResolution);

        DKLog.i(TAG, "onHDRChanged, dr: " + dynamicRange);
        // Any value above SDR is a request to turn a dynamic-range mode on; the else branch turns
        // it off.
        if (dynamicRange > ResolutionUtil.SDR) {
            if (mOnlineUri.isXiaomiVip()) {
                ResolutionInfo resolutionInfo = ResolutionUtil.selectResolution(curResolution, list, isDolbyAudioEnable, dynamicRange);
                DKLog.i(TAG, "selectResolution, cur definition: " + curResolution + ", target resolution: " + resolutionInfo);
                if (resolutionInfo != null) {
                    if (dynamicRange == ResolutionUtil.DOLBY_VISION) {
                        mDolbyAction = DolbyAction.SwitchDolbyVisionOn;
                    } else if (dynamicRange == ResolutionUtil.HDR10) {
                        mDolbyAction = DolbyAction.SwitchHDR10On;
                    } else {
                        // Any value above SDR that is neither DOLBY_VISION nor HDR10 is labelled
                        // as EDR.
                        mDolbyAction = DolbyAction.SwitchEDROn;
                    }
                    // auto switch to vip stream
                    onDefinitionSelect(resolutionInfo.resolution, resolutionInfo.isVip, resolutionInfo.needLogin);
                    PlayerPreference.getInstance().saveResolution(resolutionInfo.resolution);
                }
            } else {
                mOKAction = OK_BUY_VIP;
                showLeftVideoTip(mContext.getString(R.string.press_ok_to_buy), mContext.getString(R.string.vip_hdr));

                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLeftVideoTip();
                        mOKAction = OK_NONE;
                    }
                }, 5000L);
            }
        } else {
            ResolutionInfo resolutionInfo = ResolutionUtil.selectResolution(curResolution,
                    list, isDolbyAudioEnable, ResolutionUtil.SDR);
            DKLog.i(TAG, "selectCommonResolution, isDolbyAudioEnable:" + isDolbyAudioEnable +
                    " cur definition: " + curResolution + ", target resolution: " + resolutionInfo);
            if (resolutionInfo != null) {
                // The off label names the mode being left, read from the current stream, not from
                // the requested value.
                if (ResolutionUtil.isDolbyVisionStream(curResolution)) {
                    mDolbyAction = DolbyAction.SwitchDolbyVisionOff;
                } else if (ResolutionUtil.isHdr10Stream(curResolution)) {
                    mDolbyAction = DolbyAction.SwitchHDR10Off;
                } else {
                    mDolbyAction = DolbyAction.SwitchEDROff;
                }
                // auto switch to normal stream
                onDefinitionSelect(resolutionInfo.resolution, resolutionInfo.isVip, resolutionInfo.needLogin);
                PlayerPreference.getInstance().saveResolution(resolutionInfo.resolution);
            }
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
        DKLog.i(TAG, "onStarted called");
        clearUiAfterPlaying();
        if (mPlayUIGroup != null) {
            if (mPlayUIGroup.isShown()) {
                if (isFullScreen()) {
                    mPlayUIGroup.hide(true);
                } else {
                    mPlayUIGroup.hide();
                }
            }
        }
    }

    @Override
    public void onPrepared(IVideoView videoView) {
        super.onPrepared(videoView);
        DKLog.i(TAG, "onPrepared called");
        restorePlayRate();

        boolean fullScreen = isFullScreen();
        showSofaLogoIfNeeded(fullScreen);
    }

    /**
     * Shows the sofa logo. It inflates the ViewStub on first use and reuses the inflated view
     * afterwards. It then starts the animation and marks the logo shown, so showSofaLogoIfNeeded
     * will not schedule it again until resetControllerUi. An error is printed and leaves
     * mHasShownSofaLogo false.
     */
    private void showSofaLogo() {
        try {
            // A ViewStub has a parent only until it is inflated, because inflate replaces it in
            // the hierarchy. A parent therefore means the layout still has to be inflated.
            boolean hasSofaLogo = mSofaLogoViewStub.getParent() != null;
            SofaFilmLogoView logoView;
            if (!hasSofaLogo) {
                // the stub has already been inflated
                mSofaLogoViewStub.setVisibility(View.VISIBLE);
                logoView = findViewById(R.id.iv_sofa_film_logo_view);
            } else {
                View sofaLogoView = mSofaLogoViewStub.inflate();
                logoView = sofaLogoView.findViewById(R.id.iv_sofa_film_logo_view);
            }

            logoView.startAnimation();
            mHasShownSofaLogo = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean OnVoiceMediaControl(String action, Object... param) {
        DKLog.i(TAG, "OnVoiceMediaControl action: " + action);
        if ("playrate".equals(action)) {
            try {
                handlePlayRateByVoice((Intent) param[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return super.OnVoiceMediaControl(action, param);
    }

    @Override
    public void OnEpisodeSelected(Episode episode) {
        DKLog.i(TAG, "OnEpisodeSelected: " + episode);

        mShowTips = true;
        // Reset before the type check, so even an ignored non-online episode clears the retry
        // count and saves history.
        mRetryCnt = 0;
        saveHistory();

        if (!(episode instanceof OnlineEpisode)) {
            DKLog.i(TAG, "OnEpisodeSelected: igorne it !!!");
            return;
        }

        DKLog.i(TAG, "OnEpisodeSelected: " + episode.getCi());

        // Buy-ahead episodes are handled before the normal paid check, so they never reach gotoBuy
        // here.
        boolean isBuyAhead = VipManager.getInstance().isBuyAhead(episode);
        if (isBuyAhead) {
            handleBuyAhead(episode, false);
        } else {
            if (isEpisodePrepareBuy(episode)) {
                DKLog.i(TAG, "OnEpisodeSelected: need pay !!!");
                mBuyEntrance = "player_vip";
                // A paid episode picked from the "ketang_h5" invoker only gets a toast. A kids-vip
                // product still switches through playNextEpisode. Anything else goes to gotoBuy,
                // which does nothing in this class.
                if ("ketang_h5".equals(getPlayInvoker())) {
                    ToastHelper.showToast(mContext.getString(R.string.need_pay_first));
                } else if (isNextEpisodeKidsVip(episode)) {
                    playNextEpisode(episode);
                } else {
                    gotoBuy();
                }
            } else {
                if (isTheSameEpisode(episode)) {
                    DKLog.i(TAG, "OnEpisodeSelected: current playing");
                    ToastHelper.showToast(mContext.getString(R.string.play_episode_current_ci));
                } else {
                    playNextEpisode(episode);
                }
            }
        }

        // Recorded for every online episode, whether it played, led to a purchase, or was already
        // playing.
        StatisticsRecorder.recordEpisodeSelected(episode, mOnlineUri, mVideoProxy);
    }

    @Override
    public void OnBitStreamChanged(int bitStreamIndex) {
        DKLog.i(TAG, "OnBitStreamChanged: " + bitStreamIndex);

        mVideoProxy.setBitstream(bitStreamIndex);
        updateBitstreamLable(bitStreamIndex);

        start();
        if (isFullScreen()) {
            if (mIsChangingResolution) {
                // A labelled switch (mDolbyAction not None) uses the feature wording instead of
                // the plain bitstream wording.
                int res = mDolbyAction == DolbyAction.None ? R.string.bitstream_switched : R.string.dolby_stream_switched;
                showBitStreamToast(bitStreamIndex, res,
                    mController != null ? ResolutionUtil.isVipStream(bitStreamIndex, mController.getSupportedResolutions()) : false, 500);
            } else if (mIsChangingLanguage) {
                String content = mContext.getString(R.string.language_switched);
                showToastTip(content, 500);
            }
        }

        mIsChangingResolution = false;
        mIsChangingLanguage = false;
        mDolbyAction = DolbyAction.None;

        // Logos are refreshed after the flags are cleared, because the new stream may differ in
        // audio or picture format.
        showAudioLogoIfNeeded();
        showDolbyVisionLogoIfNeeded();
    }

    /**
     * Builds the switching or switched toast. For a labelled switch, the stream name becomes the
     * enable or disable text plus the feature name, and isVipStream is replaced by whether the
     * action is an on switch. The vip prefix and style are used only when that stream is vip and
     * the account is vip. Example: an off switch accepted by isDolbySwitch makes isVipStream
     * false, so the name uses the disable text and the plain style is used.
     */
    private void showBitStreamToast(int bitStreamIndex, int formatRes, boolean isVipStream, int duration) {
        String streamName;
        if (DolbyAction.isDolbySwitch(mDolbyAction)) {
            isVipStream = DolbyAction.isSwitchOn(mDolbyAction);
            String dolbyName = DolbyAction.isDolbyVision(mDolbyAction) ? getStringById(R.string.menu_dolby_vision)
                : DolbyAction.isHdr10(mDolbyAction) ? getStringById(R.string.menu_name_hdr10)
                : DolbyAction.isEdr(mDolbyAction) ? getStringById(R.string.menu_name_edr)
                : DolbyAction.isDolbyAtmos(mDolbyAction) ? getStringById(R.string.menu_dolby_atmos)
                : DolbyAction.isDolbySurround(mDolbyAction) ? getStringById(R.string.menu_dolby_surround) : "";
            streamName = getStringById(isVipStream ? R.string.vp_enable : R.string.vp_disable) + dolbyName;
        } else {
            streamName = BitstreamUtil.getBitstreamName(bitStreamIndex);
        }

        Context context = AppContextHolder.getContext();
        String content = context.getString(formatRes, streamName);
        boolean vipStyle = isVipStream && AccountManager.getInstance().isVip();
        showToastTip(vipStyle ? AppContextHolder.getContext().getString(R.string.vp_distinguished_member) + ", " + content : content,
            duration, vipStyle);
    }

    /**
     * From 5 s to 20 s into a multi-episode title, it preloads the next page of episodes once, and
     * from 15 s in full screen it shows the down-key tip once. Example: at 16000 both happen on
     * the first call. At 21000 neither happens, so a caller that first reports after 20 s gets
     * neither.
     */
    protected void reachToPreloadNext(int position) {
        if (position <= 20000 && position >= 5000) {
            if (isMultiEpisode()) {
                if (isFullScreen()) {
                    if (!hasShownLeftDownTip && position >= 15000) {
                        mLeftDownTip.setRelativePosition(this);
                        mLeftDownTip.setTip(R.string.tip_switch_epsode, "%", R.drawable.ic_guide_down);
                        mLeftDownTip.show();
                        hasShownLeftDownTip = true;
                    }
                }

                if (mVideoProxy != null && !hasPreloadNextUrl) {
                    mVideoProxy.preloadNextPage();
                    hasPreloadNextUrl = true;
                }
            }
        }
    }

    /**
     * True once a trial play reaches its length, but never while an ad plays. Example:
     * mTryLenInSecond 360 gives len 360000, so position 360000 or more returns true. With no
     * trial, len is 0 and the result is false.
     */
    protected boolean reachTryDuration(int position) {
        int len = (mTryPlay && !isAdPlaying()) ? (mTryLenInSecond * 1000) : 0;
        if (len > 0 && position >= len) {
            return true;
        }

        return false;
    }

    /**
     * With a configured time, it returns true from that position on: for time 60000, position
     * 59999 gives false and 60000 gives true. Without one, it returns true only for media of 11000
     * ms or shorter, whatever the position.
     */
    protected boolean reachRecommendDisplayTime(int position, int duration) {
        if (mDispRecommendTime > 0) {
            if (position < mDispRecommendTime) {
                return false;
            } else {
                return true;
            }
        } else {
            if (duration > 11000) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onAdsPlayStart(IVideoView mp, int adType) {
        mAdType = adType;
        mUiHandler.removeCallbacks(mActDialogTask);
        mUiHandler.postDelayed(mActDialogTask, 5000);
    }

    @Override
    public void onAdsPlayEnd(IVideoView mp, int adType) {
        DKLog.i(TAG, "onAdsPlayEnd");
        mUiHandler.removeCallbacks(mActDialogTask);

        ActDialogManager.getInstance().show((FragmentActivity) null);
        ActDialogManager.getInstance().setListener(null);
        ActDialogManager.getInstance().release();
    }

    @Override
    public void onAdsTimeUpdate(int ms) {
    }

    @Override
    public void onLanguageSelected(int languageId) {
        mIsChangingLanguage = true;

        if (mOnlineUri != null && mOnlineUri.isIqiyi()) {
            String langId = String.valueOf(languageId);
            // same as current language
            if (mCurLanguage != null && TextUtils.equals(mCurLanguage.id, langId)) {
                mIsChangingLanguage = false;
                return;
            }

            mVideoProxy.setLanguage(langId);
            // The name comes from mLanguageList, so refreshLanguages must have filled it. An
            // unknown id gives an empty name in the toast.
            showToastTip(mContext.getString(R.string.switching_language, getLanguageName(String.valueOf(languageId))), 0);
        } else {
            String lang = LanguageCodes.codes[languageId];
            DKLog.i(TAG, "onLanguageSelected: " + languageId + ", " + lang);
            mVideoProxy.setLanguage(lang);
        }

        resetControllerUi();
    }

    /**
     * Linear search of mLanguageList by id, returning an empty string when nothing matches. The
     * list must have been filled by refreshLanguages first.
     */
    protected String getLanguageName(String languageId) {
        for (LanguageInfo info : mLanguageList) {
            if (TextUtils.equals(info.id, languageId)) {
                return info.name;
            }
        }
        return "";
    }

    @Override
    public void onDefinitionSelect(int definition, boolean isVipStream, boolean needLogin) {

        DKLog.i(TAG, "onDefinitionSelect: " + definition + ", online definition: " + mOnlineUri.getResolution() + " , isVipStream = " + isVipStream);
        if (!mIsChangingResolution) {
            // The Dolby or HDR action holds only for the switch this call starts.
            DolbyAction dolbyAction = mDolbyAction;
            mDolbyAction = DolbyAction.None;
            // The comparison uses the uri's stored resolution, which tryShowMenu and
            // initPlayUIGroup keep in step with the player.
            if (definition != mOnlineUri.getResolution()) {
                if (isVipStream && !mVideoProxy.isVipPurchased()) {
                    mOKAction = OK_BUY_VIP;
                    showLeftVideoTip(mContext.getString(R.string.press_ok_to_buy), mContext.getString(R.string.vip_definition));

                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLeftVideoTip();
                            mOKAction = OK_NONE;
                        }
                    }, 5000L);
                } else if (needLogin && !mVideoProxy.isLoggedIn()) {
                    mOKAction = OK_LOGIN;
                    showLeftVideoTip(mContext.getString(R.string.press_ok_to_login), mContext.getString(R.string.login_continue_play));

                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOKAction = OK_NONE;
                            hideLeftVideoTip();
                        }
                    }, 5000L);
                } else {
                    // Checked after the purchase and login checks, so those tips still show while
                    // paused; the switch itself is refused until playback runs.
                    if (mController != null && !mController.isPlaying()) {
                        ToastHelper.showToast(mContext.getString(R.string.cannot_swith_bs_when_pause));
                        return;
                    }

                    // The flag and the label are set before the request, so OnBitStreamChanged or
                    // onBitStreamChangeFailed finds them whenever it arrives.
                    mIsChangingResolution = true;
                    mDolbyAction = dolbyAction;
                    mVideoProxy.setDefinition(definition);

                    if (isFullScreen()) {
                        int res = mDolbyAction == DolbyAction.None ? R.string.switching_bitstream : R.string.switching_dolby_stream;
                        showBitStreamToast(definition, res,
                            isVipStream, 0);
                    }
                    resetControllerUi();
                }
            }
        }
    }

    @Override
    public void onBitStreamChangeFailed(int reason) {
        mIsChangingResolution = false;
        mIsChangingLanguage = false;
        mDolbyAction = DolbyAction.None;
        cancelToastTip();
    }

    /**
     * Maps a failure reason to a toast shown for 3000 ms: 1 gives the switch-failed text, 2 the
     * not_dolby text, 3 the retry_success text and 4 the retry_failed text. Any other value keeps
     * the switch-failed text set first.
     */
    public void handleBitstreamChangeFailed(int reason) {
        String content = getResources().getString(R.string.vp_menu_play_rate_bitstream_switch_failed);
        switch (reason) {
            case 1:
                content = getResources().getString(R.string.vp_menu_play_rate_bitstream_switch_failed);
                break;
            case 2:
                content = getResources().getString(R.string.vp_menu_play_rate_not_dolby_failed);
                break;
            case 3:
                content = getResources().getString(R.string.vp_menu_play_rate_bitstream_retry_success);
                break;
            case 4:
                content = getResources().getString(R.string.vp_menu_play_rate_bitstream_retry_failed);
                break;
            default:
                break;
        }
        showToastTip(content, 3000);
    }

    /**
     * Each screen-mode predicate is false until setScreenMode has been called.
     */
    protected boolean isFullScreenMode() {
        return mScreenMode != null && mScreenMode == ScreenMode.FULLSCREEN;
    }

    protected boolean isWindowedScreenMode() {
        return mScreenMode != null && mScreenMode == ScreenMode.WINDOWED;
    }

    protected boolean isScrollWindowedScreenMode() {
        return mScreenMode != null && mScreenMode == ScreenMode.CEILING;
    }

    protected boolean isPlayListScreenMode() {
        return mScreenMode != null && mScreenMode == ScreenMode.PLAYLIST;
    }

    protected boolean isImmerseScreenMode() {
        return mScreenMode != null && mScreenMode == ScreenMode.IMMERSE;
    }

    /**
     * Records the mode and passes it on to the CP loading view, the floating ad and the loading
     * view, each only if it exists. Any mode other than full screen also hides the audio and video
     * format logos.
     */
    public void setScreenMode(ScreenMode screenMode) {
        DKLog.d(TAG, "screenMode: " + screenMode);
        mScreenMode = screenMode;

        if (mCpLoadingView != null) {
            mCpLoadingView.setScreenMode(screenMode);
        }

        if (mFloatingAdView != null) {
            mFloatingAdView.setScreenMode(screenMode);
        }

        if (mLoadingView != null) {
            mLoadingView.setScreenMode(screenMode);
        }

        if (mScreenMode != ScreenMode.FULLSCREEN) {
            // video control layers
            hideAVLogos();
        }
    }

    @Override
    public void exitFullScreen(boolean autoQuit) {
        super.exitFullScreen(autoQuit);
        hideSofaLogo();
    }

    @Override
    public void enterFullScreen(boolean autoQuit) {
        super.enterFullScreen(autoQuit);

        boolean fullScreen = true;
        showSofaLogoIfNeeded(fullScreen);
    }

    /**
     * Schedules the sofa logo 15000 ms ahead. Every condition must hold: full screen, a positive
     * title (content type 1), no trial, no ad playing, show_sofa_logo set, the logo not yet shown
     * for this media, and the player in a playback state.
     */
    protected void showSofaLogoIfNeeded(boolean fullScreen) {
        boolean adPlaying = mController != null ? mController.isAdsPlaying() : false;
        if (!fullScreen || !isPositive() || mTryPlay || adPlaying || !shouldShowSofaLogo() || mHasShownSofaLogo) {
            return;
        }

        if (!isInPlaybackState()) {
            return;
        }

        // Any earlier pending message is dropped first, so repeated calls restart the 15 s wait
        // instead of queueing two logos.
        mUiControllerHandler.removeMessages(MSG_SHOW_SOFA_LOGO);
        mUiControllerHandler.sendEmptyMessageDelayed(MSG_SHOW_SOFA_LOGO, 15_000);
    }

    /**
     * Cancels a pending logo and sets the stub to GONE; mHasShownSofaLogo is not touched.
     */
    protected void hideSofaLogo() {

        mUiControllerHandler.removeMessages(MSG_SHOW_SOFA_LOGO);
        mSofaLogoViewStub.setVisibility(GONE);
    }

    /**
     * When pausing is allowed, it releases the floating ad while the player is playing and offers
     * it while the player is paused. Without a controller nothing happens.
     */
    protected void toggleFloatingAdView() {
        if (mController == null) {
            return;
        }
        if (canPause()) {
            if (mController.isPlaying()) {
                hideFloatingAdView();
            } else {
                showFloatingAdView();
            }
        }
    }

    /**
     * Brings the episode list selection and the seek bar's bitstream label in line with
     * mOnlineUri. It does nothing before a uri is set.
     */
    protected void fillData() {
        if (mOnlineUri != null) {
            if (mPlayUIGroup.getEpisodeList() != null) {
                mPlayUIGroup.getEpisodeList().setSelected(mOnlineUri.getCi(), mOnlineUri.getMediaId());
            }

            // update bitstream label
            if (mPlayUIGroup.getSeekBar() != null) {
                mPlayUIGroup.getSeekBar().setResolution(mOnlineUri.getResolution());
            }
        }
    }

    /**
     * Copies media fields from the uri and entry-path fields from the play info into a new bundle.
     * Either argument may be null, and its fields are then left unset. The platform is filled
     * every time.
     */
    protected StatisticsBundle generateStatisticsBundle(OnlineUri onlineUri, Player.PlayInfo playInfo) {
        StatisticsBundle bundle = new StatisticsBundle();
        if (onlineUri != null) {
            bundle.setMediaId(onlineUri.getMediaId());
            bundle.setTitle(onlineUri.getTitle());
            bundle.setCi(onlineUri.getCi());
            bundle.setCategory(onlineUri.getCategory());
            bundle.setSource(onlineUri.getSource());
            bundle.setContentType(String.valueOf(onlineUri.getContentType()));
        }
        bundle.setPlatform(PlatformInfo.getInstance(AppContextHolder.getContext()).getPlatform());
        if (playInfo != null) {
            bundle.setMediaName(playInfo.getMediaName());
            bundle.setRootTab(playInfo.getRootTab());
            bundle.setTab(playInfo.getTab());
            bundle.setPath(playInfo.getPath());
            bundle.setPathLong(playInfo.getPathLong());
            bundle.setPos(playInfo.getPos());
            bundle.setInvoker(playInfo.getInvoker());
            bundle.setRootInvoker(playInfo.getRootInvoker());
            bundle.setInvokerExtraContent(playInfo.getInvokerExtraContent());
        }
        return bundle;
    }

    /**
     * True when no user id is stored and the url info asks for login, that is, need_login_hints is
     * not empty. saveHistory skips such plays.
     */
    private boolean isTryWatchLoginPlay() {
        boolean needlogin = mOnlineUri != null && mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().need_login_hints);
        return TextUtils.isEmpty(AccountManager.getInstance().getUserId()) && needlogin;
    }

    /**
     * True when the url info carries a vip purchase intent.
     */
    private boolean checkBuyVipIntent() {
        return mOnlineUri != null && mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().buy_mi_vip_intent);
    }

    /**
     * Both helpers give the same answer, and both return false without a controller.
     */
    private boolean isInPlaybackState() {
        return mController != null && mController.isInPlaybackState();
    }

    protected boolean inPlaybackState() {
        return mController != null && mController.isInPlaybackState();
    }

    /**
     * Reports a failed recognition. A paused player is resumed first, hiding the recognition view,
     * and then a type-specific not-found tip shows. The switch is case-sensitive, so an action in
     * other casing falls to the general not-found text.
     */
    private void sendRecognizeErrorResult(String type) {
        if (mController != null && !mController.isPlaying()) {
            if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                mVideoBrainView.hide();
            }

            DKLog.i(TAG, "sendRecognizeErrorResult: start");
            start();
        }

        int content = R.string.control_video_recg_not_found;
        switch (type) {
            case "recgPeople":
            case "recgInfo":
                content = R.string.control_video_recg_not_found_people;
                break;
            case "recgObject":
                content = R.string.control_video_recg_not_found_object;
                break;
            case "recgLocation":
                content = R.string.control_video_recg_not_found_location;
                break;
            case "findPeopleFirstAppearance":
            case "findLocationFirstAppearance":
                content = R.string.control_video_recg_not_found_first_appearance;
                break;
            case "findPeopleAllAppearance":
                content = R.string.control_video_recg_not_found_times;
                break;
            default:
                break;
        }
        ResolutionResolver.showRecognizeTip(content, -1);
    }

    /**
     * Routes a voice recognition command. Media without support get a tip and false. recgPeople,
     * recgInfo, recgObject and recgLocation start a recognition with params[0] as the type. The
     * first-appearance and all-appearance commands need the recognition view shown with a selected
     * name. searchScene takes params[0] as the scene. The method returns true only when a lookup
     * was started.
     */
    protected boolean handleVideoBrainVoiceCommand(String action, Object... params) {
        if (!isSupportVideoBrain()) {
            ResolutionResolver.showRecognizeTip(R.string.control_video_recg_not_support, -1);
            return false;
        }

        // Matching is case-insensitive here, but the action string is passed on unchanged and
        // later reaches the case-sensitive switch in sendRecognizeErrorResult.
        if (!"recgPeople".equalsIgnoreCase(action) && !"recgInfo".equalsIgnoreCase(action)
                && !"recgObject".equalsIgnoreCase(action) && !"recgLocation".equalsIgnoreCase(action)) {
            if (!"findPeopleFirstAppearance".equalsIgnoreCase(action)
                    && !"findLocationFirstAppearance".equalsIgnoreCase(action)) {
                if ("findPeopleAllAppearance".equalsIgnoreCase(action)) {
                    if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                        String name = mVideoBrainView.getSelectedItemName();
                        if (!TextUtils.isEmpty(name)) {
                            findAllAppearance(name, action);
                            return true;
                        }
                    }
                } else if ("searchScene".equalsIgnoreCase(action)) {
                    String scene = (String) params[0];
                    if (!TextUtils.isEmpty(scene)) {
                        findAppearance(scene, action, 0, 1);
                        return true;
                    }
                }
            } else {
                if (mVideoBrainView != null && mVideoBrainView.isShown()) {
                    String name = mVideoBrainView.getSelectedItemName();
                    if (!TextUtils.isEmpty(name)) {
                        findAppearance(name, action, 0, 1);
                        return true;
                    }
                }
            }
            // Reached when an appearance command has no shown view or no selected name, or when
            // the action is unknown.
            return false;
        }

        recognizeTarget(action, (String) params[0]);
        return true;
    }

    /**
     * Asks how many times the name appears in this media and episode, and shows that count in a
     * tip. An error reports not-found for the action.
     */
    private void findAllAppearance(String name, final String action) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        DKLog.i(TAG, "findAllAppearance: " + name);
        VideoBrainManager.getInstance().getTimes(mOnlineUri.getMediaId(), mOnlineUri.getCi(), name,
                new OnTimesLoadedListener() {
                    @Override
                    public void OnTimesLoaded(int times) {
                        DKLog.i(TAG, "OnTimesLoaded: " + times);
                        ResolutionResolver.showRecognizeTip(R.string.control_video_recg_find_times, times);
                    }

                    @Override
                    public void OnTimesLoadedError(int message) {
                        DKLog.d(TAG, "OnTimesLoaded error !!!");
                        sendRecognizeErrorResult(action);
                    }
                });
    }

    /**
     * Asks for the play time of an appearance and seeks there. The callers pass start 0 and count
     * 1.
     */
    private void findAppearance(String name, final String action, int start, int count) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        DKLog.i(TAG, "findAppearance: " + name + ", " + start + ", " + count);
        VideoBrainManager.getInstance().getPlayTime(mOnlineUri.getMediaId(), mOnlineUri.getCi(), start, count, name,
                new OnPlayTimeLoadedListener() {
                    @Override
                    public void OnPlayTimeLoaded(long playTime) {
                        DKLog.i(TAG, "OnPlayTimeLoaded: " + playTime);
                        // The seek happens only while the recognition view is still shown or when
                        // the command was a scene search, so a reply that arrives after the view
                        // closed does not move playback.
                        if ((mVideoBrainView != null && mVideoBrainView.isShown()) || "searchScene".equalsIgnoreCase(action)) {
                            if (mVideoBrainView != null) {
                                mVideoBrainView.hide();
                            }

                            if (mPlayUIGroup != null) {
                                // The seek bar is only reachable after initPlayUIGroup, so the
                                // group is built here on demand.
                                if (!mPlayUIGroup.isInitialized()) {
                                    initPlayUIGroup();
                                }
                                mPlayUIGroup.getSeekBar().seekToPosition((int) playTime);
                            }

                            start();
                        }
                    }

                    @Override
                    public void OnPlayTimeLoadedError(int message) {
                        DKLog.d(TAG, "OnPlayTimeLoadedError error !!!");
                        sendRecognizeErrorResult(action);
                    }
                });
    }

    /**
     * Loads detection data for a window around the current position, after attaching the
     * controller to the recognition view. Example: at 60000 ms the window runs from 59800 to
     * 62000. Nothing is requested without both the view and the controller.
     */
    private void recognizeTarget(final String action, String type) {
        if (mVideoBrainView != null && mController != null) {
            mVideoBrainView.attachMediaPlayerControl(mController);

            int curPos = mController.getCurrentPosition();

            DKLog.i(TAG, "recognizeTarget: " + curPos);

            VideoBrainManager.getInstance().getDetectInfo(mOnlineUri.getMediaId(), mOnlineUri.getCi(),
                    curPos - 200, curPos + 2000, type,
                    new OnDetectInfoLoadedListener() {

                        @Override
                        public void OnDetectInfoLoadedError(int message) {
                            DKLog.d(TAG, "OnDetectInfoLoadedError error !!!");
                            sendRecognizeErrorResult(action);
                        }

                        @Override
                        public void OnDetectInfoLoaded(DetectInfo info) {
                            markTargets(info, action);
                        }
                    });
        }
    }

    /**
     * Pauses on a recognized target. If the position left the detection's time range while the
     * reply was loading, a not-found tip shows instead. Otherwise the view gets the data. With a
     * selected item, playback pauses at that item's time and the view shows, and the loading view,
     * control group and menu are hidden.
     */
    private void markTargets(DetectInfo info, final String action) {
        if (info != null && mController != null) {
            int curPos = mController.getCurrentPosition();

            DKLog.i(TAG, "markTargets: 1 " + curPos);

            // not found
            if (curPos < info.getFirstTime() || curPos > info.getLastTime()) {
                DKLog.i(TAG, "markTargets: not found !!!");
                sendRecognizeErrorResult(action);
                return;
            }

            mVideoBrainView.setData(info, curPos, action);

            if (mVideoBrainView.getSelectedItem() != null) {
                // Time until the item appears. Example: item at 61000 and position 60000 give
                // 1000, so a paused player is started and paused again 1000 ms later. A value of 0
                // or less pauses at once.
                int delay = mVideoBrainView.getSelectedItemTime() - mController.getCurrentPosition();

                DKLog.i(TAG, "markTargets: 2 " + mController.getCurrentPosition() + ", " + delay);

                if (delay > 0) {
                    if (mController != null && !mController.isPlaying()) {
                        DKLog.i(TAG, "markTargets: start");
                        start();
                    }

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DKLog.i(TAG, "markTargets: 4 " + mController.getCurrentPosition());
                            pause();
                            DKLog.i(TAG, "markTargets: 5 " + mController.getCurrentPosition());
                            mVideoBrainView.show();
                        }
                    }, delay);
                } else {
                    pause();

                    DKLog.i(TAG, "markTargets: 3 " + mController.getCurrentPosition());
                    mVideoBrainView.show();
                }

                if (mLoadingView != null && mLoadingView.isShown()) {
                    DKLog.i(TAG, "markTargets: mLoadingView.isShown");
                    mLoadingView.hide();
                }

                if (mPlayUIGroup != null && mPlayUIGroup.isShown()) {
                    mPlayUIGroup.hide();
                }

                if (mOnlineMenu != null && mOnlineMenu.isShown()) {
                    DKLog.i(TAG, "markTargets: mOnlineMenu.isShown");
                    mOnlineMenu.hide();
                }
            } else {
                DKLog.i(TAG, "markTargets: not found type !!!");
                sendRecognizeErrorResult(action);
            }
        }
    }

    /**
     * Hook run when playback starts and when the player closes; here it only releases the floating
     * ad.
     */
    protected void clearUiAfterPlaying() {
        hideFloatingAdView();
    }

    @Override
    protected void resetControllerUi() {
        super.resetControllerUi();

        mHasShownSofaLogo = false;
        hasShownLeftDownTip = false;
        hasPreloadNextUrl = false;
    }

    /**
     * While playing a TvUriLoader title, it asks the episode list for its next page when the
     * loader says the current ci needs it. The UI group is built first if needed.
     */
    protected void preloadEpisodesIfNeeded() {
        if (inPlaybackState() && mOnlineUri != null && mPlayUIGroup != null && mCorePlayer != null && mCorePlayer.getUriLoader() instanceof TvUriLoader) {
            if (((TvUriLoader) mCorePlayer.getUriLoader()).needFetchNextPageOfEpisodes(mOnlineUri.getCi())) {
                if (!mPlayUIGroup.isInitialized()) {
                    initPlayUIGroup();
                }

                mPlayUIGroup.getEpisodeList().fetchNextPage(true);
            }
        }
    }

    /**
     * Preloads seek-preview data while playing, when no loading background, error tip or visible
     * seek bar is present. It loads at the current position when nothing was loaded yet or
     * playback is 5 minutes (300000 ms) from the last load. Example: after a load at 600000, the
     * next one happens at 900000 or later, or at 300000 or earlier.
     */
    protected void preloadSeekPreviewIfNeeded(int curPosMs) {
        if (inPlaybackState() && !isPlayLoadingBgShowing()) {
            if (mErrorTips != null && mErrorTips.isShown()) {
                return;
            }

            if (mOnlineUri != null) {
                if (mPlayUIGroup.getSeekBar() == null || !mPlayUIGroup.isSeekBarShowing()) {
                    // Math.abs lets a backward move of 5 minutes trigger a reload too.
                    if (mLastPreloadPostion < 0 || Math.abs(curPosMs - mLastPreloadPostion) >= 5 * 60 * 1000) {
                        if (!TextUtils.isEmpty(mVideoProxy.getSeekPreviewUrl())) {
                            if (!mPlayUIGroup.isInitialized()) {
                                initPlayUIGroup();
                            }
                            mPlayUIGroup.getSeekBar().setSeekPreviewUrl(mVideoProxy.getSeekPreviewUrl());
                            mPlayUIGroup.getSeekBar().seekPreviewTo(curPosMs);
                            mLastPreloadPostion = curPosMs;
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes the mask position to a system property as (mWaterMarkPos + 1000)|source; position
     * 2 and source "96" give "1002|96". With no mask position it writes "0". Any Throwable from
     * the write is only printed.
     */
    protected void setLogoProperty() {
        if (mWaterMarkPos != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(mWaterMarkPos + 1000);
            sb.append('|');
            if (mOnlineUri != null) {
                sb.append(mOnlineUri.getSource());
            }
            try {
                DKLog.i(TAG, "setLogoProperty " + sb.toString());
                DeviceInfo.setProperty("sys.miplayer.logo.handler", sb.toString());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            try {
                DKLog.i(TAG, "setLogoProperty default 0");
                DeviceInfo.setProperty("sys.miplayer.logo.handler", "0");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Writes "0" to the same property, as setLogoProperty does when there is no mask position.
     */
    protected void resetLogoProperty() {
        try {
            DKLog.i(TAG, "recoverLogoProperty default 0");
            DeviceInfo.setProperty("sys.miplayer.logo.handler", "0");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Places the image mask over the corner chosen by mWaterMarkPos, inside the area the picture
     * actually fills. It is skipped when useBSPLogoMask is true or when there is no mask position.
     * The picture is fitted to the display: full width when wider, full height when taller. The
     * full display is used when forced full screen, when the video size is unknown, or when the
     * aspect ratios match.
     */
    protected void rePositionLogoMask(boolean isFullscreen) {
        if (useBSPLogoMask()) {
            return;
        }

        if (mWaterMarkPos == 0) {
            return;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int realWidth = 0;
        int realHeight = 0;
        // When mController is not an IVideoView, realWidth and realHeight stay 0, so each margin
        // becomes half the display size.
        if (mController instanceof IVideoView) {
            boolean isForceFullScreen = false;
            if (mController instanceof PluginPlayerControl) {
                IVideoView vv = ((PluginPlayerControl) mController).getPluginVideoView();
                if (vv != null && vv instanceof DuoKanVideoView) {
                    isForceFullScreen = ((DuoKanVideoView) vv).isForceFullScreen();
                }
            } else if (mController instanceof DuoKanVideoView) {
                isForceFullScreen = ((DuoKanVideoView) mController).isForceFullScreen();
            }

            DKLog.i(TAG, "forceFullScreen: " + isForceFullScreen);
            if (!isForceFullScreen) {
                int vvWidth = ((IVideoView) mController).getVideoWidth();
                int vvHeight = ((IVideoView) mController).getVideoHeight();
                if (vvWidth > 0 && vvHeight > 0) {
                    DKLog.i(TAG, "rePositionLogoMask, videoView size:" + width + "x" + height);

                    // Aspect test by cross-multiplying. Example: display 1920x1080 and video
                    // 1920x800 give 1920*1080 = 2073600 against 1920*800 = 1536000. The video is
                    // therefore wider, so realWidth is 1920 and realHeight is 800*1920/1920 = 800.
                    if (vvWidth * height > width * vvHeight) {
                        DKLog.i(TAG, "video too wide");
                        realWidth = width;
                        realHeight = vvHeight * width / vvWidth;
                    } else if (vvWidth * height < width * vvHeight) {
                        DKLog.i(TAG, "video too tall");
                        realHeight = height;
                        realWidth = vvWidth * height / vvHeight;
                    } else {
                        realWidth = width;
                        realHeight = height;
                    }
                } else {
                    realWidth = width;
                    realHeight = height;
                }
            } else {
                realWidth = width;
                realHeight = height;
            }
        }

        DKLog.i(TAG, "rePositionLogoMask, real video size[" + realWidth +
                    ", " + realHeight + "]");

        // The current layout params are edited in place, so the mask's parent must be a
        // RelativeLayout for this cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogoMask.getLayoutParams();
        if (mWaterMarkPos >= 1 && mWaterMarkPos <= 4) {
            // The params are reused from the previous media, so its corner is cleared first.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 0, 0);
        }
        if (mWaterMarkPos == 1) {
            mLogoMask.setImageResource(R.drawable.mosaic);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Each margin is half the unused space. With the example above, topMargin = (1080 -
            // 800) / 2 = 140 and leftMargin is 0.
            params.leftMargin = (width - realWidth) / 2;
            params.topMargin = (height - realHeight) / 2;
        } else if (mWaterMarkPos == 2) {
            mLogoMask.setImageResource(R.drawable.mosaic2);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.rightMargin = (width - realWidth) / 2;
            params.topMargin = (height - realHeight) / 2;
        } else if (mWaterMarkPos == 3) {
            mLogoMask.setImageResource(R.drawable.mosaic);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = (width - realWidth) / 2;
            params.bottomMargin = (height - realHeight) / 2;
        } else if (mWaterMarkPos == 4) {
            mLogoMask.setImageResource(R.drawable.mosaic2);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin = (width - realWidth) / 2;
            params.bottomMargin = (height - realHeight) / 2;
        }

        mLogoMask.setLayoutParams(params);
        mLogoMask.setVisibility(View.VISIBLE);

        // Windowed mode sizes the mask to 99 by 56 dp, written into the same params object after
        // setLayoutParams.
        if (!isFullscreen) {
            params.width = DensityUtils.dpToPx(mActivity, 99f);
            params.height = DensityUtils.dpToPx(mActivity, 56f);
        }
    }

    /**
     * Undoes whichever mask is in use: with useBSPLogoMask the property is reset, otherwise the
     * image view is hidden.
     */
    protected void hideLogoMask() {
        if (useBSPLogoMask()) {
            resetLogoProperty();
        } else {
            if (mLogoMask != null) {
                mLogoMask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClosed() {
        super.onClosed();
        DKLog.i(TAG, "onClosed called");
        clearUiAfterPlaying();
    }

    @Override
    public void onCompletion(IVideoView mp) {
        hideUiController();
    }

    /**
     * Hides the menu together with its frame, and the control group, each only if it is shown.
     */
    protected void hideUiController() {
        if (mOnlineMenu != null && mOnlineMenu.isShown()) {
            mMenuFrame.setVisibility(GONE);
            mOnlineMenu.hide();
        }

        if (mPlayUIGroup != null && mPlayUIGroup.isShown()) {
            mPlayUIGroup.hide();
        }
    }

    @Override
    public void onVideoLoadingStart(IVideoView mp) {
        super.onVideoLoadingStart(mp);

        if (mIqiyiAdController != null) {
            mIqiyiAdController.notifyVideoLoadingStart();
        }
    }

    @Override
    public void onBufferingStart(IVideoView videoView) {
        if (mOnlineUri != null && "96".equals(mOnlineUri.getSource())) {
            mBufferWithSpeed = false;
        } else {
            mBufferWithSpeed = true;
        }

        if (!isPlayLoadingBgShowing() && System.currentTimeMillis() - mWifiCheckTime > WIFI_CHECK_INTERVAL) {
            mUiHandler.postDelayed(mWifiCheckTask, 2000);
        }

        super.onBufferingStart(videoView);
    }

    @Override
    public void onBufferingEnd(IVideoView videoView) {
        super.onBufferingEnd(videoView);
        mUiHandler.removeCallbacks(mWifiCheckTask);

        if (mOnlineUri != null && !mOnlineUri.isIqiyi() && mIsChangingLanguage) {
            mIsChangingLanguage = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mIqiyiAdController != null) {
            mIqiyiAdController.release();
            mIqiyiAdController = null;
        }

        mUiControllerHandler.removeCallbacksAndMessages(null);
        releaseFloatingAdView();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Time of the last signal check that got a reading other than 1. It starts at 0, so the first
     * buffering may check.
     */
    long mWifiCheckTime;
    /**
     * Toasts and records a weak or missing signal. Example: rssi -90 gives the weak toast, -100
     * still counts as weak, -105 gives no signal, and -70 shows nothing. A reading of 1 is skipped
     * and does not update mWifiCheckTime, so the next buffering can check again.
     */
    Runnable mWifiCheckTask = new Runnable() {
        @Override
        public void run() {
            NetworkMonitor nm = NetworkMonitor.getInstance();
            int rssi = nm.getRssi();
            if (rssi != 1) {
                mWifiCheckTime = System.currentTimeMillis();
                if (rssi >= -100 && rssi < -80) {
                    ToastHelper.showToast(mContext.getString(R.string.wifi_signal_weak));
                    StatisticsRecorder.recordSignal(NetworkMonitor.SignalLevel.WEAK);
                } else if (rssi < -100) {
                    ToastHelper.showToast(mContext.getString(R.string.wifi_no_signal));
                    StatisticsRecorder.recordSignal(NetworkMonitor.SignalLevel.NO_SIGNAL);
                }
            }
        }
    };

    /**
     * Releases the floating ad but leaves it attached; releaseFloatingAdView also removes it from
     * this layout.
     */
    protected void hideFloatingAdView() {

        if (mFloatingAdView != null) {
            mFloatingAdView.release();
        }
    }

    protected void releaseFloatingAdView() {
        if (mFloatingAdView != null) {
            mFloatingAdView.release();
            removeView(mFloatingAdView);
        }
    }

    /**
     * Key handling while the floating ad shows and the menu is hidden: down focuses the ad, and
     * right opens it when possible. Returns true only when it took the key; any other key, or
     * right when the ad cannot open, returns false.
     */
    protected boolean processFloatingAdEvent(KeyEvent keyEvent) {
        if (mFloatingAdView != null && mFloatingAdView.isShown()) {
            if (KeyEventHelper.downPressed(keyEvent) && (mOnlineMenu == null || mOnlineMenu.isMenuHidden())) {
                mFloatingAdView.setFocus(true);
            } else if (KeyEventHelper.rightPressed(keyEvent) && (mOnlineMenu == null || mOnlineMenu.isMenuHidden())) {

                if (mFloatingAdView.canOpen()) {
                    mFloatingAdView.open();
                } else {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    protected boolean isAdPlaying() {
        return mController != null && mController.isAdsPlaying();
    }

    @Override
    protected boolean isLivePlay() {
        return mOnlineUri != null && mOnlineUri.isLive();
    }

    /**
     * Same episode when the ci values match, ignoring case. An empty ci never matches.
     */
    protected boolean isTheSameEpisode(Episode episode) {
        return mOnlineUri != null && episode != null && !TextUtils.isEmpty(episode.getCi()) && episode.getCi().equalsIgnoreCase(mOnlineUri.getCi());
    }

    /**
     * Kids media from sources other than isIqiyi use the kids vip flag; everything else uses
     * isXiaomiVip. Returns false without a uri.
     */
    protected boolean isVipMember() {
        if (mOnlineUri == null) {
            return false;
        }
        if (mOnlineUri.isKidsMedia() && !mOnlineUri.isIqiyi()) {
            return mOnlineUri.isKidsVip();
        } else {
            return mOnlineUri.isXiaomiVip();
        }
    }

    /**
     * True for an unpaid media with fee "1" and trial_status "0", from a source other than
     * isIqiyi, whose play info marks it as a kids vip product.
     */
    protected boolean isKidsVipPrepareBuyProduct() {
        if (mVideoProxy == null || mVideoProxy.getPlayInfo() == null || mOnlineUri == null || mOnlineUri.getUrlInfo() == null) {
            return false;
        }
        PlayUrlInfo urlInfo = mOnlineUri.getUrlInfo();
        boolean prepareBuy = "1".equalsIgnoreCase(urlInfo.fee) && "0".equalsIgnoreCase(urlInfo.trial_status) && !mOnlineUri.isPaid();

        return prepareBuy && !mOnlineUri.isIqiyi() && mVideoProxy.getPlayInfo().isKidsVipProduct();
    }

    /**
     * True when the episode needs purchase, its cp is not "80", and the play info marks a kids vip
     * product. The cast is reached only after isEpisodePrepareBuy has confirmed an OnlineEpisode.
     */
    protected boolean isNextEpisodeKidsVip(Episode episode) {
        if (!isEpisodePrepareBuy(episode)) {
            return false;
        }

        if ("80".equalsIgnoreCase(((OnlineEpisode) episode).getCp())) {
            return false;
        }

        return mVideoProxy != null && mVideoProxy.getPlayInfo() != null && mVideoProxy.getPlayInfo().isKidsVipProduct();
    }

    /**
     * product_type "1" in the uri extras. isProductVip checks "2" and isCouponPlay checks
     * coupon_enable "true"; a missing extras map gives false for all three.
     */
    protected boolean isProductPay() {
        return mOnlineUri != null && mOnlineUri.getExtra() != null && "1".equals(mOnlineUri.getExtra().get("product_type"));
    }

    protected boolean isProductVip() {
        return mOnlineUri != null && mOnlineUri.getExtra() != null && "2".equals(mOnlineUri.getExtra().get("product_type"));
    }

    protected boolean isCouponPlay() {
        return mOnlineUri != null && mOnlineUri.getExtra() != null && "true".equals(mOnlineUri.getExtra().get("coupon_enable"));
    }

    protected boolean isSupportVideoBrain() {
        return mOnlineUri != null && mOnlineUri.supportVideoBrain();
    }

    /**
     * Defaults to true when the play info has no should_pay value. It is false only when that
     * value is something other than "true" (case ignored) or when there is no video proxy.
     */
    protected boolean shouldPay() {
        boolean shouldPay = true;
        if (mVideoProxy != null) {
            Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
            if (playInfo != null && playInfo.mExtras != null) {
                String playFee = playInfo.mExtras.get("should_pay");
                shouldPay = TextUtils.isEmpty(playFee) || playFee.equalsIgnoreCase("true");
            }
        } else {
            return false;
        }

        return shouldPay;
    }

    /**
     * True when the loader lists more than one episode.
     */
    protected boolean isMultiEpisode() {
        return mCorePlayer != null && mCorePlayer.getUriLoader() != null && mCorePlayer.getUriLoader().getEpisodeList() != null &&
                mCorePlayer.getUriLoader().getEpisodeList().size() > 1;
    }

    /**
     * Needs purchase when the episode is an OnlineEpisode with ci data, the media is unpaid, and
     * either fee is 1 with trial_status 0 or the ci data is a vip-to-trailer item. The fee pair
     * and isVIPToTailer are alternatives inside the parentheses, and the unpaid check applies to
     * both.
     */
    protected boolean isEpisodePrepareBuy(Episode episode) {
        return episode instanceof OnlineEpisode && mOnlineUri != null && ((OnlineEpisode) episode).getCiData() != null && (((OnlineEpisode) episode).getCiData().fee == 1 &&
                ((OnlineEpisode) episode).getCiData().trial_status == 0 || MediaCiInfoT.isVIPToTailer(((OnlineEpisode) episode).getCiData())) && !mOnlineUri.isPaid();
    }

    /**
     * A TvUriLoader title has a next episode when more pages remain, or when the last listed
     * episode differs from the current one by ci or by media id. A list of one episode counts as
     * none.
     */
    protected boolean hasNextEpisode(String curCi) {
        if (mOnlineUri != null && mCorePlayer != null && mCorePlayer.getUriLoader() instanceof TvUriLoader) {
            if (((TvUriLoader) mCorePlayer.getUriLoader()).hasNextPageEpisodes()) {
                return true;
            } else {
                List<Episode> episodes = mCorePlayer.getUriLoader().getEpisodeList();
                if (episodes != null && episodes.size() > 1) {
                    Episode lastEpisode = episodes.get(episodes.size() - 1);
                    if (lastEpisode != null && lastEpisode instanceof OnlineEpisode && (!lastEpisode.getCi().equalsIgnoreCase(curCi) || !((OnlineEpisode) lastEpisode).getId().equalsIgnoreCase(mOnlineUri.getMediaId()))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Episode selection needs the video loaded, a play that is not live, and either more than one
     * episode or a variety title. It reads mOnlineUri and mCorePlayer rather than its argument.
     */
    protected boolean isSelectEpisodeEnable(OnlineUri onlineUri) {
        List<Episode> episodes = mCorePlayer.getUriLoader().getEpisodeList();
        int size = episodes != null ? episodes.size() : 0;

        return !mIsVideoLoading && !isLivePlay() && (size > 1 || mOnlineUri.isVariety());
    }

    /**
     * videoType 0 counts as a series; playNextEpisode and attachUri add an episode suffix to the
     * title for it.
     */
    protected boolean isSeries() {
        return mOnlineUri != null && mOnlineUri.getVideoType() == 0;
    }

    /**
     * videoType 2 matches every time; 1 and 0 match only during a trial play.
     */
    protected boolean isMediaTypeMatched() {
        return mOnlineUri != null && (mOnlineUri.getVideoType() == 2 || mTryPlay && (mOnlineUri.getVideoType() == 1 || mOnlineUri.getVideoType() == 0));
    }

    public boolean isTryOrTrailer() {
        return mTryPlay || isTrailer();
    }

    /**
     * True for trial plays and for any content type other than 1; saveHistory skips these.
     */
    public boolean isTryOrNoPositive() {
        return mTryPlay || !isPositive();
    }

    public boolean isPositive() {
        return mOnlineUri != null && mOnlineUri.getContentType() == 1;
    }

    public boolean isTrailer() {
        return mOnlineUri != null && mOnlineUri.getContentType() == 2;
    }

    @Override
    protected boolean isXiaomiVipStyle() {
        // Vip styling applies only when the proxy's cp is "80" and the account is vip.
        boolean isIqiyiCp = mVideoProxy != null ? "80".equals(mVideoProxy.getCp()) : false;
        return isIqiyiCp && AccountManager.getInstance().isVip();
    }

    /**
     * Fragments are used only while the host is a FragmentActivity that is neither finishing nor
     * destroyed.
     */
    protected boolean isActivityActive() {
        return mActivity instanceof FragmentActivity && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    /**
     * Detects a play started from the in-player detail page by a substring of the invoker; an
     * empty invoker gives false.
     */
    protected boolean invokeByPlayerDetailPage() {
        String invoker = getPlayInvoker();
        return !TextUtils.isEmpty(invoker) && invoker.contains("detailpage_in_player");
    }

    /**
     * Returns true in this class; subclasses may override it, and the isFullScreen checks in this
     * class depend on the result.
     */
    public boolean isFullScreen() {
        return true;
    }

    public boolean isChangingResolution() {
        return mIsChangingResolution;
    }

    protected void resetResolutionStatus() {
        mIsChangingResolution = false;
    }

    public boolean isChangingLanguage() {
        return mIsChangingLanguage;
    }

    protected void resetLanguageStatus() {
        mIsChangingLanguage = false;
    }

    public boolean isSwitching() {
        return mIsChangingLanguage || mIsChangingResolution;
    }

    public void setRootTabCode(String rootTabCode) {
        mRootTabCode = rootTabCode;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setAlbumInfo(String albumMediaId, String albumSource) {
        mAlbumMediaId = albumMediaId;
        mAlbumSource = albumSource;
    }

    public void setAllPlayCompleted(boolean allPlayCompleted) {
        mAllPlayCompleted = allPlayCompleted;
    }

    public void setIsFavor(boolean isFavor) {
        mIsFavor = isFavor;
    }

    public void setNeedBuyOnComplete(boolean needbuy) {
        mNeedBuyOnComplete = needbuy;
    }

    protected void rePositionLogoMask() {
        rePositionLogoMask(true);
    }

    /**
     * For media that support it, creates and binds the floating ad once and places it at the back
     * of this layout (index 0), filling it. It then sets a listener. The ad appears only when it
     * triggers while playback is paused.
     */
    protected void showFloatingAdView() {
        if (mOnlineUri != null && mOnlineUri.supportFloatingAd()) {
            if (mFloatingAdView == null) {
                mFloatingAdView = new FloatingAdView(mContext);
                mFloatingAdView.bind(mOnlineUri, mRootTabCode);
            }

            // Attached only when detached, so a second call does not add it twice.
            if (mFloatingAdView.getParent() == null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                mFloatingAdView.setLayoutParams(layoutParams);
                addView(mFloatingAdView, 0);
            }

            // A new listener is set on every call and replaces the previous one.
            mFloatingAdView.setListener(new FloatingAdView.AdEventListener() {
                @Override
                public void onAdTrigger() {
                    if (mController == null) {
                        DKLog.i(TAG, "showFloatingAdView: mController is null!!!");
                        return;
                    }

                    boolean isPlaying = mController.isPlaying();
                    DKLog.i(TAG, "showFloatingAdView: isPlaying = " + isPlaying);
                    if (!isPlaying) {
                        mFloatingAdView.show();
                    }
                }

                @Override
                public void onAdMessage(String message) {
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    DKLog.i(TAG, message);
                }
            });
        }
    }

    /**
     * Dismisses the mask fragment found by its tag. dismissAllowingStateLoss still works after the
     * activity's state has been saved.
     */
    protected void hideKidsVipMaskFragment() {
        if (isActivityActive()) {
            Fragment fragment = ((FragmentActivity) mActivity).getSupportFragmentManager()
                    .findFragmentByTag("KidsVipMaskFragment");
            if (fragment instanceof KidsVipMaskFragment) {
                ((KidsVipMaskFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Any earlier mask is dismissed first, so only one exists. The new fragment is shown only
     * while the activity is active; otherwise it is created and never shown.
     */
    protected void showKidsVipMaskFragment(String type, StatisticsBundle bundle, KidsVipMaskFragment.OnMaskListener listener) {
        hideKidsVipMaskFragment();
        KidsVipMaskFragment fragment = KidsVipMaskFragment.newInstance(type, bundle, null);
        fragment.setOnMaskListener(listener);
        if (isActivityActive()) {
            fragment.showIn(((FragmentActivity) mActivity).getSupportFragmentManager());
        }
    }

    /**
     * Logo and text are set on every call, but the view is added and shown only when it is not yet
     * attached, so a second call while it shows just updates the text.
     */
    public void showMgtvLoadingView(CharSequence text) {
        mCpLoadingView.setLogo(R.drawable.mgtvlogo);
        mCpLoadingView.setText(text);
        if (mCpLoadingView.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            addView(mCpLoadingView, layoutParams);
            mCpLoadingView.show();
        }
    }

    /**
     * Hides the loading view and detaches it from this layout.
     */
    public void hideMgtvLoadingView() {
        mCpLoadingView.hide();
        removeView(mCpLoadingView);
    }

    @Override
    public void attachUri(BaseUri uri) {
        // Any existing ad controller is released before a new uri. For source "80",
        // getIqiyiAdController then creates a new one.
        if (mIqiyiAdController != null) {
            mIqiyiAdController.release();
            mIqiyiAdController = null;
        }

        if (uri instanceof OnlineUri) {
            OnlineUri onlineUri = (OnlineUri) uri;
            String source = onlineUri.getSource();
            if ("80".equals(source)) {
                getIqiyiAdController();
                // The new ad controller is bound to the current view only when mController is an
                // IVideoView; otherwise it stays unbound.
                if (mIqiyiAdController != null && mController instanceof IVideoView) {
                    mIqiyiAdController.setVideoView((IVideoView) mController);
                }
            } else if ("96".equals(source)) {
                String title = onlineUri.getTitle();
                // For series titles the ci must parse as an integer, since Integer.valueOf throws
                // otherwise. Example: title T and ci "3" give T followed by the episode suffix for
                // 3.
                String name = onlineUri.getVideoType() == 0 && !"1000".equalsIgnoreCase(onlineUri.getSource())
                        ? title + " " + mContext.getString(R.string.episode_suffix, Integer.valueOf(onlineUri.getCi())) : title;
                showMgtvLoadingView(mContext.getString(R.string.mgtv_loading_text_fmt, name));
            }
        }
    }

    /**
     * Parses the url info's buy intent, adds entry and media extras, launches it through
     * ItemLauncher, and then returns it. Returns null when there is no buy intent or when parsing
     * or launching throws.
     */
    protected Intent buildBuyIntent(String type) {
        if (mOnlineUri == null || mOnlineUri.getUrlInfo() == null || TextUtils.isEmpty(mOnlineUri.getUrlInfo().buy_intent)) {
            return null;
        }

        try {
            Intent buyIntent = Intent.parseUri(mOnlineUri.getUrlInfo().buy_intent, 0);
            if (buyIntent != null) {
                buyIntent.putExtra("invoker", "player");

                buyIntent.putExtra("title", mOnlineUri.getTitle());

                if (mVideoProxy != null) {
                    Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();

                    if (playInfo != null) {
                        buyIntent.putExtra("rootTab", playInfo.getRootTab());
                        buyIntent.putExtra("tab", playInfo.getTab());
                        buyIntent.putExtra("pos", playInfo.getPos());
                        buyIntent.putExtra("path_long", playInfo.getPathLong());

                        if (!TextUtils.isEmpty(playInfo.getRootInvoker())) {
                            // A root invoker changes the invoker extra to player_ plus that value,
                            // replacing the plain "player" set above.
                            buyIntent.putExtra("invoker", "player_" + playInfo.getRootInvoker());
                        }

                        if (!TextUtils.isEmpty(playInfo.getInvokerExtraContent())) {
                            buyIntent.putExtra("invoker_extra_content", playInfo.getInvokerExtraContent());
                        }
                    }
                }

                buyIntent.putExtra("enter", type);
                buyIntent.putExtra("page_enter", "player_all");
                buyIntent.putExtra("mediaid", mOnlineUri.getMediaId());
                buyIntent.putExtra("category", mOnlineUri.getCategory());

                DKLog.d(TAG, "createBuyIntent: " + buyIntent.toUri(0));
                ItemLauncher.launch(mContext, buyIntent);
            }

            return buyIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Switches the proxy to the picked episode, resets the switch state and controller UI, and
     * builds the playing title. Trailer episodes stop there; otherwise, when the proxy is
     * playable, the home service is told about the switch.
     */
    private void playNextEpisode(Episode curEpisode) {
        if (curEpisode == null) {
            DKLog.i(TAG, "OnEpisodeSelected: igorne it !!!");
            return;
        }

        mCurrentCi = curEpisode.getCi();
        // The proxy is switched before the trailer check, so a trailer still becomes the proxy's
        // episode even though no SWITCH2EPISODE intent follows.
        mVideoProxy.setEpisode(curEpisode);
        cancelToastTip();
        mIsChangingResolution = false;
        resetControllerUi();

        mPlayingTitle = mOnlineUri.getTitle();

        if (mOnlineUri.getVideoType() == 0) {
            // videoType is SERIES
            mPlayingTitle = mPlayingTitle + " " + mContext.getString(R.string.episode_suffix, Integer.valueOf(curEpisode.getCi()));
        }

        // not to play trailer item
        OnlineEpisode episodeWrapper = (OnlineEpisode) curEpisode;
        if (episodeWrapper.getContentType() == CONTENT_TYPE_TRAILER) {
            return;
        }

        if (mVideoProxy.isPlayable()) {
            Intent intent = new Intent("com.fenrerex.home.video_ACTION");
            ComponentName cn = DensityUtils.resolveService(getContext(), intent);
            if (cn != null) {
                intent.setComponent(cn);
                intent.putExtra("subAction", "com.fenrerex.tvplayer.intent.SWITCH2EPISODE");
                if (mOnlineUri != null) {
                    intent.putExtra("mediaId", mOnlineUri.getMediaId());
                    intent.putExtra("episode", curEpisode.getCi());
                }

                try {
                    getContext().startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected String getPlayInvoker() {
        return (mVideoProxy != null && mVideoProxy.getPlayInfo() != null) ? mVideoProxy.getPlayInfo().getInvoker() : "";
    }

    /**
     * Asks the controller for the player type through invoke(2020). Returns 1 when no bundle comes
     * back or the bundle lacks the value.
     */
    protected int getPlayerType() {
        Bundle bundle = mController.invoke(2020);
        if (bundle != null) {
            return bundle.getInt("playerType", 1);
        }
        return 1;
    }

    protected String getStringById(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    /**
     * Launches the vip purchase intent with playlist statistics, then finishes the activity and
     * sends the statistic. Nothing happens without a buy_mi_vip_intent. A throw inside the try
     * skips every later step.
     */
    protected void buyXiaomiVipOnly(PlayListStatistics statistics) {
        Intent buyIntent = null;

        try {
            if (mOnlineUri != null && mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().buy_mi_vip_intent)) {
                buyIntent = Intent.parseUri(mOnlineUri.getUrlInfo().buy_mi_vip_intent, 0);
            }

            if (buyIntent != null) {
                buyIntent.putExtra("invoker", "playbill");
                buyIntent.putExtra("title", mOnlineUri.getTitle());

                if (statistics != null) {
                    buyIntent.putExtra("rootTab", statistics.rootTab);
                    buyIntent.putExtra("playList_title", statistics.title);
                    buyIntent.putExtra("tab", statistics.tab);
                    buyIntent.putExtra("pos", statistics.pos);
                    buyIntent.putExtra("path_long", statistics.pathLong);
                }

                DKLog.d(TAG, "buyXiaomiVip: " + buyIntent.toUri(0));
                startActivity(buyIntent);

                finishActivity();
                sendBuyVipStatistics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same purchase launch from the player. The extras come from the play info, and the activity
     * stays open.
     */
    protected void buyXiaomiVipOnly() {
        Intent buyIntent = null;

        try {
            if (mOnlineUri != null && mOnlineUri.getUrlInfo() != null && !TextUtils.isEmpty(mOnlineUri.getUrlInfo().buy_mi_vip_intent)) {
                buyIntent = Intent.parseUri(mOnlineUri.getUrlInfo().buy_mi_vip_intent, 0);
            }

            if (buyIntent != null) {
                buyIntent.putExtra("invoker", "player");
                buyIntent.putExtra("title", mOnlineUri.getTitle());

                if (mVideoProxy != null) {
                    Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();

                    if (playInfo != null) {
                        buyIntent.putExtra("rootTab", playInfo.getRootTab());
                        buyIntent.putExtra("tab", playInfo.getTab());
                        buyIntent.putExtra("pos", playInfo.getPos());
                        buyIntent.putExtra("path_long", playInfo.getPathLong());

                        if (!TextUtils.isEmpty(playInfo.getRootInvoker())) {
                            buyIntent.putExtra("invoker", "player_" + playInfo.getRootInvoker());
                        }

                        if (!TextUtils.isEmpty(playInfo.getInvokerExtraContent())) {
                            buyIntent.putExtra("invoker_extra_content", playInfo.getInvokerExtraContent());
                        }
                    }
                }

                DKLog.d(TAG, "buyXiaomiVip: " + buyIntent.toUri(0));
                startActivity(buyIntent);

                sendBuyVipStatistics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBuyVipStatistics() {
        Map<String, String> statInfo = new HashMap<>();
        statInfo.put("platform", "" + DeviceInfo.getPlatform(AppContextHolder.getContext()));
        StatisticsRecorder.recordEvent("EventBuyXiaomiVip", statInfo);
    }

    /**
     * Records an event with vip, purchase, coupon and media fields. The whole body sits in a try,
     * so a null uri only prints a stack trace and nothing is recorded.
     */
    protected void uploadStatistics(String event, String tips) {
        try {
            Map<String, String> statInfo = new HashMap<>();
            statInfo.put("vip_member", String.valueOf(isVipMember()));
            statInfo.put("single_pay", String.valueOf(isProductPay()));
            statInfo.put("single_coupon", String.valueOf(isCouponPlay()));
            statInfo.put("mediatype", mOnlineUri.getCategory());
            statInfo.put("Source", mOnlineUri.getSource());
            statInfo.put("MediaId", mOnlineUri.getMediaId());
            statInfo.put("contentType", String.valueOf(mOnlineUri.getContentType()));
            if (mVideoProxy != null && mVideoProxy.getPlayInfo() != null) {
                statInfo.put("path", mVideoProxy.getPlayInfo().getPath());
                statInfo.put("path_long", mVideoProxy.getPlayInfo().getPathLong());
            }
            statInfo.put("tips", tips);
            statInfo.put("platform", PlatformInfo.getInstance(mContext).getPlatform());
            StatisticsRecorder.recordEvent(event, statInfo);
            DKLog.d(TAG, "uploadStatistics: " + event + ", " + statInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player hint and, when vouchers are allowed, appends a voucher-fee prompt. A cached
     * fee from AccountManager is used at once. Otherwise a fee is requested for the unpaid product
     * code, and with no code the plain hint stays.
     */
    protected void setPlayerHints(TextView playerHintsView, String playerHints) {
        if (playerHintsView == null || TextUtils.isEmpty(playerHints)) {
            return;
        }

        playerHintsView.setText(playerHints);

        // voucher support
        boolean isSupportVoucher = true;
        Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
        if (playInfo != null && playInfo.mExtras != null) {
            String isSupport = playInfo.mExtras.get("is_support_voucher");
            // Only an explicit value that is not "true" disables vouchers; a missing value keeps
            // them enabled.
            if (isSupport != null && !Boolean.valueOf(isSupport)) {
                isSupportVoucher = false;
            }
        }
        DKLog.i(TAG, "setPlayerHints, isSupportVoucher: " + isSupportVoucher);
        if (!isSupportVoucher) {
            return;
        }

        {
            // Try to get voucher fee from AccountManager
            final String voucherFee = AccountManager.getInstance().getVoucherFee();

            if (!TextUtils.isEmpty(voucherFee)) {
                String packFormat = getResources().getString(R.string.vp_player_hints_voucher_fee_prompt);
                String symbol = getResources().getString(R.string.vp_player_symbol_comma);
                String prompt = String.format(packFormat, voucherFee);
                StringBuilder builder = new StringBuilder();
                builder.append(playerHints);
                // A separator is added only when the hint does not already end in punctuation.
                // Example: hint H and fee F give H, then the comma symbol, then the prompt built
                // with F.
                if (!StringUtil.endsWithPunctuation(playerHints)) {
                    builder.append(symbol);
                }
                builder.append(prompt);
                playerHintsView.setText(builder.toString());

                return;
            }
        }

        // Request the voucher fee for the product
        String productId = null;
        // Paid media get no product code, which leaves the plain hint.
        if (mOnlineUri != null && !mOnlineUri.isPaid() && mVideoProxy != null && mVideoProxy.getPlayInfo() != null) {
            productId = mVideoProxy.getPlayInfo().getProductCode();
        }

        if (TextUtils.isEmpty(productId)) {
            playerHintsView.setText(playerHints);

            return;
        }

        AccountManager.getInstance().requestVoucher(productId, new AccountManager.VoucherListener() {
            @Override
            public void onVoucherSuccess(boolean success, String fee) {
                // Only a successful reply with a fee changes the text, and only while the view
                // still shows this hint. A failure leaves the plain hint.
                if (success && !TextUtils.isEmpty(fee) && playerHints.equals(playerHintsView.getText().toString())) {
                    String prompt = String.format(getResources().getString(R.string.vp_player_hints_voucher_fee_prompt), fee);
                    String symbol = getResources().getString(R.string.vp_player_symbol_comma);

                    StringBuilder builder = new StringBuilder();
                    builder.append(playerHints);
                    if (!StringUtil.endsWithPunctuation(playerHints)) {
                        builder.append(symbol);
                    }
                    builder.append(prompt);
                    playerHintsView.setText(builder.toString());
                }
            }

            @Override
            public void onVoucherFailed() {
            }
        });
    }

    public void gotoBuy() {
        // Do nothing
    }

    public void addVoicePrintMark(String name, String id, int position) {
    }

    protected boolean processIqiyiAdEvent(KeyEvent keyEvent) {
        return processIqiyiAdEvent(keyEvent, true);
    }

    /**
     * Routes remote keys to the ad of isIqiyi media. Only the first press of a key counts, and
     * only while an ad plays or shows, with the menu hidden and canHideMenu set. Down hides a
     * pause ad, or skips when the control group is hidden. Right opens the ad detail or skips,
     * left calls skipAdBack, and back hides the ad. Returns the ad controller's result, or false.
     */
    protected boolean processIqiyiAdEvent(KeyEvent keyEvent, boolean canHideMenu) {
        if (mIqiyiAdController == null || mOnlineUri == null || !mOnlineUri.isIqiyi()) {
            return false;
        }

        boolean hasAd = (mVideoProxy != null && mVideoProxy.isAdPlaying()) || mIqiyiAdController.isAdShowing();
        boolean isMenuHidden = mOnlineMenu == null || mOnlineMenu.isMenuHidden();
        boolean isPlayUIGroupShowing = mPlayUIGroup != null && mPlayUIGroup.isShown();
        boolean isFirstClick = keyEvent.getRepeatCount() == 0;

        // Right, left and back also need the control group hidden; down checks that only before
        // skipping.
        boolean canOperatePlayAd = hasAd && isMenuHidden && !isPlayUIGroupShowing && canHideMenu && isFirstClick;
        if (KeyEventHelper.downPressed(keyEvent) && hasAd && isMenuHidden
            && canHideMenu && isFirstClick) {
            if (mIqiyiAdController.isPauseAd()) {
                return mIqiyiAdController.hideAd();
            } else if (!isPlayUIGroupShowing) {
                return mIqiyiAdController.skipAd();
            }
        } else if (KeyEventHelper.rightPressed(keyEvent) && canOperatePlayAd) {
            if (mIqiyiAdController.hasAdDetail()) {
                return mIqiyiAdController.enterAdDetail();
            } else {
                return mIqiyiAdController.skipAd();
            }
        } else if (KeyEventHelper.leftPressed(keyEvent) && canOperatePlayAd) {
            return mIqiyiAdController.skipAdBack();
        } else if (KeyEventHelper.backPressed(keyEvent) && canOperatePlayAd) {
            return mIqiyiAdController.hideAd();
        }

        return false;
    }

    /**
     * Loads the ad controller class by name and creates it once with its no-argument constructor.
     * A missing class is logged and leaves null. Other failures, such as a class that is not an
     * IMiTVAdController or has no such constructor, are printed.
     */
    protected IMiTVAdController getIqiyiAdController() {
        if (mIqiyiAdController == null) {
            try {
                Class<?> clazz = Class.forName("com.fenrerex.plugin.iqiyi.IqiyiAdController");
                Class<? extends IMiTVAdController> controllerClazz = clazz.asSubclass(IMiTVAdController.class);
                Constructor<? extends IMiTVAdController> ctor = controllerClazz.getConstructor();

                mIqiyiAdController = ctor.newInstance();
            } catch (ClassNotFoundException e) {

                DKLog.i(TAG, "IqiyiAdController class not loaded");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mIqiyiAdController;
    }

    /**
     * A failure while sending the local broadcast is printed, not thrown.
     */
    protected void sendLocalBroadcast(Intent intent) {
        try {
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three entry points share the private saveHistory: savePlayPosition sends SAVEHISTORY, and
     * the other two send PLAYEND, optionally with a vp id.
     */
    protected void savePlayPosition() {
        saveHistory("com.fenrerex.mivideoplayer.intent.SAVEHISTORY", null);
    }

    @Override
    public void saveHistory() {
        saveHistory("com.fenrerex.tvplayer.intent.PLAYEND", null);
    }

    protected void saveHistory(String vpId) {
        saveHistory("com.fenrerex.tvplayer.intent.PLAYEND", vpId);
    }

    /**
     * Sends the position and progress of the current episode to the home service. Skipped for
     * trials, content other than positive, an unplayable proxy, a login-required trial play, a
     * zero duration, or when no service answers. Near the end, the play is either complete
     * (position 0, percent 1.0) or, when a next online episode exists, saved 5 s earlier.
     */
    private void saveHistory(String action, String vp) {
        if (mOnlineUri == null || isTryOrNoPositive()) {
            return;
        }

        if (mVideoProxy != null && mVideoProxy.isPlayable() && !isTryWatchLoginPlay()) {
            DKLog.d(TAG, "saveHistory");

            int curPos = mVideoProxy.getPosition();
            int duration = mVideoProxy.getDuration();
            // A zero duration is refused before any percentage is computed.
            if (duration == 0) {
                DKLog.e(TAG, "saveHistory, invalid duration");
                return;
            }

            Intent intent = new Intent("com.fenrerex.home.video_ACTION");
            ComponentName cn = DensityUtils.resolveService(getContext(), intent);
            if (cn != null) {
                String mediaId = TextUtils.isEmpty(mAlbumMediaId) ? mOnlineUri.getMediaId() : mAlbumMediaId;
                String source = TextUtils.isEmpty(mAlbumSource) ? mOnlineUri.getSource() : mAlbumSource;

                intent.setComponent(cn);
                intent.putExtra("subAction", action);
                intent.putExtra("mediaId", mediaId);
                intent.putExtra("mediaName", mCorePlayer != null ? mCorePlayer
                    .getUriLoader().getTitle() : mOnlineUri.getTitle());
                intent.putExtra("episode", mOnlineUri.getCi());

                PlayUrlInfo urlInfo = mOnlineUri.getUrlInfo();
                if (urlInfo != null) {
                    intent.putExtra("fee", urlInfo.fee);
                    intent.putExtra("trial_status", urlInfo.trial_status);
                }

                // The source is sent as an Integer, so it must be a numeric string.
                intent.putExtra("source", Integer.valueOf(source));
                intent.putExtra("contentType", mOnlineUri.getContentType());

                int videoEndPos;
                // When tailer info exists, the start of the tailer counts as the end of the
                // episode.
                if (mVideoProxy.hasTailerInfo()) {
                    videoEndPos = mVideoProxy.getTailerStart();
                } else {
                    videoEndPos = duration;
                }

                UriLoader uriLoader = mCorePlayer.getUriLoader();

                boolean isPlayComplete = false;

                // Within 2000 ms of the duration or of the tailer start counts as the end.
                // Example: duration 2700000, tailer start 2600000, position 2599000 gives 2601000
                // >= 2600000. With a next episode, the saved position becomes 2594000.
                if (curPos + 2000 >= duration || (videoEndPos > 0 && curPos + 2000 >= videoEndPos)) {
                    DKLog.i(TAG, "saveHistory, " + curPos + ", " + duration + ", " + videoEndPos);
                    // complete only when there is no next episode
                    isPlayComplete = !(uriLoader instanceof TvUriLoader && ((TvUriLoader) uriLoader).nextEpisode() instanceof OnlineEpisode);

                    if (!isPlayComplete) {
                        // move the saved position back a little
                        int bPos = 5 * 1000;
                        curPos = Math.max(curPos - bPos, 0);
                    }

                    DKLog.i(TAG, "saveHistory, isPlayComplete: " + isPlayComplete);
                }

                intent.putExtra("position", isPlayComplete ? 0 : curPos);
                intent.putExtra("duration", duration);

                if (mCorePlayer != null) {
                    // Continuing the example: playPercent = 2594000 / 2700000, about 0.96. A
                    // complete play sends 1.0 instead.
                    float playPercent = isPlayComplete ? 1.0f : (duration != 0 ? (float) curPos / duration : 0.0f);
                    intent.putExtra("playPercent", playPercent);
                }

                if (uriLoader != null && uriLoader instanceof TvUriLoader) {
                    TvUriLoader tvUriLoader = (TvUriLoader) uriLoader;
                    int episodeSize = tvUriLoader.getPlayCount();
                    intent.putExtra("episodeSize", episodeSize);

                    // Episode progress: videoType 1 uses the loader's index of the ci, and every
                    // other type uses the ci as a number. Example: ci "3" of a series with play
                    // count 10 gives 0.3, and a play count of 0 gives 0.
                    float episode = Float.valueOf(mOnlineUri.getCi());
                    float episodeIndex = mOnlineUri.getVideoType() == 1 ? tvUriLoader.getEpisodeIndex(mOnlineUri.getCi())
                        : episode;
                    float episodePercent = episodeSize != 0 ? episodeIndex / episodeSize : 0.0f;
                    intent.putExtra("episodePercent", episodePercent);
                }

                Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
                if (playInfo != null) {
                    intent.putExtra("extra", playInfo.mExtra);
                    if (playInfo.mExtras != null) {
                        intent.putExtra("poster", playInfo.mExtras.get("poster"));
                    }
                }

                if (!TextUtils.isEmpty(vp)) {
                    intent.putExtra("vp_id", vp);
                }

                DKLog.i(TAG, "saveHistory, intent: " + intent.toUri(0));

                try {
                    getContext().startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the buy-ahead flow for an episode. Signed-in isXiaomiVip users on an episode that is
     * not a jump episode go straight to AHEAD_BUY, which is also kept in mUnlockIntent; everyone
     * else goes to AHEAD_GUIDE. Missing play info or extras, or a source that is not numeric,
     * throw inside the try and nothing is started.
     */
    protected void handleBuyAhead(Episode episode, boolean turnOnVip) {
        DKLog.i(TAG, "handleBuyAhead");
        try {
            Player.PlayInfo playInfo = mVideoProxy.getPlayInfo();
            boolean isJumpEpisode = VipManager.getInstance().isJumpEpisode(episode);

            Intent intent = new Intent();
            intent.putExtra("invoker", turnOnVip ? "player_ahead" : "player_series_ahead");
            intent.putExtra("poster_url", playInfo.mExtras.get("poster"));
            intent.putExtra("media_name", playInfo.getMediaName());
            intent.putExtra("is_jump_episode", isJumpEpisode);
            intent.putExtra("media_cp", Integer.parseInt(mOnlineUri.getSource()));
            intent.putExtra("ci", episode.getCi());
            intent.putExtra("media_id", ((OnlineEpisode) episode).getId());
            intent.putExtra("cp_episode_id", ((OnlineEpisode) episode).getCpEpisodeId());
            intent.putExtra("cp_content_id", VipManager.getInstance().getCpContentId());
            intent.putExtra("Source", mOnlineUri.getSource());
            intent.putExtra("media_type", playInfo.mExtras.get("category"));
            intent.putExtra("contentType", ((OnlineEpisode) episode).getContentType());

            if (!isJumpEpisode && !TextUtils.isEmpty(AccountManager.getInstance().getUserId()) && mOnlineUri.isXiaomiVip()) {
                // only VIP can auto buy ahead episode
                intent.setAction("mitv.intent.action.AHEAD_BUY");
                mUnlockIntent = intent;
                DKLog.d(TAG, "handleBuyAhead, intent: " + intent.toUri(0));
                if (mActivity != null) {
                    mActivity.startActivity(intent);
                }
            } else {
                intent.setAction("mitv.intent.action.AHEAD_GUIDE");
                DKLog.d(TAG, "handleBuyAhead, intent: " + intent.toUri(0));
                if (mActivity != null) {
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handlePlayError(IVideoView mp, int what, int extra, Map<String, String> params) {
        if (params != null) {
            params.put("vipMedia", mVipMedia ? "1" : "0");
        }
        return super.handlePlayError(mp, what, extra, params);
    }

    /**
     * Applies a spoken play rate. Only 1.0, 1.25, 1.5 and 2.0 are accepted, so 0.75 gets the
     * not-supported toast, and only when PlayRateSupport allows it. isIqiyi media set the rate
     * through invoke(1090) and keep it only when the bundle's result is true. Other media resume
     * playback if paused and set the rate on the view. On success the rate is stored and the menu
     * refreshed.
     */
    protected void handlePlayRateByVoice(Intent intent) {
        try {
            if (intent != null && PlayRateSupport.isSupported(mController, mOnlineUri)) {
                float speed = intent.getFloatExtra("speed", 1.0f);
                if (speed != 1.0f && speed != 1.25f && speed != 1.5f && speed != 2.0f) {
                    ToastHelper.showToast(R.string.vp_voice_playrate_not_supported);
                } else if (mOnlineUri.isIqiyi()) {
                    Bundle result = mController.invoke(1090, speed);
                    if (result != null && result.getBoolean("result")) {
                        PlayRateController.getInstance().setPlayRate(speed);
                        if (mOnlineMenu != null) {
                            mOnlineMenu.refreshPlayRate();
                        }
                        ToastHelper.showToast(String.format(getResources().getString(R.string
                                .vp_menu_play_rate_changed), String.valueOf(speed)));
                    }
                } else {
                    // A paused player is started first, as onNotifyPlayRate also does.
                    if (mController != null && !mController.isPlaying()) {
                        start();
                    }
                    setMiPlayRate(speed);
                    PlayRateController.getInstance().setPlayRate(speed);
                    if (mOnlineMenu != null) {
                        mOnlineMenu.refreshPlayRate();
                    }
                    ToastHelper.showToast(String.format(getResources().getString(R.string
                            .vp_menu_play_rate_changed), String.valueOf(speed)));
                }
            } else {
                ToastHelper.showToast(R.string.vp_voice_playrate_not_supported);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a DuoKanVideoView controller with supported media gets the rate; any other controller
     * is left as it is.
     */
    protected void setMiPlayRate(float playRate) {
        if (!(mController instanceof DuoKanVideoView)) {
            return;
        }
        if (!PlayRateSupport.isSupported(mController, mOnlineUri)) {
            return;
        }
        ((DuoKanVideoView) mController).setPlayRate(playRate);
    }

    @Override
    public void onNotifyPlayRate() {
        float playRate = PlayRateController.getInstance().getPlayRate();
        if (mController != null && !mController.isPlaying()) {
            start();
        }
        setMiPlayRate(playRate);
        ToastHelper.showToast(String.format(getResources().getString(R.string
                .vp_menu_play_rate_changed), String.valueOf(playRate)));
    }

    @Override
    public void onNotifyIqiyiPlayRate(View view, PlayRateItem playRateItem) {
        float playRate = PlayRateController.getInstance().getPlayRate();
        Bundle result = mController.invoke(1090, playRate);
        if (result != null) {
            if (!result.getBoolean("result")) {
                if (view instanceof MenuItemPlayRateView) {
                    ((MenuItemPlayRateView) view).rollbackPlayRate(playRateItem);
                }
            }
        }
    }

    @Override
    public void onSkipHeaderTailer(boolean skip) {
        DKLog.i(TAG, "onSkipHeaderTailer");
        skipHeaderTailer(skip);
    }

    /**
     * Applies the skip-header-and-tailer setting. It needs a proxy, a controller, no ad playing,
     * skip support, and an episode other than the first. When turned on inside the header,
     * playback seeks to the header end; inside the tailer, a toast shows and, unless the cp is
     * "80", playback skips to the next episode. The setting then goes to the controller through
     * invoke(1020) either way.
     */
    protected void skipHeaderTailer(boolean skip) {
        if (mVideoProxy != null && mController != null && !mController.isAdsPlaying()) {
            boolean supportSkip = mVideoProxy.supportSkipHeaderTailer();
            boolean isNotFirstCi = mVideoProxy.isNotFirstCi();
            DKLog.i(TAG, "skipMenu: " + skip + ", supportSkipHeaderTailer: " + supportSkip + ", isNotFirstCi: " + isNotFirstCi);
            if (!supportSkip) {
                DKLog.i(TAG, "Not support skip header and tailer function.");
                return;
            }

            if (!isNotFirstCi) {
                DKLog.i(TAG, "The first ci can not skip header and tailer.");
                return;
            }

            // Times are refreshed before they are read, so the checks below use current values.
            mVideoProxy.refreshHeaderTailer();
            int headerEnd = mVideoProxy.getHeaderEnd();
            int tailerStart = mVideoProxy.getTailerStart();
            if (skip) {
                // A header or tailer value of 0 or less is never acted on. Example: header end
                // 90000 and position 30000 seek to 90000.
                if (mController.getCurrentPosition() < headerEnd && headerEnd > 0) {
                    mController.seekTo(headerEnd);
                    ToastHelper.showToast(SkipTailerText.getSkipHeaderText(AppContextHolder.getContext()));
                } else if (mController.getCurrentPosition() > tailerStart && tailerStart > 0) {
                    ToastHelper.showToast(SkipTailerText.getSkipTailerText(AppContextHolder.getContext()));
                    if (!"80".equals(mVideoProxy.getCp())) {
                        mVideoProxy.skipToNext();
                    }
                }
            }

            mController.invoke(1020, skip);
        }
    }

    /**
     * Puts a non-default stored rate back after prepare: source "80" through invoke(1092), other
     * sources through setMiPlayRate. The result is only logged.
     */
    protected void restorePlayRate() {
        if (PlayRateController.getInstance().isDefaultPlayRate()) {
            return;
        }
        float playRate = PlayRateController.getInstance().getPlayRate();
        if (mOnlineUri != null && "80".equals(mOnlineUri.getSource())) {
            Bundle result = mController.invoke(1092, playRate);
            DKLog.i(TAG, "restore playRate : " + playRate + ", result: " + (result != null && result.getBoolean
                    ("result")));
        } else {
            setMiPlayRate(playRate);
            DKLog.i(TAG, "restore playRate : " + playRate);
        }
    }

    /**
     * Same restore as restorePlayRate, limited to the setMiPlayRate path.
     */
    protected void restoreMiPlayRate() {
        if (!PlayRateController.getInstance().isDefaultPlayRate()) {
            float playRate = PlayRateController.getInstance().getPlayRate();
            setMiPlayRate(playRate);
        }
    }

    /**
     * Reloads the language list and the current language from the JSON the player returns for
     * invoke(2021), parsed with Gson. Both fields are cleared first, so a missing key or a parse
     * error leaves them null.
     */
    protected void refreshLanguages() {
        try {
            if (mController != null) {
                mLanguageList = null;
                mCurLanguage = null;

                Bundle bundle = mController.invoke(2021);
                if (bundle != null) {
                    String languages = bundle.getString("languageList");
                    String curLanguage = bundle.getString("curLanguage");
                    if (languages != null) {
                        Gson gson = GsonProvider.getGson();
                        mLanguageList = gson.fromJson(languages, new TypeToken<ArrayList<LanguageInfo>>() {
                        }.getType());
                    }

                    if (curLanguage != null) {
                        Gson gson = GsonProvider.getGson();
                        mCurLanguage = gson.fromJson(curLanguage, new TypeToken<LanguageInfo>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When seeking to the start is allowed and the menu is not shown, it shows the seek bar with
     * preview, building the UI group if needed.
     */
    public void showPlayFromBeginSeekBar() {
        if (mOnlineMenu != null && mOnlineMenu.isShown()) {
            return;
        }

        if (canSeekToStart()) {
            if (!mPlayUIGroup.isInitialized()) {
                initPlayUIGroup();
            }

            if (mVideoProxy != null) {
                mPlayUIGroup.getSeekBar().setSeekPreviewUrl(mVideoProxy.getSeekPreviewUrl());
            }

            mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR, true);
        }
    }

    /**
     * A trial play always needs the completion jump; a trailer needs it only when shouldPay
     * returns true.
     */
    protected boolean needJumpOnCompleted() {
        if (mTryPlay) {
            return true;
        }

        if (mOnlineUri != null && mOnlineUri.getContentType() == CONTENT_TYPE_TRAILER && shouldPay()) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean showAudioLogoIfNeeded() {
        if (!isFullScreen()) {
            return true;
        }
        return super.showAudioLogoIfNeeded();
    }

    @Override
    protected void showDolbyVisionLogoIfNeeded() {
        if (!isFullScreen()) {
            return;
        }
        super.showDolbyVisionLogoIfNeeded();
    }

    @Override
    protected void showMenuTipIfNeeded() {
        if (!isFullScreen()) {
            return;
        }
        if (!canTryShowMenu()) {
            return;
        }
        super.showMenuTipIfNeeded();
    }

    @Override
    protected void showPlayLoadingBg(BaseVideoUIController.LoadingStage bgInfo) {
        if (!isFullScreenMode() && !isImmerseScreenMode()) {
            mPlayStartText.setTextSize(2, 12.0f);
            mErrorTips.setTextSize(2, 12.0f);
        } else {
            mPlayStartText.setTextSize(2, 18.0f);
            mErrorTips.setTextSize(2, 15.0f);
        }
        super.showPlayLoadingBg(bgInfo);
    }

    /**
     * Opens the episode list on the release of up or down when neither it nor the clip view is
     * shown. Once past the first check, the key is consumed even when the list cannot open because
     * of a trial, an ad, or disabled selection. Variety titles use mode 4, others mode 1.
     */
    protected boolean tryShowEpisodeList(KeyEvent keyEvent) {
        if ((!KeyEventHelper.upReleased(keyEvent) && !KeyEventHelper.downReleased(keyEvent))
                || mPlayUIGroup.isEpisodeListShowing() || mPlayUIGroup.isWatchClipShowing()) {
            return false;
        }

        if (!mTryPlay && !mController.isAdsPlaying() && isSelectEpisodeEnable(mOnlineUri)) {
            if (!mPlayUIGroup.isInitialized()) {
                initPlayUIGroup();
            }
            mPlayUIGroup.show(mOnlineUri.isVariety() ? 4 : 1);
        } else {
            DKLog.i(TAG, "cannot show episode list");
        }
        return true;
    }

    /**
     * Handles the menu key. The menu is built once, with setting managers, a config from the url
     * info, play info from the core player's OnlineUri, and this controller as listener for its
     * callbacks. Each press then syncs resolutions and languages and toggles the menu when
     * canTryShowMenu allows it. The key is consumed either way.
     */
    protected boolean tryShowMenu(KeyEvent keyEvent) {
        if (KeyEventHelper.isMenuClick(keyEvent)) {
            if (mOnlineMenu == null) {
                MenuInfo menuInfo = MenuInfo.getInstance();
                menuInfo.setTvSettingManager(TvSettingManager.instance(TvSettingImpl.instance(mContext)));
                menuInfo.setTv3DSettingManager(Tv3DSettingManager.instance(Tv3DSettingImpl.instance(mContext)));
                MenuConfig menuConfig = new MenuConfig(mContext);
                menuConfig.setPlayUrlInfo(mCorePlayer.getUriLoader() instanceof TvUriLoader
                        ? ((TvUriLoader) mCorePlayer.getUriLoader()).getPlayUrlInfo() : null);
                menuConfig.setOnlineUri(mOnlineUri);
                mOnlineMenu = new MenuListener(mContext, menuInfo, menuConfig);

                BaseUri uri = mCorePlayer.getUri();
                if (uri instanceof OnlineUri) {
                    MenuListener.MenuPlayInfo playInfo = mOnlineMenu.getPlayInfo();
                    if (playInfo == null) {
                        playInfo = new MenuListener.MenuPlayInfo();
                    }
                    OnlineUri onlineUri = (OnlineUri) uri;
                    playInfo.urlInfo = onlineUri.getUrlInfo();
                    playInfo.mediaType = mMediaType;
                    playInfo.source = onlineUri.getSource();
                    playInfo.playerType = getPlayerType();
                    playInfo.isLive = isLivePlay();
                    playInfo.contentType = onlineUri.getContentType();
                    mOnlineMenu.setPlayInfo(playInfo);
                    mOnlineMenu.setOnLanguageSelectedListener(this);
                }

                if (mVideoProxy != null && mVideoProxy.needMenuPlayInfo()) {
                    MenuListener.MenuPlayInfo playInfo = mOnlineMenu.getPlayInfo();
                    mOnlineMenu.setPlayInfo(playInfo == null ? new MenuListener.MenuPlayInfo() : playInfo);
                }

                mOnlineMenu.setOnlineUri(mOnlineUri);
                mOnlineMenu.setVideoProxy(mVideoProxy);
                mOnlineMenu.setController(mController);
                mOnlineMenu.setOnDefinitionListener(this);
                mOnlineMenu.setOnShowHideListener(this);
                mOnlineMenu.setOnDolbyListener(this);
                mOnlineMenu.setOnHdrListener(this);
                mOnlineMenu.setOnPlaySpeedSelectedListener(this);
                mOnlineMenu.setOnAdvanceSettingListener(this);
            }

            // The frame holds only this menu; any other children are removed before it is added.
            if (mMenuFrame.indexOfChild(mOnlineMenu) == -1) {
                mMenuFrame.removeAllViews();
                mMenuFrame.addView(mOnlineMenu);
            }

            if (mController != null) {
                if (mOnlineUri != null && mOnlineUri instanceof OnlineUri && BitstreamUtil.isSupportedSource(mOnlineUri.getSource())) {
                    List<ResolutionInfo> list = mController.getSupportedResolutions();
                    int curResolution = mController.getCurrentResolution();
                    // The player's actual resolution wins: a positive value that differs is
                    // written into the uri and the seek bar label.
                    if (curResolution > 0 && curResolution != mOnlineUri.getResolution()) {
                        mOnlineUri.setResolution(curResolution);
                        updateBitstreamLable(curResolution);
                    }
                    mOnlineMenu.setResolutions(curResolution, list);
                }
            }

            if (mOnlineUri != null && mOnlineUri.isIqiyi()) {
                refreshLanguages();
                mOnlineMenu.setLanguages(mCurLanguage, mLanguageList);
            }

            if (canTryShowMenu()) {
                if (mPlayUIGroup.isShown()) {
                    mPlayUIGroup.hide();
                }

                if (mOnlineMenu.isMenuHidden()) {
                    mMenuFrame.setVisibility(VISIBLE);
                    mOnlineMenu.show();
                } else {
                    mMenuFrame.setVisibility(GONE);
                    mOnlineMenu.hide();
                }
            } else {
                DKLog.i(TAG, "is ad playing");
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the seek bar on left, right, page up, page down, F10 or F11 while the control group is
     * hidden. A switch in progress, an ad, or disabled seeking blocks it, and live plays get a
     * toast. The key is consumed in both cases.
     */
    protected boolean tryShowSeekBar(KeyEvent keyEvent) {
        if ((!KeyEventHelper.rightPressed(keyEvent) && !KeyEventHelper.leftPressed(keyEvent)
                && !KeyEventHelper.pagedownPressed(keyEvent) && !KeyEventHelper.pageupPressed(keyEvent)
                && !KeyEventHelper.f10Pressed(keyEvent) && !KeyEventHelper.f11Pressed(keyEvent))
                || mPlayUIGroup.isShown()) {
            return false;
        }

        if (!mIsChangingResolution && !mIsChangingLanguage && !isAdPlaying() && isSeekGestureEnable()) {
            if (!mPlayUIGroup.isInitialized()) {
                initPlayUIGroup();
            }
            if (mVideoProxy != null) {
                mPlayUIGroup.getSeekBar().setSeekPreviewUrl(mVideoProxy.getSeekPreviewUrl());
            }
            mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
        } else {
            if (isLivePlay() && !isAdPlaying()) {
                ToastHelper.showToast(mContext.getString(R.string.live_play_cannot_seek));
            }
            DKLog.i(TAG, "is ad or live playing");
        }
        return true;
    }

    /**
     * Nothing happens until the seek bar exists.
     */
    protected void updateBitstreamLable(int resolution) {
        DKLog.d(TAG, "updateBitstreamLable bitstream resolution " + resolution);
        if (mPlayUIGroup.getSeekBar() != null) {
            mPlayUIGroup.getSeekBar().setResolution(resolution);
        }
    }

    @Override
    protected void initPlayUIGroup() {
        DKLog.i(TAG, "initPlayUIGroup");
        String ciDetail = mOnlineUri.getCi();

        if (mCorePlayer != null) {
            if (mOnlineUri.getVideoType() == 1) {
                OnlineEpisode episode = mCorePlayer
                    .getUriLoader().findEpisodeByCi(mOnlineUri.getCi());
                if (episode != null && episode.getCiData() != null) {
                    String ciDate = episode.getCiData().date;
                    ciDetail = TextUtils.isEmpty(ciDate) ? mOnlineUri.getCi() : ciDate.replace("-", "");
                }
            }
        }

        if (BitstreamUtil.isSupportedSource(mOnlineUri.getSource())) {
            int res = mController.getCurrentResolution();
            if (res > 0 && res != mOnlineUri.getResolution()) {
                DKLog.i(TAG, "initPlayUIGroup: " + mOnlineUri.getResolution() + " <-> " + res);
                mOnlineUri.setResolution(res);
            } else if (res == 0) {
                DKLog.i(TAG, "initPlayUIGroup, " + res);
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mController != null && mOnlineUri != null) {
                            int res = mController.getCurrentResolution();
                            if (res > 0 && res != mOnlineUri.getResolution()) {
                                mOnlineUri.setResolution(res);
                                updateBitstreamLable(res);
                            }
                        }
                    }
                }, 2000L);
            }
        }

        PlayerUIGroup.Info info = new PlayerUIGroup.Info();
        if (supportSelectEpisode()) {
            UriLoader loader = mCorePlayer.getUriLoader();
            info.episodes = loader.getEpisodeList();
            if (loader instanceof TvUriLoader) {
                info.playCount = ((TvUriLoader) loader).getPlayCount();
            }
        }

        info.videoType = mOnlineUri.getVideoType();
        info.title = mOnlineUri.getTitle();
        info.ciDate = ciDetail;
        info.resolution = mOnlineUri.getResolution();
        info.ci = mOnlineUri.getCi();
        info.mediaId = mOnlineUri.getMediaId();
        info.paid = mOnlineUri.isPaid();
        info.isTrailer = CONTENT_TYPE_TRAILER == mOnlineUri.getContentType();
        info.category = mOnlineUri.getCategory();
        if (mOnlineUri.getUrlInfo() != null) {
            info.clips = mOnlineUri.getUrlInfo().fragments;
        }

        boolean clipsUpdated = false;
        String lastClipTitle = ClipManager.getLastClipTitle(mOnlineUri.getMediaId());
        DKLog.i(TAG, "lastClipTitle: " + lastClipTitle);
        // The clip is matched by title and the first match wins. Its listener call seeks into the
        // clip at once.
        if (!TextUtils.isEmpty(lastClipTitle) && !ListUtils.isEmpty(info.clips)) {
            for (int i = 0; i < info.clips.size(); i++) {
                PlayUrlInfo.Fragment clipInfo = info.clips.get(i);
                if (lastClipTitle.equals(clipInfo.title)) {
                    clipsUpdated = true;
                    DKLog.i(TAG, "found the clip with title: " + lastClipTitle);
                    info.clipIndex = i;
                    mWatchClipListener.onClipsSelected(info.clips.get(i));
                    break;
                }
            }
        }

        // With no remembered clip, or none with that title, onClipsSelected(null) clears clip
        // mode.
        if (!clipsUpdated) {
            mWatchClipListener.onClipsSelected(null);
        }

        mPlayUIGroup.setup(mController, info);
        mPlayUIGroup.setVideoProxy(mVideoProxy);
        mPlayUIGroup.setController(mController);
        mPlayUIGroup.setWatchClipListener(mWatchClipListener);
        mPlayUIGroup.setOnSeekListener(mOnSeekListener);

        if (supportSelectEpisode()) {
            mPlayUIGroup.setOnEpisodeSelectedListener(getOnEpisodeSelectedListener());
            if (mCorePlayer.getUriLoader() instanceof TvUriLoader) {
                mPlayUIGroup.setTvUriLoader((TvUriLoader) mCorePlayer.getUriLoader());
            }
        }
    }

    /**
     * After a seek while ClipManager.getState() is 2, clip mode ends when getClipRange finds no
     * range for the new position.
     */
    PreviewSeekBar.OnSeekedListener mOnSeekListener = new PreviewSeekBar.OnSeekedListener() {
        @Override
        public void onSeeked(int newPos) {
            if (ClipManager.getState() == 2) {
                DKLog.i(TAG, "onSeeked, pos: " + newPos);
                int[] range = ClipManager.getClipRange(newPos);
                if (range == null) {
                    DKLog.i(TAG, "no next clip");
                    ClipManager.setClips(mOnlineUri.getMediaId(), null);
                }
            }

        }
    };

    /**
     * Starts or ends clip mode. The clip is stored, then the range for the current position is
     * looked up. No range means the clips are done: a toast shows and clip mode is cleared.
     * Otherwise playback seeks to the range start when outside the range, then starts. Ranges are
     * in seconds, and do/while(false) lets the no-range case break out.
     */
    WatchClipView.ClipListener mWatchClipListener = new WatchClipView.ClipListener() {
        @Override
        public void onClipsSelected(PlayUrlInfo.Fragment clipsInfo) {
            DKLog.i(TAG, "mWatchClipListener.onClipsSelected, clipsInfo: " + clipsInfo);
            ClipManager.setClips(mOnlineUri.getMediaId(), clipsInfo);

            if (clipsInfo != null && !ListUtils.isEmpty(clipsInfo.intervals)) {
                do {
                    int curPos = mVideoProxy.getPosition();
                    int[] clip = ClipManager.getClipRange(curPos);
                    if (clip == null) {
                        DKLog.i(TAG, "no clip after this pos");
                        ToastHelper.showToast(mContext.getString(R.string.clip_play_completed_fmt, clipsInfo.title), 1);
                        ClipManager.setClips(mOnlineUri.getMediaId(), null); // exit clip mode
                        break;
                    }

                    DKLog.i(TAG, "curPos: " + curPos + ", targetClip:[" + clip[0] + ", " + clip[1] + "]");
                    // Example: range [120, 300] and position 50000 give 50000 < 120000, so
                    // playback seeks to 120000. Position 200000 is inside the range and stays put.
                    if (curPos < clip[0] * 1000 || curPos > clip[1] * 1000) {
                        mController.seekTo(clip[0] * 1000);

                    }

                    mController.start();

                    StatisticsRecorder.recordClipEvent(mOnlineUri, clipsInfo, "EventWatchClipVideo");
                } while (false);
            }
        }
    };

    /**
     * Subclass hooks: canTryShowMenu gates the menu and the menu tip, and the other four draw the
     * left tip and the ad buy tips that the paths above show and hide.
     */
    protected abstract boolean canTryShowMenu();

    protected abstract void hideAdBuyTips();

    protected abstract void hideLeftVideoTip();

    protected abstract void showAdBuyTips();

    protected abstract void showLeftVideoTip(String action, String content);
}
