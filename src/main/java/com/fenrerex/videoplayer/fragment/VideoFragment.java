/*
 * Builds a view stack with the video view below and an overlay on top, plays the uris a CorePlayer
 * hands it, and relays the engine's prepared, completion, buffering, seek, error and info events
 * to the overlay. setCorePlayer and the arguments must be in place before onCreateView, which
 * wires the overlay to the core player and video view and then tells a BasePlayer it is ready.
 * play() works out a start position and opens the address; definition and language switches reopen
 * the same uri at the current position. A main-thread handler sends the position to the overlay
 * and attached progress views once a second while playback runs.
 */
package com.fenrerex.videoplayer.fragment;

import android.app.Fragment;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duokan.airkan.tvbox.api.video.VideoController;
import com.fenrerex.tvhome.R;
import com.fenrerex.videoplayer.Player;
import com.fenrerex.videoplayer.controller.BaseVideoUIController;
import com.fenrerex.videoplayer.controller.ControllerView;
import com.fenrerex.videoplayer.controller.LifecycleDispatcher;
import com.fenrerex.videoplayer.core.AudioStreamInfo;
import com.fenrerex.videoplayer.engine.history.PlayOptions;
import com.fenrerex.videoplayer.localplay.widget.LocalPlayMenu;
import com.fenrerex.videoplayer.milink.SocialTvHelper;
import com.fenrerex.videoplayer.milink.VirtualLinkListener;
import com.fenrerex.videoplayer.milink.VirtualLinkReceiver;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.fenrerex.videoplayer.playlist.PlayListStatistics;
import com.fenrerex.videoplayer.playlist.PlayListUiController;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.voicecontrol.base.VoiceControlReceiver;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.common.ResolutionUtil;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.media.MediaPlayerControl;
import com.miui.videoplayer.media.OnMediaPlayerListener;
import com.miui.videoplayer.model.ResolutionInfo;
import com.miui.videoplayer.videoview.DuoKanVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the video view and, over it, the player overlay (controller) its host asks for with the
 * "ui_controller_type" argument (3: the play list's PlayListUiController). It plays the uris its
 * CorePlayer hands it, passes the engine's events to the overlay, and is the overlay's VideoProxy.
 */
public class VideoFragment extends Fragment implements VideoProxy, OnMediaPlayerListener, VirtualLinkListener {

    private static final String TAG = "VideoFragment";

    /**
     * Values of the ui_controller_type argument; any other value, including 0 for a missing
     * argument, makes getControllerLayout throw.
     */
    public static final int CONTROLLER_FULL_SCREEN = 1;
    public static final int CONTROLLER_LOCAL = 2;
    public static final int CONTROLLER_PLAY_LIST = 3;

    /**
     * Period of the position tick, in milliseconds.
     */
    private static final int TICK_INTERVAL = 1000;

    /**
     * Bound to the main looper, so ticks run on the thread that owns the overlay's views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Forwards this fragment's lifecycle to the overlay, which is added in onCreateView and
     * removed in onDestroyView.
     */
    private final LifecycleDispatcher mLifecycle = new LifecycleDispatcher();
    /**
     * Extra receivers of the position tick; attachProgressView keeps each view at most once.
     */
    private final List<PlayControlListener> mProgressViews = new ArrayList<>();
    private final VoiceControlReceiver mVoiceReceiver = new VoiceControlReceiver();
    /**
     * Hears the cast play intents; it is registered with the activity in onCreateView and
     * unregistered in onDestroyView, so the two calls must stay paired.
     */
    private final VirtualLinkReceiver mVirtualLinkReceiver = new VirtualLinkReceiver(this, this);

    private CorePlayer mCorePlayer;
    private FragmentListener mListener;
    private BaseVideoUIController mController;
    private DuoKanVideoView mVideoView;
    /**
     * Extras from the host; setExtra keeps this non-null, so lookups such as try_play never meet a
     * null map.
     */
    private Map<String, String> mExtra = new HashMap<>();
    private BaseUri mUri;
    /**
     * Audio language sent as an Accept-Language header on every open once it is set; null or empty
     * sends no header.
     */
    private String mLanguage;
    /**
     * Definition code waiting to be reported through OnBitStreamChanged at the next prepare; 0
     * means no switch is pending.
     */
    private int mSwitchingDefinition;
    private boolean mPlaying;

    public void setCorePlayer(CorePlayer corePlayer) {
        mCorePlayer = corePlayer;
    }

    /**
     * The listener hears about the video view at once when it already exists.
     */
    public void setFragmentListener(FragmentListener listener) {
        mListener = listener;
        if (mListener != null && mVideoView != null) {
            mListener.onVideoViewCreated(mVideoView);
        }
    }

    public BaseVideoUIController getController() {
        return mController;
    }

    public MediaPlayerControl getPlayer() {
        return mVideoView;
    }

    private int getControllerLayout() {
        // A missing arguments bundle counts as type 0, which has no layout and throws.
        int type = getArguments() != null ? getArguments().getInt("ui_controller_type") : 0;
        switch (type) {
            case CONTROLLER_LOCAL:
                return R.layout.vp_local_ui_controller;
            case CONTROLLER_PLAY_LIST:
                return R.layout.vp_playlist_ui_controller;
            case CONTROLLER_FULL_SCREEN:
                return R.layout.vp_fullscreen_ui_controller;
            default:
                throw new IllegalArgumentException("no player overlay of type " + type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The video view is added first, so the overlay added after it is drawn above it and also
        // receives the gestures.
        ControllerView root = new ControllerView(getActivity());
        mVideoView = new DuoKanVideoView(getActivity());
        mVideoView.setOnMediaPlayerListener(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mController = (BaseVideoUIController) inflater.inflate(getControllerLayout(), root, false);
        root.addView(mController);
        root.setGestureListener(mController);
        mController.attachActivity(getActivity());
        // The overlay is inflated and attached to the core player, video view and this proxy
        // before BasePlayer hears the fragment is ready, so a play started from there finds a
        // complete overlay.
        mController.attachMediaPlayer(mCorePlayer, mVideoView);
        mController.attachVideoProxy(this);
        mLifecycle.addListener(mController);
        // onCreate is dispatched here rather than in the fragment's own onCreate, because the
        // overlay only exists from this point.
        mLifecycle.onCreate();
        if (mCorePlayer instanceof BasePlayer) {
            ((BasePlayer) mCorePlayer).onFragmentReady(this, mVideoView);
        }
        if (mListener != null) {
            mListener.onVideoViewCreated(mVideoView);
        }
        // Both cast play actions are heard by the same receiver.
        IntentFilter castFilter = new IntentFilter("com.duokan.airkan.action.PLAY");
        castFilter.addAction("duokan.airkan.intent.action.PLAY");
        getActivity().registerReceiver(mVirtualLinkReceiver, castFilter);
        return root;
    }

    @Override
    public void onStart() {
        // Start and resume reach the overlay after the framework's own step, while pause and stop
        // reach it before, so the overlay always acts while the fragment is still in the earlier
        // state.
        super.onStart();
        mLifecycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycle.onResume();
    }

    @Override
    public void onPause() {
        mLifecycle.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mLifecycle.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Discovery and the cast receiver stop first, then playback closes while the overlay is
        // still a lifecycle listener; only then are onDestroy dispatched and the overlay removed,
        // so a later onCreateView registers its new overlay once.
        mVoiceReceiver.stopDiscovery(getActivity());
        getActivity().unregisterReceiver(mVirtualLinkReceiver);
        stopPlayback();
        mLifecycle.onDestroy();
        mLifecycle.removeListener(mController);
        super.onDestroyView();
    }

    public void setExtra(Map<String, String> extra) {
        // A null map is replaced by an empty one.
        mExtra = extra != null ? extra : new HashMap<String, String>();
    }

    public void setStatistics(PlayListStatistics statistics) {
        // Only the play list overlay takes statistics; for other overlay types the call does
        // nothing.
        if (mController instanceof PlayListUiController) {
            ((PlayListUiController) mController).setPlayListStatistics(statistics);
        }
    }

    /**
     * Plays the uri from its history position (or its own offset): the overlay shows the loading
     * background until the engine starts.
     */
    public void play(BaseUri uri) {
        // Nothing happens before onCreateView has built the overlay, or for a null uri.
        if (mController == null || uri == null) {
            return;
        }
        DKLog.i(TAG, "play " + uri);
        mUri = uri;
        // Voice control is rebound on each play, so its commands reach the current player and
        // video view.
        mVoiceReceiver.bindPlayer(mCorePlayer, mVideoView);
        mVoiceReceiver.setPlayerFragment(this);
        mVoiceReceiver.startDiscovery(getActivity(), mController);
        // Cleared so that the first prepare of a new item reports no definition switch left over
        // from the one before.
        mSwitchingDefinition = 0;
        UriLoader loader = mCorePlayer != null ? mCorePlayer.getUriLoader() : null;
        if (loader != null) {
            loader.setPlayingUri(uri);
        }
        // The start is the online uri's offset, but any saved history replaces it even when its
        // position is 0; an offset of 30000 with a history at 0 starts at 0.
        int start = uri instanceof OnlineUri ? ((OnlineUri) uri).getOffset() : 0;
        PlayOptions.PlayHistory history = mCorePlayer != null ? mCorePlayer.onLoadPlayHistory(new PlayOptions(uri)) : null;
        if (history != null) {
            start = history.getPos();
        }
        // Ticks stay off until the engine reports prepared, so no tick runs while the new item
        // loads.
        stopTicks();
        mController.setPlayingTitle(uri.getTitle());
        mController.attachUri(uri);
        mController.onEpLoadingStart();
        open(start);
    }

    /**
     * Opens the playing uri's address at the position; without an address the play fails at once.
     */
    private void open(int position) {
        // Resolutions are rebuilt on every open, so after a definition change the menus show the
        // new current code.
        updateResolutions();
        String url = mUri.getPlayUrl();
        mController.onVideoLoadingStart(mVideoView);
        if (TextUtils.isEmpty(url)) {
            // An empty address takes the same path as an engine error, with MEDIA_ERROR_MALFORMED
            // as extra, and the engine is never opened.
            onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(mLanguage)) {
            headers.put("Accept-Language", mLanguage);
        }
        // The engine starts at the given position in milliseconds.
        mVideoView.setDataSource(url, headers, position);
    }

    /**
     * The streams of the playing online uri, one per definition and variant, for the menus.
     */
    private void updateResolutions() {
        List<ResolutionInfo> list = new ArrayList<>();
        int current = 0;
        if (mUri instanceof OnlineUri) {
            OnlineUri uri = (OnlineUri) mUri;
            PlayUrlInfo info = uri.getUrlInfo();
            // Tiers are walked in this fixed order; a variant without its own code (0 or less) is
            // listed under its tier's code. A tier 1 entry with resolution 0 and a tier 3 entry
            // with resolution 1 both give code 1, and only the first is kept, with its own vip and
            // need_login flags.
            int[] tiers = {1, 2, 3, 6};
            for (int i = 0; info != null && i < tiers.length; i++) {
                for (PlayUrlInfo.VideoInfo vi : info.getVideoInfos(tiers[i])) {
                    int code = vi.resolution > 0 ? vi.resolution : tiers[i];
                    if (!contains(list, code)) {
                        list.add(new ResolutionInfo(code, vi.vip, vi.need_login));
                    }
                }
            }
            // A uri that is not online gets an empty list and current code 0.
            current = uri.getResolution();
        }
        mVideoView.setResolutions(list, current);
    }

    /**
     * Linear search by resolution code, used to drop duplicates in updateResolutions.
     */
    private static boolean contains(List<ResolutionInfo> list, int code) {
        for (ResolutionInfo info : list) {
            if (info.resolution == code) {
                return true;
            }
        }
        return false;
    }

    private void onPlayError(int what, int extra) {
        stopTicks();
        // handlePlayError gets the video view and both codes with no extra detail, then onError
        // passes the raw codes on as a plain event.
        mController.handlePlayError(mVideoView, what, extra, null);
        mController.onError(what, extra);
    }

    /**
     * The play fails with the error. An item the core player refused before playing it is handed
     * to the overlay first, so that the error's actions (such as buying) are for that item.
     */
    public void showPlayError(int what, int extra) {
        if (mController != null) {
            // Compared by reference: only a different uri object from the core player replaces the
            // playing one.
            if (mCorePlayer != null && mCorePlayer.getUri() != null && mCorePlayer.getUri() != mUri) {
                mUri = mCorePlayer.getUri();
                mController.attachUri(mUri);
            }
            onPlayError(what, extra);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once the view leaves the playback state; only
            // startTicks starts it again.
            if (mVideoView == null || !mVideoView.isInPlaybackState()) {
                return;
            }
            int position = mVideoView.getCurrentPosition();
            int duration = mVideoView.getDuration();
            mController.tick(position, duration);
            // Iterates a copy, so a view may detach itself inside its own tick without breaking
            // the loop.
            for (PlayControlListener view : new ArrayList<>(mProgressViews)) {
                view.tick(position, duration);
            }
            mHandler.postDelayed(this, TICK_INTERVAL);
        }
    };

    private void startTicks() {
        // Removing first keeps at most one pending tick, so repeated starts never make ticks come
        // faster.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_INTERVAL);
    }

    private void stopTicks() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public IMediaPlayer.OnPreparedListener getOnPreparedListener() {
        return new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The overlay learns it is prepared and hears the length before the engine starts.
                mController.onPrepared(mVideoView);
                mController.onDurationUpdated(mp.getDuration());
                mVideoView.start();
                setPlaying(true);
                // A pending switch is reported once and cleared before onPlayingStart, so the
                // overlay hears the new definition before it hears that playing started.
                if (mSwitchingDefinition > 0) {
                    int definition = mSwitchingDefinition;
                    mSwitchingDefinition = 0;
                    mController.OnBitStreamChanged(definition);
                }
                mController.onPlayingStart();
                mController.onStarted();
                startTicks();
            }
        };
    }

    @Override
    public IMediaPlayer.OnCompletionListener getOnCompletionListener() {
        return new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Ticks stop and playback counts as stopped before the overlay handles completion.
                stopTicks();
                setPlaying(false);
                mController.onCompletion(mVideoView);
            }
        };
    }

    @Override
    public IMediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                mController.onBufferingPercent(mVideoView, percent);
            }
        };
    }

    @Override
    public IMediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                mController.onSeekComplete();
            }
        };
    }

    @Override
    public IMediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return null;
    }

    @Override
    public IMediaPlayer.OnErrorListener getOnErrorListener() {
        return new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                DKLog.e(TAG, "onError " + what + ", " + extra);
                // Playback counts as stopped and the error follows the same path as an empty
                // address; returning true reports the error as handled.
                setPlaying(false);
                onPlayError(what, extra);
                return true;
            }
        };
    }

    @Override
    public IMediaPlayer.OnInfoListener getOnInfoListener() {
        return new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Only buffering start and end are passed to the overlay; every info code returns
                // false.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mController.onBufferingStart(mVideoView);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mController.onBufferingEnd(mVideoView);
                }
                return false;
            }
        };
    }

    public void prepareFullScreen() {
        if (mController != null) {
            // Entering full screen is animated, while exitFullScreenMode leaves it without
            // animation.
            mController.enterFullScreen(true);
        }
    }

    public void exitFullScreenMode() {
        if (mController != null) {
            mController.exitFullScreen(false);
        }
    }

    /**
     * The video view's size in pixels.
     */
    public void setSize(int width, int height) {
        if (mVideoView != null) {
            // The layout params exist because onCreateView added the view with MATCH_PARENT
            // params; ViewGroup.LayoutParams.MATCH_PARENT or WRAP_CONTENT may be passed as well as
            // pixels.
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mVideoView.setLayoutParams(lp);
        }
    }

    public boolean isPaused() {
        // False when no overlay exists yet.
        return mController != null && mController.isPaused();
    }

    public void pausePlayback() {
        if (mController != null) {
            mController.pause();
        }
    }

    public void resumePlayback() {
        if (mController != null) {
            mController.start();
        }
    }

    /**
     * The engine is closed; the overlay hears that playback stopped.
     */
    @Override
    public void retry() {
        // Plays the current uri anew through play(), so history or the uri's offset decides the
        // start position again rather than where playback stopped; with no uri yet, play returns
        // at once.
        play(mUri);
    }

    @Override
    public void exit() {
        // Closes playback, then finishes the host activity if the fragment is still attached to
        // one.
        stopPlayback();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void stopPlayback() {
        stopTicks();
        // Needs both the view and the overlay; before onCreateView only the ticks are stopped.
        if (mVideoView != null && mController != null) {
            mVideoView.close();
            setPlaying(false);
            mController.onStopped();
            mController.onClosed();
        }
    }

    @Override
    public AudioStreamInfo getStreamInfo() {
        // The codec comes from the current resolution code: an Atmos stream gives 9, other Dolby
        // audio gives 1, anything else gives 0; Atmos is checked first, so a stream matching both
        // reports 9.
        int resolution = getAudioStream();
        AudioStreamInfo info = new AudioStreamInfo();
        info.dolbyVision = ResolutionUtil.isDolbyVisionStream(resolution);
        info.audioCodec = ResolutionUtil.isDolbyAtmosStream(resolution) ? 9
                : ResolutionUtil.isDolbyAudioStream(resolution) ? 1 : 0;
        return info;
    }

    @Override
    public boolean isAdsPlaying() {
        return mVideoView != null && mVideoView.isAdsPlaying();
    }

    @Override
    public int getAudioStream() {
        return mVideoView != null ? mVideoView.getCurrentResolution() : 0;
    }

    @Override
    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    /**
     * A cast session's menu goes over the video.
     */
    @Override
    public void onVideoControllerReady(VideoController controller, LocalPlayMenu menu) {
        ((ViewGroup) getView()).addView(menu);
    }

    @Override
    public boolean isPauseLocked() {
        // Pause is locked when the overlay says it cannot pause; without an overlay it is never
        // locked.
        return mController != null && !mController.canPause();
    }

    @Override
    public boolean isPauseIgnored() {
        // Pause requests are ignored whenever the fragment is not resumed.
        return !isResumed();
    }

    /**
     * The position ticks run only while playing.
     */
    @Override
    public void onPlayStateChanged(int state) {
        // Each change is reported with the end-point duration, the position and a try_play flag
        // that is true only for the extra exactly "1"; only PLAY_START and PLAY_PAUSE touch the
        // ticks, other states leave them as they are.
        SocialTvHelper.getInstance().notifyPlayerAction(state, mUri, getDuration(), getPosition(), "1".equals(mExtra.get("try_play")));
        if (state == BaseVideoUIController.PLAY_START) {
            startTicks();
        } else if (state == BaseVideoUIController.PLAY_PAUSE) {
            stopTicks();
        }
    }

    @Override
    public void attachProgressView(PlayControlListener view) {
        // Checked with equals, so a view already attached is not added again.
        if (!mProgressViews.contains(view)) {
            mProgressViews.add(view);
        }
    }

    @Override
    public void detachProgressView(PlayControlListener view) {
        mProgressViews.remove(view);
    }

    /**
     * The play end point: the length, less the closing titles when they are skipped.
     */
    @Override
    public int getDuration() {
        // For a length of 2700000 ms with 120000 ms of closing titles skipped, this returns
        // 2580000.
        return mVideoView != null ? mVideoView.getDuration() - getEndOffset() : 0;
    }

    @Override
    public int getPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    private PlayUrlInfo getUrlInfo() {
        return mUri instanceof OnlineUri ? ((OnlineUri) mUri).getUrlInfo() : null;
    }

    @Override
    public String getSeekPreviewUrl() {
        PlayUrlInfo info = getUrlInfo();
        return info != null ? info.seek_preview_url : null;
    }

    /**
     * The playing item's title and the extras its host gave (path, tab, invoker, product...).
     */
    @Override
    public Player.PlayInfo getPlayInfo() {
        // The extras are copied, so changes made through the returned info do not reach this
        // fragment's map.
        return new Player.PlayInfo.Builder().setTitle(getTitle()).setExtras(new HashMap<>(mExtra)).build();
    }

    @Override
    public String getTitle() {
        return mUri != null ? mUri.getTitle() : null;
    }

    @Override
    public String getCp() {
        return mUri instanceof OnlineUri ? ((OnlineUri) mUri).getSource() : null;
    }

    /**
     * The item is over: the overlay hears its completion.
     */
    @Override
    public void playNext() {
        stopTicks();
        // The engine is paused rather than closed while the overlay handles completion.
        if (mController != null && mVideoView != null) {
            mVideoView.pause();
            setPlaying(false);
            mController.onCompletion(mVideoView);
        }
    }

    @Override
    public void exitPlay(boolean notify) {
        // Unlike stopPlayback, this closes the engine even without an overlay, and the overlay
        // hears only onCompletion, and only when notify is true.
        stopTicks();
        if (mVideoView != null) {
            mVideoView.close();
            setPlaying(false);
            if (notify && mController != null) {
                mController.onCompletion(mVideoView);
            }
        }
    }

    @Override
    public int getEndOffset() {
        int duration = mVideoView != null ? mVideoView.getDuration() : 0;
        // Zero unless a tailer start exists, the user preference skips titles and the length is
        // known; a length of 2700000 and a tailer start of 2580000 give 120000, and a tailer start
        // past the length gives 0 through Math.max.
        if (!hasTailerInfo() || !PlayerPreference.getInstance().getSkipTitles() || duration <= 0) {
            return 0;
        }
        return Math.max(duration - getTailerStart(), 0);
    }

    @Override
    public boolean hasTailerInfo() {
        // Tailer info means a tailer start above 0 in the playing online uri's url info.
        return getTailerStart() > 0;
    }

    @Override
    public int getHeaderEnd() {
        PlayUrlInfo info = getUrlInfo();
        return info != null ? info.header_end : 0;
    }

    @Override
    public int getTailerStart() {
        PlayUrlInfo info = getUrlInfo();
        return info != null ? info.tailer_start : 0;
    }

    @Override
    public boolean supportSkipHeaderTailer() {
        // Either a header end or a tailer start above 0 is enough.
        return getHeaderEnd() > 0 || getTailerStart() > 0;
    }

    /**
     * Any episode but the first of its media (ci "1").
     */
    @Override
    public boolean isNotFirstCi() {
        // A null ci counts as the first episode.
        return mUri != null && mUri.getCi() != null && !"1".equals(mUri.getCi());
    }

    /**
     * Header and tailer are read from the playing uri each time; nothing is cached.
     */
    @Override
    public void refreshHeaderTailer() {
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means the account manager has a non-null user id.
        return AccountManager.getInstance().getUserId() != null;
    }

    @Override
    public boolean isVipPurchased() {
        // True for an account VIP, or for an online item marked paid.
        return AccountManager.getInstance().isVip() || (mUri instanceof OnlineUri && ((OnlineUri) mUri).isPaid());
    }

    @Override
    public boolean isPlayable() {
        // Matches open's check, where an empty address fails at once.
        return mUri != null && !TextUtils.isEmpty(mUri.getPlayUrl());
    }

    @Override
    public boolean needMenuPlayInfo() {
        return mUri instanceof OnlineUri;
    }

    /**
     * Asks the loader for the next page of episodes when the server has one.
     */
    @Override
    public void preloadNextPage() {
        UriLoader loader = mCorePlayer != null ? mCorePlayer.getUriLoader() : null;
        // Requests the page after the last loaded one, so page 3 follows page 2, for the playing
        // episode's ci; without a playing uri or a further page nothing is asked.
        if (loader instanceof TvUriLoader && ((TvUriLoader) loader).hasNextPageEpisodes() && mUri != null) {
            TvUriLoader tvUriLoader = (TvUriLoader) loader;
            tvUriLoader.loadEpisodes(null, mUri.getCi(), tvUriLoader.getLastPageIndex() + 1);
        }
    }

    @Override
    public void setBitstream(int bitstream) {
        if (mVideoView != null) {
            // Keeps the supported list and changes only the selected code; the stream is not
            // reopened here.
            mVideoView.setResolutions(mVideoView.getSupportedResolutions(), bitstream);
        }
    }

    /**
     * Reopens the playing uri in that definition at the current position and keeps the choice for
     * later items; the overlay hears OnBitStreamChanged once it plays.
     */
    @Override
    public void setDefinition(int definition) {
        // Only online uris switch definition; for others the call does nothing.
        if (!(mUri instanceof OnlineUri) || mVideoView == null) {
            return;
        }
        // The position is taken before reopening, so playback resumes where it was.
        int position = mVideoView.getCurrentPosition();
        ((OnlineUri) mUri).setResolution(definition);
        // Saved to the player preference as well as set on the uri.
        PlayerPreference.getInstance().saveResolution(definition);
        mSwitchingDefinition = definition;
        stopTicks();
        open(position);
    }

    /**
     * Reopens the playing uri asking for that audio language, at the current position.
     */
    @Override
    public void setLanguage(String language) {
        if (mUri == null || mVideoView == null) {
            return;
        }
        mLanguage = language;
        int position = mVideoView.getCurrentPosition();
        // A switch is marked pending with the current resolution, or 1 when none is known, so the
        // next prepare reports OnBitStreamChanged as after a definition change.
        mSwitchingDefinition = mVideoView.getCurrentResolution() > 0 ? mVideoView.getCurrentResolution() : 1;
        stopTicks();
        open(position);
    }

    /**
     * Resolves the episode with the core player's loader and plays it.
     */
    @Override
    public void setEpisode(Episode episode) {
        UriLoader loader = mCorePlayer != null ? mCorePlayer.getUriLoader() : null;
        if (loader == null || episode == null) {
            return;
        }
        // A loaded uri plays at once through play(), which takes its own history or offset into
        // account.
        loader.loadEpisode(episode, new UriLoader.OnUriLoadedListener() {
            @Override
            public void onUriLoaded(String ci, BaseUri uri) {
                play(uri);
            }

            @Override
            public void onUriLoadError(String ci, int code) {
                // A load error becomes what = code + 1000 with extra = code, so loader code 5
                // shows as 1005 and 5; showPlayError first attaches the core player's uri when it
                // differs.
                showPlayError(code + 1000, code);
            }
        });
    }
}
