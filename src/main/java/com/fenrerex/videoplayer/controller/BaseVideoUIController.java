/*
 * On-screen controller layered over a playing video: it takes player, playback, menu and lifecycle
 * callbacks and turns them into overlay state. That state covers the loading background with its
 * stage tip, a delayed buffering spinner, error text, toast and top tips, a progress bar and
 * short-lived codec logos. Collaborators come in through attachMediaPlayer, attachVideoProxy and
 * attachActivity, and views are bound in onFinishInflate; both must happen before callbacks
 * arrive, since many paths use them without null checks. Key events pass a raw-audio volume guard
 * and a subclass hook before default dispatch. Every timed hide runs through one main-looper
 * Handler, and each task is removed before it is re-posted so only one copy is pending.
 */
package com.fenrerex.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.mitvui.view.ScanLightView;
import com.fenrerex.videoplayer.R;
import com.fenrerex.videoplayer.core.AudioStreamInfo;
import com.fenrerex.videoplayer.core.ErrorInfoParser;
import com.fenrerex.videoplayer.fragment.CorePlayer;
import com.fenrerex.videoplayer.fragment.PlayControlListener;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.provider.PlaybackManager;
import com.fenrerex.videoplayer.stats.CollectionStats;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.fenrerex.videoplayer.util.anim.ViewAnimationHelper;
import com.fenrerex.videoplayer.widget.LeftDownTip;
import com.fenrerex.videoplayer.widget.PlayProgressView;
import com.fenrerex.videoplayer.widget.PlayerEpisodeList2;
import com.fenrerex.videoplayer.widget.PlayerLoadingView;
import com.fenrerex.videoplayer.widget.PlayerUIGroup;
import com.fenrerex.videoplayer.widget.PreviewSeekBar;
import com.fenrerex.videoplayer.widget.menu.AdvanceSettingsMenu;
import com.fenrerex.videoplayer.widget.menu.Menu;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.ErrorInfo;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.common.TvMiddlewareUtil;
import com.miui.videoplayer.common.TvOS;
import com.miui.videoplayer.common.VideoMonitor;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.videoview.IVideoView;

import java.util.Map;

import lib.common.device.DeviceInfo;
import mitv.display.PictureSettingsManager;

public abstract class BaseVideoUIController extends RelativeLayout implements ControllerView.GestureListener, PlaybackListener,
        Menu.MenuListener, LifecycleListener, PlayerEventListener, VoiceMediaController, PlayControlListener, VideoMonitor,
        AdvanceSettingsMenu.AdvanceSettingsListener {

    private static final String TAG = "BaseVideoUIController";

    public static final int ANIMATION_DURATION = 500;   // ms
    /**
     * How long the menu-key top tip stays up, in ms, before mTopTipDismiss hides it.
     */
    public static final int PLAY_TIP_SHOW_DURATION = 5000;
    /**
     * How long the audio codec logo and the video-format logo stay visible, in ms, once faded in.
     */
    public static final int AUDIO_LOGO_DURATION = 5000;

    /**
     * Passed to VideoProxy.onPlayStateChanged by pause(); PLAY_START is the matching value passed
     * by start().
     */
    public static final int PLAY_PAUSE = 1;
    public static final int PLAY_START = 2;
    /**
     * 24 h in ms (24 × 60 × 60 × 1000); showMenuTipIfNeeded uses it as the minimum gap between two
     * showings of the menu tip.
     */
    public static final long ONE_DAY_TIME = 86400000l;

    protected MediaPlayerControl mController;
    protected VideoProxy mVideoProxy;
    protected Activity mActivity;
    // Display loading, buffering
    protected PlayerLoadingView mLoadingView;
    protected TextView mErrorTips;
    protected TextView mCommonToastTip;
    /**
     * True from a fade-in in showToastTip until mDismissRunnable or cancelToastTip clears it, so a
     * second showToastTip while visible only swaps text and timer instead of fading in again.
     */
    private boolean mCommonToastTipShowing;

    // Resolution switching and Volume control, seeking, showing in the top-left corner
    protected PlayerUIGroup mPlayUIGroup;

    protected FrameLayout mMenuFrame;
    /**
     * Set when an episode or video starts loading and cleared on prepare and buffering;
     * isSeekGestureEnable refuses seeking while it is true.
     */
    protected boolean mIsVideoLoading;
    protected CorePlayer mCorePlayer;
    protected LeftDownTip mLeftDownTip;
    protected PlayProgressView mPlayProgressView;
    protected ImageView mResolutionLogo;
    protected ImageView mAudioCodecLogo;
    protected FrameLayout mPlayingStartBg;
    protected ScanLightView mScanLight;
    protected TextView mPlayStartText;
    /**
     * True while the full-screen loading background is up; buffering and video-loading callbacks
     * only refresh the tip when it is set, and onBufferingEnd treats it as a sign that playback
     * start has not yet been handled.
     */
    protected boolean mPlayLoadingBgShowing;
    /**
     * Keeps showPlayLoadingBg from restarting the scan-light animation on every stage change;
     * hidePlayLoadingBg resets it.
     */
    protected boolean mScanLightStarted;
    /**
     * When set through disablePlayLoadingBgAnim, hidePlayLoadingBg hides the background at once
     * instead of fading it out.
     */
    private boolean mPlayLoadingBgAnimDisabled;
    /**
     * True only while the play-from-beginning tip is on screen; the tip's hide listener and
     * hidePlayFromBeginningTip clear it.
     */
    protected boolean mCanRestartPlay;
    /**
     * Records that an audio logo was deferred because an ad was playing when playback started;
     * onPlayingStart retries the logo on later calls and clears this only once a logo is actually
     * shown.
     */
    protected boolean mShowAudioLogoDealyed;
    protected String mPlayingTitle;
    protected boolean mShowTips = true;
    protected ImageView mDolbyVisionLogo;

    /**
     * Guards onPlayingStart so its start-up work runs once per load; showPlayLoadingBg and
     * onCompletion reset it to false.
     */
    protected boolean mPlayingStart;
    protected ViewStub mSofaLogoViewStub;

    protected Context mContext;

    /**
     * Set by pause() and cleared by start(); isPaused() also clears it when the controller reports
     * playback.
     */
    public boolean mVideoPause;
    /**
     * Set on every onVideoLoadingStart and never cleared in this class.
     */
    public boolean canShowVideoTip;
    /**
     * Bound to the main looper so every delayed UI task below touches views on the UI thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    protected TextView mTopTip;
    /**
     * Forwarded to PlayerLoadingView.show when the delayed spinner finally appears.
     */
    protected boolean mBufferWithSpeed = true;

    /**
     * Posted 500 ms after buffering starts; onBufferingEnd, resetControllerUi and showErrorTips
     * remove it, so a buffering stall shorter than 500 ms never shows the spinner.
     */
    Runnable mShowLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingView.show(mBufferWithSpeed);
        }
    };

    /**
     * Fades the toast out and clears the showing flag so the next showToastTip fades it in again.
     */
    Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            ViewAnimationHelper.fadeOut(mCommonToastTip);
            mCommonToastTipShowing = false;
        }
    };
    protected Runnable mResolutionLogoDismiss = new Runnable() {
        @Override
        public void run() {
            mResolutionLogo.setVisibility(View.GONE);
        }
    };

    protected Runnable mTopTipDismiss = new Runnable() {
        @Override
        public void run() {
            mTopTip.setVisibility(View.GONE);
        }
    };

    protected Runnable mAudioCodecDismissTask = new Runnable() {
        @Override
        public void run() {
            mAudioCodecLogo.setVisibility(View.GONE);
        }
    };

    protected Runnable mDolbyVisionLogoDismissTask = new Runnable() {
        @Override
        public void run() {
            mDolbyVisionLogo.setVisibility(View.GONE);
        }
    };

    public BaseVideoUIController(Context context) {
        this(context, null);
    }

    public BaseVideoUIController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoUIController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the application context rather than the passed one, so strings read through
        // mContext do not hold on to an activity; with a null context the app-wide holder supplies
        // it.
        mContext = context != null ? context.getApplicationContext() : AppContextHolder.getAppContext();
    }

    /**
     * Swallows volume keys (including numpad plus and minus) when audio goes out raw, because
     * volume is then not under the player's control. Both down and up events are consumed, but the
     * toast only appears on the first down event, so holding the key does not repeat it.
     */
    private boolean checkVolumeKeyAndRawAudioOutput(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ADD) ||
                (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_SUBTRACT)) {
            DKLog.i(TAG, "volume key");
            if (isAudioRawOut()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    ToastHelper.show(getResources().getString(R.string.ex_loudspeaker));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Raw output means all three hold: an external speaker is in use, S/PDIF raw mode is on, and
     * the proxy reports a stream with a non-zero audio codec. Without an attached proxy the answer
     * is false.
     */
    private boolean isAudioRawOut() {
        if (mVideoProxy != null) {
            AudioStreamInfo audioInfo = mVideoProxy.getStreamInfo();
            if (TvMiddlewareUtil.useExternalSpeaker() && TvMiddlewareUtil.useSPDIFRaw() && audioInfo != null
                    && audioInfo.audioCodec > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * While the player is in a playback state, the seek goes through the seek bar so the user sees
     * the bar move to the target; otherwise it is sent straight to the controller. In a playback
     * state with no play UI group or no seek bar, nothing happens.
     */
    private void seekTo(int to) {
        if (mController != null) {
            if (mController.isInPlaybackState()) {
                if (mPlayUIGroup != null) {
                    if (!mPlayUIGroup.isInitialized()) {
                        // The UI group is built lazily by the subclass; it must be initialized
                        // before getSeekBar can return a bar.
                        initPlayUIGroup();
                    }
                    if (mPlayUIGroup.getSeekBar() != null) {
                        mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                        mPlayUIGroup.getSeekBar().seekTo(to);
                    }
                }
            } else {
                mController.seekTo(to);
            }
        }
    }

    /**
     * Attaches the core player and its media player control
     *
     * @param player
     * @param mediaPlayerControl
     */
    public void attachMediaPlayer(CorePlayer player, MediaPlayerControl mediaPlayerControl) {
        mCorePlayer = player;
        mController = mediaPlayerControl;
    }

    public void attachVideoProxy(VideoProxy proxy) {
        mVideoProxy = proxy;
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public abstract void attachUri(BaseUri baseUri);

    public void enterFullScreen(boolean fullScreen) {
    }

    public void exitFullScreen(boolean fullScreen) {
        // Leaving full screen drops the codec, format and resolution logos so they do not linger
        // over a smaller view.
        hideAVLogos();
    }


    /**
     * Restart is offered only when not in an ad and the controller allows backward seeking.
     */
    protected boolean canSeekToStart() {
        return mController != null && !mController.isAdsPlaying() && mController
                .canSeekBackward();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DKLog.i(TAG, "dispatchKeyEvent[" + event + "]");
        // The raw-audio volume check runs first so a subclass handleKeyEvent never sees volume
        // keys that must be blocked; events neither step consumes go to normal view dispatch.
        if (checkVolumeKeyAndRawAudioOutput(event)) {
            return true;
        }
        if (handleKeyEvent(event)) {
            DKLog.i(TAG, "dispatchKeyEvent return true");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAdsPlayEnd(IVideoView view, int what) {
        DKLog.i(TAG, "onAdsPlayEnd");
        // After an ad the progress bar may come back, subject to the user's preference.
        showProgressIfNeeded();
    }

    /**
     * Signal the ad started, hides the play progress view
     */
    @Override
    public void onAdsPlayStart(IVideoView view, int what) {
        DKLog.i(TAG, "onAdsPlayStart, adType: " + what);
        hidePlayProgressView();
    }

    @Override
    public void onAdsTimeUpdate(int current) {
    }

    @Override
    public void onBufferingEnd(IVideoView videoView) {
        DKLog.i(TAG, "onBufferingEnd, " + mPlayLoadingBgShowing);
        // Cancels a spinner still waiting on its 500 ms delay before hiding any spinner already
        // shown.
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        mLoadingView.hide();
        mIsVideoLoading = false;
        if (mPlayLoadingBgShowing) {
            // The loading background is still shown, treat the end of buffering as playback start
            DKLog.i(TAG, "onBufferingEnd: send onPlayingStart");
            // onPlayingStart hides the loading background and shows the logos; if playback start
            // was already handled, its guard makes this call a no-op apart from any deferred logo.
            onPlayingStart();
        }
    }

    @Override
    public void onBufferingPercent(IVideoView videoView, int percent) {
    }

    @Override
    public void onBufferingStart(IVideoView videoView) {
        DKLog.i(TAG, "onBufferingStart: " + mPlayingStart);
        // Loading is over once data is buffering, so seek gestures are allowed again.
        mIsVideoLoading = false;
        // Unlike other paths, mPlayUIGroup is dereferenced here without a null check, so views
        // must already be bound.
        if (mPlayUIGroup.getSeekBar() != null) {
            mPlayUIGroup.getSeekBar().setPlayState(PreviewSeekBar.PlayState.BUFFERRING);
        }
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        // Re-posting after removal restarts the 500 ms wait, so back-to-back buffering events
        // never queue two spinner tasks.
        mUiHandler.postDelayed(mShowLoadingRunnable, 500);
        if (mPlayLoadingBgShowing) {
            // The tip wording depends on whether the stall happens during an ad.
            if (mVideoProxy != null && mVideoProxy.isPlayingAd()) {
                showPlayLoadingBg(LoadingStage.AD_LOADING_START);
            } else {
                showPlayLoadingBg(LoadingStage.BUFFERING_START);
            }
        }
    }

    @Override
    public void OnBitStreamChanged(int bitStream) {
    }

    @Override
    public void onBitStreamToDegrade(int level) {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onCompletion(IVideoView videoView) {
        DKLog.i(TAG, "onCompletion");
        // Clears the start and loading flags so a reused controller handles the next load from
        // scratch, then closes the hosting activity if it is still alive.
        mPlayingStart = false;
        mPlayLoadingBgShowing = false;
        mShowTips = true;
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onCpPluginInstallEnd() {
        DKLog.i(TAG, "onCpPluginInstallEnd");
    }

    @Override
    public void onCpPluginInstallStart(String url) {
        DKLog.i(TAG, "onCpPluginInstallStart: " + url);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDurationUpdated(int duration) {
    }

    @Override
    public void onEpLoadingStart() {
        DKLog.i(TAG, "onEpLoadingStart");
        mIsVideoLoading = true;
        // showPlayLoadingBg also resets mPlayingStart, so the next onPlayingStart runs its
        // start-up work for the new episode.
        showPlayLoadingBg(LoadingStage.EPISODE_LOADING_START);
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLoadingView = findViewById(R.id.loading_view);
        mErrorTips = findViewById(R.id.error_tips);
        mPlayUIGroup = findViewById(R.id.play_ui_group);
        mMenuFrame = findViewById(R.id.menu_frame);
        mPlayingStartBg = findViewById(R.id.play_starting_bg);
        mScanLight = findViewById(R.id.scan_light);
        // The scan light's own animation is disabled; showPlayLoadingBg and hidePlayLoadingBg
        // drive it through startAnim and stopAnim.
        mScanLight.setEnableAnim(false);
        mPlayStartText = findViewById(R.id.play_start_text);
        mPlayProgressView = findViewById(R.id.play_progress_view);
        mCommonToastTip = findViewById(R.id.common_toast_tip);
        mResolutionLogo = findViewById(R.id.resolution_logo);
        mAudioCodecLogo = findViewById(R.id.audio_codec_logo);
        mDolbyVisionLogo = findViewById(R.id.dolby_vision_logo);
        // The left-bottom tip is created in code, not inflated, and placed relative to this
        // layout.
        mLeftDownTip = new LeftDownTip(getContext());
        mLeftDownTip.setRelativePosition(this);
        mSofaLogoViewStub = findViewById(R.id.viewstub_sofa_film_logo);
        mTopTip = findViewById(R.id.top_tip);
    }

    @Override
    public void onHide(Menu menu) {
        DKLog.i(TAG, "onHide: " + menu);
    }

    @Override
    public void onMotionCompensation(int state) {
        DKLog.i(TAG, "onMotionCompensation, mode = " + state);
        // Without a picture settings manager the request is dropped; a state of 1 turns motion
        // compensation on and any other value turns it off.
        if (mitv.display.PictureSettingsManager.getInstance() == null) {
            return;
        }
        boolean on = state == 1;
        mitv.display.PictureSettingsManager.getInstance().setMemcStateOn(on);
    }

    @Override
    public void onPause() {
        DKLog.i(TAG, "onPause");
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onPlayProgressChanged(int state) {
        // The passed state is ignored; the stored preference alone decides whether the bar is
        // shown.
        int playProgress = PlayerPreference.getInstance().getPlayProgress();
        if (playProgress == PlayerPreference.PLAY_PROGRESS_ON) {
            showPlayProgressView();
        } else {
            hidePlayProgressView();
        }
    }

    @Override
    public void onPlayingStart() {
        DKLog.i(TAG, "onPlayingStart: " + mPlayingStart);
        // Runs before the guard below so a logo deferred during an ad can still appear on a later
        // call after playback has already started.
        if (mShowAudioLogoDealyed) {
            if (showAudioLogoIfNeeded()) {
                mShowAudioLogoDealyed = false;
            }
            showDolbyVisionLogoIfNeeded();
        }
        if (mPlayingStart) {
            return;
        }
        mPlayingStart = true;
        // Hiding the background also clears mPlayLoadingBgShowing, so later buffering events stop
        // touching the start tip.
        hidePlayLoadingBg();
        mErrorTips.setVisibility(View.GONE);
        if (mVideoProxy.isPlayingAd()) {
            // During an ad the logos are not shown; the audio logo is only marked for later when
            // ResolutionUtil reports the proxy's audio stream as qualifying.
            mShowAudioLogoDealyed = ResolutionUtil.isDolbyAudioStream(mVideoProxy.getAudioStream());
        } else {
            showAudioLogoIfNeeded();
            showDolbyVisionLogoIfNeeded();
        }
    }

    @Override
    public void onPrepared(IVideoView videoView) {
        DKLog.i(TAG, "onPrepared");
        mIsVideoLoading = false;
        showProgressIfNeeded();
        // Audio output is re-checked once the new stream is prepared.
        TvMiddlewareUtil.checkAudioOutput();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onSeeked(int seekTo) {
    }

    @Override
    public void onShow(Menu menu) {
        DKLog.i(TAG, "onShow: " + menu);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStop() {
        DKLog.i(TAG, "onStop");
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onVideoLoadingStart(IVideoView videoView) {
        DKLog.i(TAG, "onVideoLoadingStart");
        mIsVideoLoading = true;
        canShowVideoTip = true;
        // The tip is refreshed only if the background is already showing; this callback never
        // brings the background up on its own.
        if (mPlayLoadingBgShowing) {
            showPlayLoadingBg(LoadingStage.VIDEO_LOADING_START);
        }
    }

    @Override
    public void onVideoUIControl(String action, Object... params) {
        DKLog.i(TAG, "onVideoUIControl, action: " + action);
        if ("seekto".equalsIgnoreCase(action)) {
            // params[0] must be an Integer; the cast unboxes it, so a null or other type throws.
            seekTo((int) params[0]);
        } else if ("show_play_progress".equalsIgnoreCase(action)) {
            showPlayProgressView();
        } else if ("hide_play_progress".equalsIgnoreCase(action)) {
            hidePlayProgressView();
        } else if ("toggle_pause".equalsIgnoreCase(action)) {
            // Ignore a request for the state that is already in effect
            if (mController != null) {
                // params[0] is "start" or "pause" naming the wanted state. For example "pause"
                // while already paused returns at once, while "pause" during playback falls
                // through and toggles; any other string always toggles.
                String pause = (String) params[0];
                if (("start".equals(pause) && mController.isPlaying())
                        || ("pause".equals(pause) && mController.isPlaying() == false)) {

                    return;
                }
            }
            togglePause();
        } else if ("prompt_play_from_start".equalsIgnoreCase(action)) {
            promptPlayFromBeginning();
        }

    }

    @Override
    public boolean OnVoiceMediaControl(String type, Object... params) {
        return false;
    }

    public boolean canPause() {
        return true;
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    public void saveHistory() {
    }

    /**
     * Assumes mVideoProxy is attached whenever mController is, since only the controller is
     * null-checked. The proxy's playing flag is updated before the controller pauses, and
     * listeners are told afterwards with PLAY_PAUSE.
     */
    public void pause() {
        if (mController == null) {
            return;
        }
        DKLog.i(TAG, "pause");
        mVideoPause = true;
        mVideoProxy.setPlaying(false);
        mController.pause();
        mVideoProxy.onPlayStateChanged(PLAY_PAUSE);
    }

    /**
     * Always false in this class; the method is protected and not final, so subclasses may
     * override it.
     */
    protected boolean useBSPLogoMask() {
        boolean useBspLogoMask = false;
        DKLog.i(TAG, "useBSPLogoMask: " + useBspLogoMask);
        return useBspLogoMask;
    }

    public void playFromBeginning() {
    }

    public void start() {
        if (mController == null) {
            return;
        }
        DKLog.i(TAG, "start");
        // The pause flag is cleared even when the controller is already playing; the proxy flag,
        // start call and PLAY_START notice happen only on a real transition.
        mVideoPause = false;
        if (!mController.isPlaying()) {
            mVideoProxy.setPlaying(true);
            mController.start();
            mVideoProxy.onPlayStateChanged(PLAY_START);
        }
    }

    protected void finishActivity() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * When what is 601 and extra info is supplied, the error is parsed from that map; otherwise
     * from the what and extra codes. The loading background, start tip and progress bar are
     * cleared so the error text stands alone, and true is always returned to mark the error as
     * handled.
     */
    public boolean handlePlayError(IVideoView videoView, int what, int extra, Map<String, String> otherInfo) {
        DKLog.e(TAG, "handlePlayError: " + what + ", " + extra + ", otherInfo: " + otherInfo);
        ErrorInfo errorInfo;
        if (what == 601 && otherInfo != null) {
            errorInfo = ErrorInfoParser.parseExtra(otherInfo);
        } else {
            errorInfo = ErrorInfoParser.parseError(videoView, what, extra);
        }
        hidePlayLoadingBg();
        showErrorTips(errorInfo.mMsg);
        // Subclass hook, called after the base error text is shown so it can add to or replace it.
        extraWorkOnPlayError(errorInfo);
        hidePlayFromBeginningTip();
        hidePlayProgressView();
        return true;
    }


    public abstract PlayerEpisodeList2.EpisodeSelectedListener getOnEpisodeSelectedListener();

    public abstract boolean supportSelectEpisode();

    protected abstract void initPlayUIGroup();

    public void extraWorkOnPlayError(ErrorInfo errorInfo) {
    }

    protected boolean isLivePlay() {
        return false;
    }

    protected boolean isSeekGestureEnable() {
        // Seeking by gesture needs: no load in progress, a controller that can seek forward, no ad
        // playing, and not a live stream.
        return !mIsVideoLoading && mController != null && mController.canSeekForward()
                && !mController.isAdsPlaying() && !isLivePlay();
    }

    public boolean isPaused() {
        // Self-correcting read: if the controller is playing, a stale pause flag is reset first.
        // For example, after pause() and then an external resume, this returns false.
        if (mController != null && mController.isPlaying()) {
            mVideoPause = false;
        }
        return mVideoPause;
    }

    public void cancelToastTip() {
        // Hides at once, unlike the fade used by the timed dismiss, and drops the pending dismiss
        // so it cannot fire later.
        mCommonToastTip.setVisibility(GONE);
        mUiHandler.removeCallbacks(mDismissRunnable);
        mCommonToastTipShowing = false;
    }

    protected boolean isXiaomiVipStyle() {
        return false;
    }

    public void showToastTip(CharSequence tip, int duration) {
        showToastTip(tip, duration, false);
    }

    /**
     * Style is applied on every call, so a plain tip can replace a VIP tip in place. A duration of
     * zero or less leaves the tip up until cancelToastTip or a later call with a positive
     * duration; each call resets the timer.
     */
    public void showToastTip(CharSequence tip, int duration, boolean vipStyle) {
        mCommonToastTip.setText(tip);
        mCommonToastTip.setTextColor(getResources().getColor(vipStyle ? R.color.vp_toast_text_vip_color : R.color.black));
        mCommonToastTip.setBackgroundResource(vipStyle ? R.drawable.vp_vip_toast_bg : R.drawable.vp_common_toast_bg);
        if (!mCommonToastTipShowing) {
            mCommonToastTipShowing = true;
            ViewAnimationHelper.fadeIn(mCommonToastTip);
        }
        mUiHandler.removeCallbacks(mDismissRunnable);
        if (duration > 0) {
            mUiHandler.postDelayed(mDismissRunnable, duration);
        }
    }

    /**
     * Shows the menu key tip at most once a day
     */
    protected void showMenuTipIfNeeded() {
        long menuTipShowTime = PlayerPreference.getInstance().getMenuTipShowTime();
        // Elapsed time is compared with the last stored showing: 23 h ago returns here, while 25 h
        // ago carries on and shows the tip.
        if (System.currentTimeMillis() - menuTipShowTime <= ONE_DAY_TIME) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // The span covers exactly the one character at the first "%" in the string, so the icon
        // takes its place.
        int iconIndex = mActivity.getString(R.string.show_menu_tip).indexOf("%");
        SpannableStringBuilder builder = new SpannableStringBuilder(mActivity.getString(R.string.show_menu_tip));
        // Replace the "%" placeholder with the menu key icon
        builder.setSpan(new ImageSpan(getContext(), R.drawable.icon_menu_key, ImageSpan.ALIGN_BASELINE),
                iconIndex, iconIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTopTip.setText(builder);
        ViewAnimationHelper.fadeIn(mTopTip);
        mUiHandler.removeCallbacks(mTopTipDismiss);
        mUiHandler.postDelayed(mTopTipDismiss, PLAY_TIP_SHOW_DURATION);
        // The time is stored only after a successful show, so an early return for a missing
        // activity does not start the 24 h wait.
        PlayerPreference.getInstance().saveMenuTipShowTime(System.currentTimeMillis());
    }

    /**
     * Shows the loading background with the tip for the given loading stage
     */
    protected void showPlayLoadingBg(LoadingStage stage) {
        DKLog.i(TAG, "showPlayLoadingBg: " + stage);
        // Showing the background also resets mPlayingStart so the coming onPlayingStart hides it
        // again.
        mPlayLoadingBgShowing = true;
        mPlayingStart = false;
        // Full opacity is forced on every show, independent of any earlier fade-out.
        mPlayingStartBg.setAlpha(1f);
        mPlayingStartBg.setVisibility(VISIBLE);
        // Tip text is chosen only with a core player attached; otherwise the text left from the
        // last call stays.
        if (mCorePlayer != null) {
            String playTip;
            switch (stage) {
                case PLUGIN_INSTALL_START:
                    playTip = mContext.getString(R.string.vp_download_plugin_tip);
                    break;
                case PLUGIN_INSTALL_END:
                case EPISODE_LOADING_START:
                    playTip = mContext.getString(R.string.vp_download_video_data_tip);
                    break;
                case VIDEO_LOADING_START:
                case BUFFERING_START:
                    // For video loading and buffering an empty title gives an empty tip, while an
                    // ad stage puts "..." in the title slot so the tip is never blank.
                    if (!TextUtils.isEmpty(mPlayingTitle)) {
                        playTip = mContext.getString(R.string.vp_playing_start, mPlayingTitle);
                    } else {
                        playTip = "";
                    }
                    break;
                case AD_LOADING_START:
                    playTip = mContext.getString(R.string.vp_playing_start, TextUtils
                            .isEmpty(mPlayingTitle) ? "..." : mPlayingTitle);
                    break;
                default:
                    playTip = "";
                    break;

            }
            // VIP style puts a member line above the stage tip and switches the text colour.
            if (isXiaomiVipStyle()) {
                playTip = getResources().getString(R.string.vp_distinguished_member) + "\n" + playTip;
                mPlayStartText.setTextColor(getResources().getColor(R.color.vp_loading_color_vip));
            } else {
                mPlayStartText.setTextColor(getResources().getColor(R.color.vp_loading_color_normal));
            }
            mPlayStartText.setText(playTip);
        }

        if (!mScanLightStarted) {
            mScanLight.startAnim();
            mScanLightStarted = true;
        }
    }

    /**
     * Stops the scan light and clears its flag so the next showPlayLoadingBg restarts it. Fading
     * takes 500 ms unless the animation was disabled.
     */
    public void hidePlayLoadingBg() {
        DKLog.i(TAG, "hidePlayLoadingBg");
        mScanLightStarted = false;
        mScanLight.stopAnim();
        if (mPlayLoadingBgAnimDisabled) {
            mPlayingStartBg.setVisibility(GONE);
        } else {
            ViewAnimationHelper.fadeOutWithDuration(mPlayingStartBg, 500);
        }
        mPlayLoadingBgShowing = false;
    }

    public void setLoadingBg(Bitmap bg) {
        mScanLight.setBackground(new BitmapDrawable(bg));
    }

    public void setPlayingTitle(String playingTitle) {
        mPlayingTitle = playingTitle;
    }

    public boolean isPlayLoadingBgShowing() {
        return mPlayLoadingBgShowing;
    }

    protected void promptPlayFromBeginning() {
        if (canSeekToStart()) {
            // The flag tells key handling that a restart is currently on offer; it lasts as long
            // as the tip, which hides after 8000 ms and clears the flag in its hide listener.
            mCanRestartPlay = true;
            // The tip's background and padding are stripped and 10 dp margins set from the left
            // and bottom edges before showing.
            mLeftDownTip.setBackgroundResource(0);
            mLeftDownTip.setPadding(0, 0, 0, 0);
            int margin = DensityUtils.dpToPx(mActivity, 10);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftDownTip.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.bottomMargin = margin;
            String testPlayStartTemplate = getResources().getString(R.string.play_from_begin_tip);
            // A leading "%" is added so showTextWithIcon can swap it for the left-key icon ahead
            // of the text.
            String tip = "% " + testPlayStartTemplate;
            mLeftDownTip.showTextWithIcon(tip, "%", R.drawable.icon_left_key);
            mLeftDownTip.showFor(8000, new LeftDownTip.OnHideListener() {
                @Override
                public void onHide() {
                    mCanRestartPlay = false;
                }
            });
        }
    }

    public void hidePlayFromBeginningTip() {
        mCanRestartPlay = false;
        mLeftDownTip.hide();
    }

    /**
     * Codes in this set need device support before showAudioLogoIfNeeded will show a logo for
     * them.
     */
    private boolean isDolbyCodec(int codec) {
        return (codec == 1
                || codec == 2
                || codec == 8
                || codec == 9
                || codec == 10
                || codec == 11);
    }

    protected boolean showAudioLogoIfNeeded() {
        // The platform value is only logged.
        int ptf = DeviceInfo.getPlatform(AppContextHolder.getAppContext());
        boolean hasShown = false;
        AudioStreamInfo audioInfo = mVideoProxy.getStreamInfo();
        int codec = 0;
        if (audioInfo != null) {
            codec = audioInfo.audioCodec;
        }
        DKLog.i(TAG, "showAudioLogoIfNeeded, codec: " + codec + ",ptf: " + ptf);
        // A logo is attempted for any non-zero codec outside the set, and for codes in the set
        // only when TvOS reports support. For example, codec 3 passes even without support and
        // picks its drawable, while codec 9 without support hides the logo. Codec 5 or codes above
        // 11 reach the default case and return false without hiding the view.
        if (codec != 0 && (TvOS.isDolbySupport() || !isDolbyCodec(codec))) {
            switch (codec) {
                case 1:
                case 2:
                case 8:
                    mAudioCodecLogo.setImageResource(R.drawable.dolby_audio_logo);
                    hasShown = true;
                    break;
                case 3:
                    mAudioCodecLogo.setImageResource(R.drawable.dts_logo);
                    hasShown = true;
                    break;
                case 4:
                    mAudioCodecLogo.setImageResource(R.drawable.dts_express_logo);
                    hasShown = true;
                    break;
                case 6:
                case 7:
                    mAudioCodecLogo.setImageResource(R.drawable.dts_hd_logo);
                    hasShown = true;
                    break;
                case 9:
                case 10:
                case 11:
                    mAudioCodecLogo.setImageResource(R.drawable.dolby_atmos_logo);
                    hasShown = true;
                    break;
                default:
                    hasShown = false;
                    break;
            }

            // Only a chosen drawable is faded in, and the dismiss is re-armed so it stays
            // AUDIO_LOGO_DURATION from this call.
            if (hasShown) {
                ViewAnimationHelper.fadeIn(mAudioCodecLogo);
                mUiHandler.removeCallbacks(mAudioCodecDismissTask);
                mUiHandler.postDelayed(mAudioCodecDismissTask, AUDIO_LOGO_DURATION);
            }
        } else {
            mAudioCodecLogo.setVisibility(GONE);
        }
        // True only when a drawable was chosen; onPlayingStart uses this to decide whether a
        // deferred logo is still owed.
        return hasShown;
    }

    protected void showDolbyVisionLogoIfNeeded() {
        DKLog.i(TAG, "showDolbyVisionLogoIfNeeded");
        AudioStreamInfo audioInfo = mVideoProxy.getStreamInfo();
        // Nothing is hidden when the flag is absent; an already-visible logo keeps its pending
        // dismiss.
        if (audioInfo != null && audioInfo.dolbyVision) {
            DKLog.i(TAG, "isDolbyVision true");
            ViewAnimationHelper.fadeIn(mDolbyVisionLogo);
            mUiHandler.removeCallbacks(mDolbyVisionLogoDismissTask);
            mUiHandler.postDelayed(mDolbyVisionLogoDismissTask, AUDIO_LOGO_DURATION);
        }
    }

    protected void hideAVLogos() {
        mAudioCodecLogo.setVisibility(GONE);
        mDolbyVisionLogo.setVisibility(GONE);
        mResolutionLogo.setVisibility(GONE);
    }

    protected void resetControllerUi() {
        DKLog.i(TAG, "resetControllerUi");
        mPlayUIGroup.hide();
        mPlayUIGroup.reset();
        // Resets the audio logo that is displayed
        mShowAudioLogoDealyed = false;
        // Resets the display of the buffering state
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        mLoadingView.hide();
    }

    protected void showErrorTips(String msg) {
        mErrorTips.setVisibility(View.VISIBLE);
        // The pending spinner is cancelled and the loading view hidden so they do not cover the
        // error. An empty message keeps whatever text the view last held.
        mUiHandler.removeCallbacks(mShowLoadingRunnable);
        mLoadingView.setVisibility(GONE);
        if (!TextUtils.isEmpty(msg)) {
            mErrorTips.setText(msg);
        }
    }

    protected void hideErrorTips() {
        mErrorTips.setVisibility(GONE);
    }

    /**
     * Play progress bar
     */
    protected void showPlayProgressView() {
        mPlayProgressView.setVisibility(View.VISIBLE);
        if (mVideoProxy != null) {
            // The proxy is given the view so it can drive its progress; hidePlayProgressView
            // detaches it again.
            mVideoProxy.attachProgressView(mPlayProgressView);
        }
    }

    protected void disablePlayLoadingBgAnim() {
        mPlayLoadingBgAnimDisabled = true;
    }

    protected void hidePlayProgressView() {
        mPlayProgressView.setVisibility(View.GONE);
        if (mVideoProxy != null) {
            mVideoProxy.detachProgressView(mPlayProgressView);
        }
    }

    /**
     * @param current        current play position, ms
     * @param playedDuration duration used when the proxy reports none, ms
     * @return interval to play end point, ms
     */
    protected int intervalToEnd(int current, int playedDuration) {
        // For example, duration 600000 and current 590000 give 10000. With no duration from the
        // proxy, playedDuration 120000 and current 30000 give 90000. During ads or with no
        // controller, Integer.MAX_VALUE is returned so any near-the-end check stays false.
        if (mController != null && !mController.isAdsPlaying()) {
            int totalDuration = mVideoProxy.getDuration();
            if (totalDuration > 0) {
                return totalDuration - current;
            } else {
                return playedDuration - current;
            }
        } else {
            return Integer.MAX_VALUE;
        }
    }

    protected void showProgressIfNeeded() {
        int progressShow = PlayerPreference.getInstance().getPlayProgress();
        // Shown only when the preference is on, a controller is attached and no ad is playing;
        // every other case hides it.
        if (progressShow == PlayerPreference.PLAY_PROGRESS_ON && mController != null && !mController.isAdsPlaying()) {
            showPlayProgressView();
        } else {
            hidePlayProgressView();
        }
    }

    /**
     * Any failure, such as no activity matching the intent, is printed and swallowed so the player
     * keeps running.
     */
    protected void startActivity(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stages passed to showPlayLoadingBg to pick the tip text; IDLE has no case of its own and
     * gets an empty tip.
     */
    public enum LoadingStage {
        IDLE, PLUGIN_INSTALL_START, PLUGIN_INSTALL_END,
        EPISODE_LOADING_START, VIDEO_LOADING_START,
        BUFFERING_START, AD_LOADING_START
    }

    protected void togglePause() {
        DKLog.i(TAG, "togglePause");
        if (mController == null) {
            return;
        }
        // canPause is always true here; subclasses can override it to block toggling.
        if (canPause()) {
            if (mController.isPlaying()) {
                // The UI group must be built before its seek bar is used; the preview URL is set
                // before showing so the bar can preview frames while paused.
                if (!mPlayUIGroup.isInitialized()) {
                    initPlayUIGroup();
                }
                if (mVideoProxy != null) {
                    mPlayUIGroup.getSeekBar().setSeekPreviewUrl(mVideoProxy.getSeekPreviewUrl());
                }
                mPlayUIGroup.show(PlayerUIGroup.MODE_SEEK_BAR);
                // The seek bar is shown first, then playback pauses, then logos and pause reports
                // follow.
                pause();
                // Paused normally displays the decoder logo
                showAudioLogoIfNeeded();
                showDolbyVisionLogoIfNeeded();
                CollectionStats.reportPause();
                PlaybackManager.getInstance().notifyPause();
            } else {
                // Resuming hides the seek bar and all three logos, so only the video remains on
                // screen.
                mPlayUIGroup.hide();
                start();
                mResolutionLogo.setVisibility(GONE);
                mDolbyVisionLogo.setVisibility(GONE);
                mAudioCodecLogo.setVisibility(GONE);
                CollectionStats.reportResume();
                PlaybackManager.getInstance().notifyResume();
            }
        } else {
            DKLog.i(TAG, "can not pause");
        }
    }
}
