/*
 * Runs a TV play-list screen: it takes a list id from the launching intent, fetches the list over
 * HTTP, shows it in a side fragment, and plays the chosen item in an embedded player that can
 * switch to fullscreen. setPlayList drives the start: it picks a starting episode from the "pid"
 * extra or the saved history, and when ads are enabled it waits for the ad controller before
 * playing, so an ad can run before the target. The fields item and mTargetId carry that state
 * between setPlayList, the ad callback, and the player's completion callback. On OLED devices a
 * handler timer forces fullscreen after a period with no key presses, and system events such as
 * the home key, screen off or another media app's pause broadcast close or pause the screen. On
 * pause the current episode and playback position are written to two history stores, and later
 * loads read them back.
 */
package com.fenrerex.videoplayer.playlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrerex.tvhome.callback.DataCallback;
import com.fenrerex.tvhome.datastore.DataStoreManager;
import com.fenrerex.tvhome.datastore.entity.ViewHistory;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.util.DeviceUtils;
import com.fenrerex.tvhome.util.input.KeyEventUtils;
import com.fenrerex.tvhome.view.util.LeanbackSelectionUtils;
import com.fenrerex.videoplayer.ad.AdEvent;
import com.fenrerex.videoplayer.framework.base.BaseActivity;
import com.fenrerex.videoplayer.http.HttpErrorHelper;
import com.fenrerex.videoplayer.network.api.PlayListRequest;
import com.fenrerex.videoplayer.receiver.MusicLaunchReceiver;
import com.fenrerex.videoplayer.receiver.SysEventReceiver;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.fenrerex.videoplayer.util.AccountManager;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.ToastHelper;
import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.videoplayer.utils.PlayerManager;
import com.fenrerex.videoplayer.utils.ResourceManager;
import com.fenrerex.videoplayer.utils.SystemPropertyUtils;
import com.fenrerex.videoplayer.utils.ViewStateHelper;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.JobRunner;
import com.miui.videoplayer.common.PlayRateController;
import com.miui.videoplayer.middleware.DeviceCatetory;

import common.base.stats.event.StatisticsManager;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;
import net.lib.http.error.RequestError;
import lib.base.res.R;

import java.util.HashMap;

/**
 * Owns the player, the play-list fragment and the view-state helper, and routes keys, lifecycle
 * and system events between them.
 */
public class PlayListActivity extends BaseActivity {
    private static final String TAG = "PlayListActivity";

    private View playListView;

    /**
     * Given in seconds: startFullScreenTaskIfNeeded multiplies by 1000 when posting, so the
     * default of 300 means 300000 ms.
     */
    private static final long FULLSCREEN_DELAY_SECONDS = 300L; // delay 5min then enter fullscreen mode

    private PlayListFragment playListFragment;
    private PlayListInnerPlayer innerPlayer;
    private VideoContainer videoContainer;
    private String mPlaylistId;
    private String mTitle;
    private String mDesc;
    /**
     * Episode id of the first item of the first block, saved alongside history so a changed list
     * can be detected on the next launch.
     */
    private String firstId;
    /**
     * Item currently handed to the player, or null; the ad tracking callbacks and togglePlayVideo
     * check it to see whether an ad is playing.
     */
    private PlayItem item;
    private ViewStateHelper vpStateHelper;
    private View contentContainer;
    private View loadingContainer;

    private NetworkFailedContainer networkFailedContainer;

    private RequestFailedContainer requestFailedContainer;
    private RelativeLayout rlPlayListContent;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView mCopyRightLabel;
    private ImageView mCopyRightImage;
    private boolean mIsCopyIconReady = false;
    private View rootContainer;

    /**
     * Main-thread handler that holds the two fullscreen timers; onStop drops everything posted to
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEnterFullScreenDelayTime;
    private long mShowFullScreenTipDelayTime;

    private boolean mIsOledDevice;

    /**
     * Fires when the idle delay passes with no key-up; it does nothing if the user has already
     * gone fullscreen.
     */
    Runnable enterFullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (innerPlayer != null && !innerPlayer.isFullScreen()) {
                handleFullScreen();
            }
        }
    };

    /**
     * Warns the user a few seconds before enterFullScreenRunnable fires; it is skipped in
     * fullscreen for the same reason.
     */
    Runnable showFullScreenTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (innerPlayer != null && !innerPlayer.isFullScreen()) {
                ToastHelper.show(R.string.full_screen_coming);
            }
        }
    };

    /**
     * Restarts the idle countdown: removing both runnables first means repeated calls push the
     * deadline back instead of stacking posts. With a delay of 10 seconds, the tip shows at 7 s
     * and fullscreen starts at 10 s. The countdown runs only on OLED devices, and only when both
     * delays are positive, so a delay of 3 seconds or less leaves the tip delay at zero or below
     * and turns the feature off.
     */
    private void startFullScreenTaskIfNeeded() {
        if (mIsOledDevice && mShowFullScreenTipDelayTime > 0 && mEnterFullScreenDelayTime > 0) {
            mHandler.removeCallbacks(showFullScreenTipRunnable);
            mHandler.removeCallbacks(enterFullScreenRunnable);
            mHandler.postDelayed(showFullScreenTipRunnable, mShowFullScreenTipDelayTime * 1000);
            mHandler.postDelayed(enterFullScreenRunnable, mEnterFullScreenDelayTime * 1000);
        }
    }

    private SysEventReceiver mSysEventReceiver;

    /**
     * Used by a click on the video, the idle timer and the fragment; resuming a paused player
     * first means fullscreen never opens on a stopped picture.
     */
    private void handleFullScreen() {
        if (innerPlayer != null) {
            if (!innerPlayer.isPlaying()) {
                innerPlayer.resume();
            }
            innerPlayer.enterFullScreen(false);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only while the video sits in the normal small view: each key-up during playback resets
        // the idle timer, and moving away from the video moves focus into the list.
        if (innerPlayer != null && !innerPlayer.isFullScreen()) {
            if (event.getAction() == KeyEvent.ACTION_UP && innerPlayer.isPlaying()) {
                startFullScreenTaskIfNeeded();
            }

            // Right, down or left on the focused video container is consumed here, and focus moves
            // to the list instead of the default focus search.
            if (videoContainer.hasFocus() &&
                    (KeyEventUtils.isRightKey(event) || KeyEventUtils.isDownKey(event) || KeyEventUtils.isLeftKey(event))) {
                videoContainer.setSelected(false);
                playListFragment.requestPlayLvFocus();
                return true;
            }
        }

        // The fragment sees every key not consumed above before the activity's default handling.
        if (playListFragment.dispatchKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DKLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The caller can pass "fullscreen_delay" in seconds; without it, 300 is used.
        mEnterFullScreenDelayTime = getIntent().getLongExtra("fullscreen_delay", FULLSCREEN_DELAY_SECONDS);
        mShowFullScreenTipDelayTime = mEnterFullScreenDelayTime - 3;
        mPlaylistId = getIntent().getStringExtra("id");
        // Without a play-list id there is nothing to load, so the activity closes before any view
        // or receiver is set up.
        if (TextUtils.isEmpty(mPlaylistId)) {
            finish();
            return;
        }
        DKLog.i(TAG, "onCreate, " + getIntent().toUri(0));
        setContentView(R.layout.vp_activity_playlist);
        initViews();
        // Starts the asynchronous fetch; the list arrives later in setPlayList.
        loadPlayList(mPlaylistId);

        // Listens for home key, screen and music-service broadcasts for as long as the activity
        // lives; onDestroy unregisters it.
        mSysEventReceiver = new SysEventReceiver(this);
        mSysEventReceiver.register();
        mSysEventReceiver.setListener(mSysEventHandler);

        PlayListHistory.getInstance();
        PlayerManager.getInstance().init();
        AccountManager.getInstance().init();

        StatisticsRecorder.init();
        mIsOledDevice = DeviceCatetory.isOledDevice();
        DKLog.i(TAG, "onCreate done");
    }

    protected void initViews() {
        contentContainer = findViewById(R.id.vp_content_container);
        loadingContainer = findViewById(R.id.vp_loading_container);
        networkFailedContainer = findViewById(R.id.vp_network_failed_container);
        requestFailedContainer = findViewById(R.id.vp_request_failed_container);
        // The helper switches visibility among content, loading, request-failed and network-failed
        // containers according to the state passed to setState.
        vpStateHelper = new ViewStateHelper(this, contentContainer, loadingContainer,
                requestFailedContainer, networkFailedContainer);
        rootContainer = findViewById(R.id.vp_root_container);

        rlPlayListContent = findViewById(R.id.vp_playlist_content);
        tvTitle = findViewById(R.id.vp_playlist_title);
        tvDesc = findViewById(R.id.vp_playlist_desc);
        mCopyRightLabel = findViewById(R.id.vp_video_copyright_prefix);
        mCopyRightImage = findViewById(R.id.vp_video_copyright_image);

        // The order matters: the fragment init hides its view, and setPlayList shows it again once
        // data arrives.
        initVideoContainer();
        initPlayListFragment();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back works in two steps: the first press closes the list overlay if it is
        // open, and the next leaves fullscreen and puts focus back on the small video. Outside
        // fullscreen the default Back handling runs.
        if (innerPlayer != null && innerPlayer.isFullScreen()) {
            if (playListFragment.isVisible()) {
                playListFragment.hide();
            } else {
                innerPlayer.exitFullScreen();
                videoContainer.setSelected(true);
                videoContainer.requestFocus();
            }
            return;
        }
        super.onBackPressed();
    }

    // return the first item of the group where target item is.
    private PlayItem findFirstItemInGroup(PlayListResult data, String target) {
        // The group is found from the location that findItem stores on the item. If the target is
        // not found, that location is (0, 0), so the result is the first item of block 0.
        PlayItem item = findItem(data, target);
        if (item == null || item.location == null || ListUtils.isEmpty(data.blocks.get(item.location.pos).items)) {
            return null;
        }
        return data.blocks.get(item.location.pos).items.get(0);
    }

    /**
     * Looks for the episode id block by block and item by item, and records where it was found on
     * the item itself. If no item matches, including when target is null, the fallback is the
     * first item of block 0. Only block 0 is tried for that fallback, so null comes back when
     * block 0 is empty.
     */
    private PlayItem findItem(PlayListResult data, String target) {
        if (data == null || ListUtils.isEmpty(data.blocks)) {
            return null;
        }
        int size = data.blocks.size();
        for (int pos = 0; pos < size; pos++) {
            PlayListResult.PlayList list = data.blocks.get(pos);
            if (ListUtils.isEmpty(list.items)) {
                continue;
            }
            for (int i = 0; i < list.items.size(); i++) {
                PlayItem item = list.items.get(i);
                if (item.episode_id.equals(target)) {
                    item.location = new PlayItem.Location(pos, i);
                    return item;
                }
            }
        }
        // With an id "x" that is not in the list, the result is blocks[0].items[0], with its
        // location set to (0, 0).
        if (!ListUtils.isEmpty(data.blocks.get(0).items)) {
            PlayItem item = data.blocks.get(0).items.get(0);
            item.location = new PlayItem.Location(0, 0);
            return item;
        }
        return null;
    }

    @Override
    protected void onResume() {
        DKLog.i(TAG, "onResume");
        StatisticsManager.getInstance().onResume(this, PlayListActivity.class.getName());
        // Asks music players to pause before this screen resumes playback; the broadcast carries
        // this instance's class name and hash so the activity's own receiver ignores it.
        sendPauseCommand();
        super.onResume();
    }

    @Override
    protected void onPause() {
        DKLog.i(TAG, "onPause");
        // Saves the episode the fragment marks as current each time the screen leaves the
        // foreground.
        saveHistory(playListFragment.getCurrentPid());
        StatisticsManager.getInstance().onPause(this, PlayListActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onStop() {
        DKLog.i(TAG, "onStop");
        super.onStop();
        // Stops the ad tracking timer, and also removes the pending fullscreen timers so they
        // cannot fire while the screen is hidden.
        PlayListAdController.instance().stopTrackTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * History read during the last setPlayList; uploadEnterEvent reports whether one existed.
     */
    private ViewHistory mHistory;
    /**
     * Episode to start on. When an ad plays first it stays set until the ad completes, and then
     * onCompletion jumps to it.
     */
    private String mTargetId;

    /**
     * Handles the fetched list, including a null or empty one. A list with blocks but an empty
     * first block shows the empty-result error, and a null list or no blocks shows the
     * request-failed state with the status code when there is a body. When ads are enabled for a
     * non-VIP account, playback is left to the ad controller's callback; otherwise the starting
     * item plays right away.
     */
    private void setPlayList(PlayListResult data) {
        if (null != data && data.blocks != null && data.blocks.size() > 0) {
            vpStateHelper.setState(ViewStateHelper.STATE_CONTENT);
            boolean isEnableAd = false;
            final PlayListResult.PlayList first = data.blocks.get(0);
            DKLog.i(TAG, "onLoadFinished, data.ad_enable: " + data.ad_enable + ", ad_title: " + data.ad_title);
            rlPlayListContent.setVisibility(View.VISIBLE);
            playListView.setVisibility(View.VISIBLE);

            updateContentUI(data, false);
            // A new player is built for each loaded list, and its callback keeps this data for
            // layout updates.
            initInnerPlayer(data);

            mTitle = first.title;
            mDesc = first.desc;

            if (data.ad_enable && !AccountManager.getInstance().isVip()) {
                isEnableAd = true;
                // The callback gets the list with any ad items merged in. If the target's group
                // starts with an ad, the ad plays first and mTargetId is kept, so onCompletion can
                // play the target once the ad finishes.
                PlayListAdController.instance().getAd(mPlaylistId, data, new DataCallback<PlayListResult>() {

                    @Override
                    public void call(PlayListResult result) {
                        DKLog.d(TAG, "getAd callback invoked");
                        playListFragment.refresh(result);
                        String url = PlayListAdController.instance().getBackground();
                        // The ad controller's background takes priority; updateBackground falls
                        // back to the list's own image when it is empty.
                        updateBackground(first, url);

                        PlayItem item = findFirstItemInGroup(result, mTargetId);
                        if (item == null) {
                            return;
                        }
                        if (item.isAds()) {
                            DKLog.i(TAG, "first item is ad");
                            playItem(item);
                            playListFragment.setCurrentItem(item);
                        } else {
                            DKLog.i(TAG, "first item is not ad");
                            PlayItem target = findItem(result, mTargetId);
                            playItem(target);
                            playListFragment.setCurrentItem(target);
                            mTargetId = null;
                        }

                    }
                });
            } else {
                playListFragment.refresh(data);
                updateBackground(first, "");
            }

            // The start is chosen in order: the "pid" extra, then the history's target, then the
            // first episode. If the history's first id "a" no longer matches the list's first id
            // "b", the saved target is dropped and playback starts at "b".
            mTargetId = getIntent().getStringExtra("pid");
            if (first.items != null && first.items.size() != 0) {
                firstId = first.items.get(0).episode_id;
                if (TextUtils.isEmpty(mTargetId)) {
                    mHistory = DataStoreManager.getHistory(this, mPlaylistId);
                    if (mHistory != null) {
                        mTargetId = mHistory.targetId;

                        if (!firstId.equals(mHistory.firstId)) {
                            DKLog.i(TAG, "playlist data changed");
                            mTargetId = firstId;
                        }
                    } else {
                        mTargetId = firstId;
                    }
                }
                tvTitle.setText(mTitle);
                tvDesc.setText(mDesc);

                // In the ad path, the ad callback plays the start item and the enter event is not
                // sent.
                if (!isEnableAd) {
                    uploadEnterEvent(data);

                    PlayItem item = findItem(data, mTargetId);
                    playListFragment.setCurrentItem(item);
                    playItem(item);
                    mTargetId = null;
                }

                // Starts the idle countdown once the first item is playing.
                startFullScreenTaskIfNeeded();
            } else {
                rlPlayListContent.setVisibility(View.GONE);
                vpStateHelper.setState(ViewStateHelper.STATE_REQUEST_FAILED);
                String msg = String.format(getResources().getString(R.string.vp_network_error_default_message),
                        getResources().getString(R.string.vp_network_error_empty_result));
                requestFailedContainer.setTitle(msg);
            }
        } else {
            vpStateHelper.setState(ViewStateHelper.STATE_REQUEST_FAILED);
            if (data != null) {
                String msg = String.format(getResources().getString(R.string.vp_network_error_default_message),
                        String.valueOf(data.status));
                requestFailedContainer.setTitle(msg);
            }
        }
    }

    /**
     * Can run from the asynchronous ad callback, so it does nothing once the activity is finishing
     * or destroyed. No background is loaded when neither the given url nor the first block's
     * background image has one.
     */
    private void updateBackground(PlayListResult.PlayList first, String url) {
        if (!isActive()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (first.images != null && first.images.background() != null && !TextUtils.isEmpty(first.images.background().url)) {
                url = first.images.background().url;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            LeanbackSelectionUtils.loadBackground(rootContainer, url);
        }
    }

    private boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    private void loadPlayList(String id) {
        vpStateHelper.setState(ViewStateHelper.STATE_LOADING);

        // The result is delivered on the main thread, so both callbacks can change views directly.
        HttpClient.getInstance().create(PlayListRequest.class).getPlayList(id)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new HttpCallback<PlayListResult>(this) {
                    @Override
                    public void onFailure(HttpResponse<PlayListResult> httpResponse) {
                        DKLog.d(TAG, "loadPlayList failed: errorCode=" + HttpErrorHelper.getErrorCode(httpResponse));
                        // Error code 1002 selects the network-failed state; every other failure shares
                        // the request-failed state with the failed results in setPlayList.
                        if (RequestError.ERROR_NETWORK == HttpErrorHelper.getErrorCode(httpResponse)) {
                            vpStateHelper.setState(ViewStateHelper.STATE_NETWORK_FAILED);
                        } else {
                            vpStateHelper.setState(ViewStateHelper.STATE_REQUEST_FAILED);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<PlayListResult> httpResponse) {
                        // Every successful response goes to setPlayList, which itself checks for a
                        // null or empty body.
                        setPlayList(httpResponse.getBody());
                    }
                });
    }

    private void initVideoContainer() {
        videoContainer = findViewById(R.id.vp_video_container);
        videoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });
    }

    private void initPlayListFragment() {
        // This is looked up through the activity's fragment manager. Its view starts hidden so
        // that an empty list is not shown while loading.
        playListFragment = (PlayListFragment) getFragmentManager().findFragmentById(R.id.vp_playlist_fragment);
        playListFragment.setCallback(new PlayListFragment.Callback() {

            @Override
            public void togglePlay() {
                togglePlayVideo();
            }

            @Override
            public void play(PlayItem item) {
                playItem(item);
            }

            @Override
            public void exitFullScreen() {
                if (innerPlayer != null) {
                    innerPlayer.exitFullScreen(false);
                }
            }

            @Override
            public void enterFullScreen() {
                // When the trial has failed, the fullscreen request opens the VIP purchase flow
                // instead.
                if(innerPlayer != null && innerPlayer.getTryFailedStatus()){
                	innerPlayer.buyVip();
                }else{
                    handleFullScreen();
                }
            }

            @Override
            public boolean isFullScreenPlaying() {
                // This assumes the player has been created; the fragment calls it only after a
                // list has loaded.
                return innerPlayer.isFullScreen();
            }

        });
        playListView = playListFragment.getView();
        if (playListView != null) {
            playListView.setVisibility(View.GONE);
        }
    }

    private void initInnerPlayer(final PlayListResult data) {
        innerPlayer = new PlayListInnerPlayer(this, videoContainer);
        if (getIntent() != null) {
            innerPlayer.setTab(getIntent().getStringExtra("tab"));
            innerPlayer.setRootTab(getIntent().getStringExtra("rootTab"));
            innerPlayer.setRooTabCode(getIntent().getStringExtra("rootTabCode"));
            // item here is the one played for the previously loaded list, or null on the first
            // load.
            innerPlayer.setActors(item != null ? item.actors : null);
            innerPlayer.setPos(getIntent().getStringExtra("pos"));
            innerPlayer.setPath(getIntent().getStringExtra("path"));
            innerPlayer.setPathLong(getIntent().getStringExtra("path_long"));
        }
        innerPlayer.setCallback(new PlayListPlayer.Callback() {
            private void updateUI(boolean isFull) {
                updateContentUI(data, isFull);
                if (isFull) {
                    playListView.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                } else {
                    playListView.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvDesc.setVisibility(View.VISIBLE);

                    if (mIsCopyIconReady) {
                        mCopyRightImage.setVisibility(View.VISIBLE);
                        mCopyRightLabel.setVisibility(View.VISIBLE);
                    }
                }
                playListFragment.setFocusable(!isFull);
            }

            @Override
            public void enterFullscreen() {
                if (innerPlayer != null && !innerPlayer.isPlaying()) {
                    innerPlayer.resume();
                }
                updateUI(true);
            }

            @Override
            public void exitFullscreen() {
                updateUI(false);
            }

            @Override
            public void onCompletion() {
                // Sends the finish event for an ad. Then, if a target is still pending behind that
                // ad, it plays the target; otherwise it moves to the fragment's next item. Either
                // way the pending target is cleared.
                boolean eventPlayFinish = false;
                if (item != null && item.isAds()) {
                    eventPlayFinish = true;
                    PlayListAdController.instance().track(AdEvent.VIDEO_FINISH, item.getAd(), innerPlayer.getVideoView());
                }

                DKLog.i(TAG, "onCompletion, mTargetId: " + mTargetId + ", isAd: " + eventPlayFinish);
                if (mTargetId != null && eventPlayFinish) {
                    PlayItem target = findItem(playListFragment.getData(), mTargetId);
                    playItem(target);
                    playListFragment.setCurrentItem(target);
                    mTargetId = null;
                } else {
                    playItem(playListFragment.next());
                    mTargetId = null;
                }
            }

            @Override
            public void onAdClickThrough() {
                if (item != null && item.isAds()) {
                    PlayListAdController.instance().track(AdEvent.VIDEO_DETAIL_CLICK, item.getAd(), innerPlayer.getVideoView());
                }
            }


            @Override
            public void onPlayError(int what, int extra) {
                if (item != null && item.isAds()) {
                    PlayListAdController.instance().track(AdEvent.VIDEO_FAILED, item.getAd(), innerPlayer.getVideoView());
                }
            }

            @Override
            public void onPlayingStart() {
                if (item != null && item.isAds()) {
                    PlayListAdController.instance().track(AdEvent.VIDEO_EXPOSED, item.getAd(), innerPlayer.getVideoView());
                }
            }

            @Override
            public void showPlayList() {
                if (playListView != null) {
                    playListView.setVisibility(View.VISIBLE);
                    playListFragment.updateUIMode(PlayListFragment.Mode.FULLSCREEN);
                    playListFragment.requestPlayLvFocus();
                    StatisticsRecorder.recordEvent("EventShowPlayList");
                }
            }

        });
    }


    /**
     * An ad is never paused: while an ad plays, this call resumes instead of toggling.
     */
    private void togglePlayVideo() {
        if (innerPlayer == null) {
            return;
        }
        if (innerPlayer.isPlaying() && item != null && !item.isAds()) {
            innerPlayer.pause();
        } else {
            innerPlayer.resume();
        }
    }

    /**
     * Records the item even when it is null, so later ad checks see no current item. With no
     * player yet, only the logo is updated and nothing plays.
     */
    private void playItem(PlayItem item) {
        this.item = item;
        if (item != null) {
            if(item.logo_icon != null) {
                // The Glide request is bound to this activity, and onLoadCleared hides the logo
                // when the request is released.
                Glide.with(PlayListActivity.this).asBitmap()
                        .load(item.logo_icon.url)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                mCopyRightImage.setVisibility(View.GONE);
                                mCopyRightLabel.setVisibility(View.GONE);
                                mIsCopyIconReady = false;
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                int intrinsicWidth = bitmap.getWidth();
                                int intrinsicHeight = bitmap.getHeight();

                                if (mCopyRightImage.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    mCopyRightImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                ViewGroup.LayoutParams lp = mCopyRightImage.getLayoutParams();
                                lp.height = getResources().getDimensionPixelSize(R.dimen.vp_play_list_copy_right_image_height);
                                // Keeps the logo's aspect ratio at a fixed height: a 200x50 bitmap
                                // with a 30 px height dimension gets a width of 30 * 200 / 50 =
                                // 120 px.
                                lp.width = lp.height * intrinsicWidth / intrinsicHeight;

                                mCopyRightImage.setLayoutParams(lp);
                                mCopyRightImage.setImageBitmap(bitmap);
                                mCopyRightImage.setVisibility(View.VISIBLE);
                                mCopyRightLabel.setVisibility(View.VISIBLE);
                                mIsCopyIconReady = true;
                            }
                        });
            } else {
                // An item without a logo hides the one the previous item showed.
                mCopyRightImage.setVisibility(View.GONE);
                mCopyRightLabel.setVisibility(View.GONE);
                mIsCopyIconReady = false;
            }

            if (innerPlayer != null) {
                innerPlayer.setTitle(mTitle);
                innerPlayer.playVideo(mPlaylistId, item);
            }
        }
    }

    /**
     * Moves through the fragment's order in response to media keys.
     */
    private void previous() {
        playItem(playListFragment.previous());
    }

    private void next() {
        playItem(playListFragment.next());
    }

    private void nextChannal() {
        playItem(playListFragment.nextChannal());
    }

    /**
     * Reacts to system broadcasts: some are only logged, and others close the screen or pause and
     * resume playback.
     */
    SysEventReceiver.OnSysEventListener mSysEventHandler = new SysEventReceiver.OnSysEventListener() {
        @Override
        public void onRecentApps() {
            DKLog.i(TAG, "onRecentApps");
        }

        @Override
        public void onMusicServiceCmd(String cmd, String sendby, String extra) {
            DKLog.i(TAG, "onMusicServiceCmd, cmd: " + cmd + ", sendby: " + sendby + ", extra: " + extra);
            // A pause command from any other sender closes this screen, but not this instance's
            // own broadcast from sendPauseCommand or the two named senders. Another instance of
            // this class has a different hash, so it does close this one. A null sender is
            // ignored.
            if ("pause".equals(cmd)) {
                String clzName = PlayListActivity.this.getClass().getName();
                String hashCode = String.valueOf(PlayListActivity.this.hashCode());
                if (sendby != null) {
                    if (!(clzName.equals(sendby) && hashCode.equals(extra))
                            && !("searchcenter".equals(sendby))
                            && !"milink".equals(sendby))
                        finish();
                }
            }
        }

        @Override
        public void onHomeKey() {
            DKLog.i(TAG, "onHomeKey");
            finish();
        }

        @Override
        public void onScreenOn() {
            DKLog.i(TAG, "onScreenOn");
            // On VR devices or when screenOffPause is set, screen off pauses and screen on
            // resumes. On other devices, screen off closes the activity, so there is nothing to
            // resume.
            if (DeviceUtils.isVrDevice() || SystemPropertyUtils.screenOffPause) {
                if (innerPlayer != null) {
                    DKLog.i(TAG, "isVrDevice or SystemPropertyUtils.isScreenOffPause is true, start playback");
                    innerPlayer.resume();
                }
            }
        }

        @Override
        public void onScreenOff() {
            DKLog.i(TAG, "onScreenOff");
            if (DeviceUtils.isVrDevice() || SystemPropertyUtils.screenOffPause) {
                if (innerPlayer != null) {
                    DKLog.i(TAG, "isVrDevice or SystemPropertyUtils.isScreenOffPause is true, pause playback");
                    innerPlayer.pause();
                }
            } else {
                finish();
            }
        }

        @Override
        public void onLocaleChanged() {
            DKLog.i(TAG, "onLocaleChanged");
        }
    };

    private void saveHistory(final String currentPid) {
        // Trial-watch content is never written to history. currentPid, the play list id and
        // firstId are captured now, so a list switched to before the job runs keeps its own
        // history; nothing is saved until a list with a first item has loaded.
        if (innerPlayer != null && innerPlayer.isTryWatchProduct()) {
            return;
        }
        // innerPlayer's position is read when the job runs, not at the moment this method is
        // called.
        final String playlistId = mPlaylistId;
        final String first = firstId;
        JobRunner.postJob(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentPid) && !TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(first)) {
                    // This record (list, current episode, first episode) is what setPlayList reads
                    // back to choose where to start.
                    DataStoreManager.saveHistory(
                            getApplicationContext(),
                            playlistId,
                            currentPid,
                            first);

                    // A second store, PlayListHistory, also keeps the playback position of the
                    // episode.
                    PlayListHistory.Item item = new PlayListHistory.Item();
                    item.episode_id = currentPid;
                    item.playList_id = playlistId;
                    item.pos = innerPlayer.getCurrentPosition();
                    PlayListHistory.getInstance().saveHistory(playlistId, item);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DKLog.i(TAG, "onNewIntent: " + intent);

        super.onNewIntent(intent);
        // The reload reads the new intent's extras.
        setIntent(intent);

        if (intent != null) {
            // A music launch for a different operator list stops the current playback and loads
            // that list. When the ids match, only the intent is replaced and nothing reloads.
            if ("1".equals(intent.getStringExtra("launch_music"))
                    && !MusicLaunchReceiver.operatorPlaylistId.equals(mPlaylistId)) {
                mPlaylistId = MusicLaunchReceiver.operatorPlaylistId;
                if (innerPlayer != null) {
                    innerPlayer.stop();
                }
                loadPlayList(mPlaylistId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        DKLog.i(TAG, "onDestroy");
        super.onDestroy();

        // Releases the managers and the ad controller that onCreate and setPlayList set up, and
        // unregisters the receiver so no system event reaches a destroyed activity.
        PlayListAdController.instance().destroy();

        if (mSysEventReceiver != null) {
            mSysEventReceiver.unregister();
            mSysEventReceiver.setListener(null);
        }
        PlayRateController.getInstance().reset();
        PlayerManager.getInstance().release();
        AccountManager.getInstance().release();
        ResourceManager.getInstance().release();
        if (playListFragment != null) {
            playListFragment.clear();
            playListFragment = null;
        }
    }

    /**
     * Sent once per list load, and only when ads are off. "size" counts blocks, not items, so a
     * list with 2 blocks reports "size:2". The history flags come from the lookup setPlayList just
     * made.
     */
    private void uploadEnterEvent(PlayListResult data) {
        HashMap<String, String> params = StatisticsManager.getInstance().getCommonParams();
        params.put("playlist_id", mPlaylistId);
        params.put("playList_title", mTitle);
        int size = 0;
        if (data != null && data.blocks != null) {
            size = data.blocks.size();
        }
        params.put("size", "size:" + size);
        params.put("hostory", mHistory != null ? "Yes" : "No");
        String hostory_detail = "";
        if (mHistory != null) {
            hostory_detail = "Yes,id=" + mPlaylistId + ",title=" + mTitle + "";
        } else {
            hostory_detail = "No";
        }
        params.put("hostory_detail", hostory_detail);
        String rootTab = getIntent().getStringExtra("rootTab");
        String tab = getIntent().getStringExtra("tab");
        String path = getIntent().getStringExtra("path");
        String path_long = getIntent().getStringExtra("path_long");
        params.put("rootTab", rootTab);
        params.put("tab", tab);
        params.put("path", path);
        params.put("path_long", path_long);

        StatisticsRecorder.recordEvent("EventEnterPlayBill", params);
        DKLog.i(TAG, "recordPlayListStats EventEnterPlayBill: " + params.toString());
    }

    public void showDigitalMarkers() {
        playListFragment.showDigitalMarkers();
    }

    public void hideDigitalMarkers() {
        playListFragment.hideDigitalMarkers();
    }

    /**
     * Fullscreen removes the padding and left margin. Otherwise there is 3 dp of padding and a
     * left margin of 420 dp when the list has several blocks, or 380 dp when it has one.
     */
    private void updateContentUI(PlayListResult data, boolean isFull) {
        if (isFull) {
            rlPlayListContent.setPadding(0, 0, 0, 0);
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) rlPlayListContent.getLayoutParams());
            lp.leftMargin = 0;
        } else {
            int margin = DensityUtils.dp2px(PlayListActivity.this, 3);
            rlPlayListContent.setPadding(margin, margin, margin, margin);
            if (data.blocks.size() > 1) {
                FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) rlPlayListContent.getLayoutParams());
                lp.leftMargin = DensityUtils.dp2px(PlayListActivity.this, 420);
            } else {
                FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) rlPlayListContent.getLayoutParams());
                lp.leftMargin = DensityUtils.dp2px(PlayListActivity.this, 380);
            }
        }
    }

    /**
     * Plays an item by the spoken index; a missing "index" extra means 0. Exceptions from the
     * fragment are caught and only printed.
     */
    public void playItemByVoiceIndex(Intent intent) {
        try {
            if (intent == null) {
                DKLog.w(TAG, "playItemByVoiceIndex intent is null!!!");
                return;
            }
            int position = intent.getIntExtra("index", 0);
            playListFragment.playItemByVoiceIndex(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPauseCommand() {
        // The receiver in this class recognizes its own broadcast by the sendby and extra values
        // set here.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        intent.putExtra("sendby", PlayListActivity.class.getName());
        intent.putExtra("extra", String.valueOf(hashCode()));
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DKLog.i(TAG, "onKeyDown: " + event);
        switch (keyCode) {
            // Previous and next move within the list, and the headset hook jumps to the fragment's
            // next channel; all three consume the key.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                nextChannal();
                return true;
            default:
                // custom key code outside the system range
                if (keyCode == KeyEvent.getMaxKeyCode() + 100) {
                    // Loads the operator's list if it is not the one shown; on the list already
                    // shown, the same key toggles play and pause.
                    if (!MusicLaunchReceiver.operatorPlaylistId.equals(mPlaylistId)) {
                        mPlaylistId = MusicLaunchReceiver.operatorPlaylistId;
                        // The launch's target item belongs to the old list; the new one starts
                        // from its history.
                        getIntent().removeExtra("pid");
                        if (innerPlayer != null) {
                            innerPlayer.stop();
                        }
                        loadPlayList(mPlaylistId);
                    } else {
                        togglePlayVideo();
                    }
                    return true;
                }
                // All other keys fall through to the default handling.
                DKLog.i(TAG, "onKeyDown: call super onKeyDown");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
