/*
 * Embeds a VideoFragment in a caller-supplied FrameLayout and drives it as an inline playlist
 * player, passing playback events on to a registered Callback. playUri creates the fragment on
 * first use, records the container's measured size and position, and then runs onPlay. onPlay
 * blocks an online uri that is marked as fee content, has a zero trial status and is not paid, and
 * shows an error instead of handing it to the base player. Entering and leaving full screen
 * resizes both the fragment and the container, either by animation or by editing margin layout
 * params directly, and mIsFullScreen records the result. release leaves full screen without
 * animation and removes the fragment, so a later playUri builds a new one.
 */
package com.fenrerex.videoplayer.playlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrerex.videoplayer.constant.ScreenMode;
import com.fenrerex.videoplayer.core.InnerPlayer;
import com.fenrerex.videoplayer.controller.BaseVideoUIController;
import com.fenrerex.videoplayer.controller.OnlineVideoUIController;
import com.fenrerex.videoplayer.fragment.BasePlayer;
import com.fenrerex.videoplayer.fragment.FragmentListener;
import com.fenrerex.videoplayer.fragment.VideoFragment;
import com.fenrerex.videoplayer.fragment.VideoProxy;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.util.anim.ViewAnimationHelper;
import com.fenrerex.videoplayer.model.BaseUri;
import com.fenrerex.videoplayer.model.OnlineUri;
import com.fenrerex.videoplayer.model.PlayUrlInfo;
import com.fenrerex.videoplayer.model.TvUriLoader;
import com.fenrerex.videoplayer.model.UriLoader;
import com.miui.video.util.DKLog;
import com.miui.video.util.ViewUtils;
import com.miui.videoplayer.common.PlayerPreference;
import com.miui.videoplayer.videoview.IVideoView;

import java.lang.ref.WeakReference;

public abstract class PlayListPlayer extends BasePlayer implements FragmentListener, InnerPlayer {

    /**
     * Error code passed to the fragment's showPlayError when onPlay refuses a fee uri that has no
     * trial and has not been paid.
     */
    public static final int ERR_CANNOT_TRY_PLAY = 0xef0;


    private static final String TAG = "PlayListPlayer";

    protected boolean mInTryFailedStatus;//是否处于试看失败的状态
    /**
     * Held weakly so the player does not keep the activity alive; once it is collected,
     * getActivity returns null and the fragment work is skipped.
     */
    private final WeakReference<Activity> mOwnerActivity;
    private boolean mIsFullScreen;
    /**
     * The width and height are measured once, when the fragment is created; exitFullScreen
     * restores both the fragment and the container to them.
     */
    private int mInitWidth;
    private int mInitHeight;
    private Callback mCallback;
    private FrameLayout mVideoContainer;
    private String mLanguage;
    private VideoFragment mVideoFragment;
    private TvUriLoader mUriLoader;
    private final int ANIMATION_LENGTH = 300;

    /**
     * Captured together with the size; the animated exit returns to mStartX/mStartY, while the
     * non-animated exit restores mInitLeftMargin.
     */
    private int mStartX;
    private int mStartY;
    private int mInitLeftMargin;

    public PlayListPlayer(Activity context, FrameLayout container) {
        super(context, container);
        mOwnerActivity = new WeakReference<>(context);
        mVideoContainer = container;
        // With FOCUS_AFTER_DESCENDANTS, the container takes focus itself only when none of its
        // children wants it.
        container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mLanguage = PlayerPreference.getInstance().getPreferLanguage();
    }

    private Activity getActivity() {
        if (mOwnerActivity != null) {
            return mOwnerActivity.get();
        }
        return null;
    }

    /**
     * Returns without creating anything when the activity is gone, which leaves mVideoFragment
     * null so playUri does nothing. setCorePlayer is called before the transaction, so the
     * fragment has its player when it is attached.
     */
    private void initVideoFragment() {
        if (mVideoFragment == null) {
            Activity activity = getActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ui_controller_type", 3);
            mVideoFragment = new VideoFragment();
            mVideoFragment.setArguments(bundle);
            mVideoFragment.setCorePlayer(this);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction()
                    .replace(mVideoContainer.getId(), mVideoFragment)
                    .commitAllowingStateLoss();
            // Runs the transaction now instead of later, so the fragment is attached before the
            // listener is set and the container is measured.
            activity.getFragmentManager().executePendingTransactions();

            mVideoFragment.setFragmentListener(this);

            initVideoViewSize();
        }
    }

    private void initVideoViewSize() {
        if (mVideoContainer != null) {
            mInitHeight = ViewUtils.measureViewHeight(mVideoContainer);
            mInitWidth = ViewUtils.measureViewWidth(mVideoContainer);
            int[] location = new int[2];
            mVideoContainer.getLocationInWindow(location);
            // getX/getY give the position relative to the parent, which is what animateToRect is
            // later given to return to.
            mStartX = (int) mVideoContainer.getX();
            mInitLeftMargin = ((ViewGroup.MarginLayoutParams) mVideoContainer.getLayoutParams()).leftMargin;
            mStartY = (int) mVideoContainer.getY();
        }
    }

    /**
     * Does anything only when the fragment's controller is a PlayListUiController.
     */
    public void buyVip() {
        BaseVideoUIController controller = mVideoFragment.getController();
        if (controller instanceof PlayListUiController) {
            ((PlayListUiController) controller).gotoBuy();
        }
    }

    @Override
    public void enterFullScreen(boolean animate) {
        if (mCallback != null) {
            mCallback.enterFullscreen();
        }
        OnlineVideoUIController controller = getUiController();
        if (controller != null) {
            controller.setScreenMode(ScreenMode.FULLSCREEN);
        }

        if (mVideoFragment != null) {
            mVideoFragment.prepareFullScreen();
            mVideoFragment.setSize(ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight());
        }

        if (animate) {
            ViewAnimationHelper.animateToFullScreen(mVideoContainer, ANIMATION_LENGTH);
        } else {
            ((ViewGroup.MarginLayoutParams) mVideoContainer.getLayoutParams()).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams) mVideoContainer.getLayoutParams()).topMargin = 0;
            mVideoContainer.getLayoutParams().width = ViewUtils.getScreenWidth();
            mVideoContainer.getLayoutParams().height = ViewUtils.getScreenHeight();
            mVideoContainer.requestLayout();
        }
        mIsFullScreen = true;
    }

    @Override
    public void exitFullScreen(boolean animate) {
        if (mCallback != null) {
            mCallback.exitFullscreen();
        }
        OnlineVideoUIController uiController = getUiController();
        if (uiController != null) {
            uiController.setScreenMode(ScreenMode.PLAYLIST);
        }
        if (mVideoFragment != null) {
            mVideoFragment.setSize(mInitWidth, mInitHeight);
        }
        // The non-animated path restores width and height, the left margin and a fixed 165dp top
        // margin.
        if (animate) {
            ViewAnimationHelper.animateToRect(mVideoContainer, mStartX, mStartY, mInitWidth, mInitHeight, ANIMATION_LENGTH);
        } else {
            ((ViewGroup.MarginLayoutParams) mVideoContainer.getLayoutParams()).leftMargin = mInitLeftMargin;
            ((ViewGroup.MarginLayoutParams) mVideoContainer.getLayoutParams()).topMargin = DensityUtils.dpToPx(mContext, 165.0F);
            mVideoContainer.getLayoutParams().height = mInitHeight;
            mVideoContainer.getLayoutParams().width = mInitWidth;
            mVideoContainer.requestLayout();
        }
        mIsFullScreen = false;
    }

    @Override
    public void gotoBuy(String source) {

    }

    /**
     * Returns 0 when there is no fragment or the fragment call throws; the exception is printed
     * and swallowed.
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (mVideoFragment != null) {
            try {
                currentPosition = mVideoFragment.getPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentPosition;
    }

    /**
     * Same fallback as getCurrentPosition: 0 when there is no fragment or the call throws.
     */
    public int getDuration() {
        int duration = 0;
        if (mVideoFragment != null) {
            try {
                duration = mVideoFragment.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public boolean getTryFailedStatus() {
        return mInTryFailedStatus;
    }

    /**
     * Returns null both when no fragment exists and when its controller is of another type.
     */
    public PlayListUiController getUiController() {
        if (mVideoFragment == null) {
            return null;
        }
        return mVideoFragment.getController() instanceof PlayListUiController ? (PlayListUiController) mVideoFragment.getController() : null;
    }

    @Override
    public UriLoader getUriLoader() {
        if (mUriLoader == null) {
            mUriLoader = new TvUriLoader(mContext);
        }
        return mUriLoader;
    }

    public VideoProxy getVideoProxy() {
        return mVideoProxy;
    }

    public IVideoView getVideoView() {
        return mVideoView;
    }

    public void hideFullScreenIcon() {
    }

    public boolean isAdsPlaying() {
        return mVideoFragment != null && mVideoFragment.isAdsPlaying();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean isPaused() {
        if (mVideoFragment != null) {
            return mVideoFragment.isPaused();
        }
        return false;
    }

    /**
     * Returns false when there is no fragment, the fragment has no player, or the query throws.
     */
    public boolean isPlaying() {
        if (mVideoFragment != null && mVideoFragment.getPlayer() != null) {
            try {
                return mVideoFragment.getPlayer().isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void onAdClickThrough() {
        if (mCallback != null) {
            mCallback.onAdClickThrough();
        }
    }

    @Override
    public void onCompletion() {
        if (mCallback != null) {
            mCallback.onCompletion();
        }
    }

    @Override
    protected void onPlay(BaseUri uri) {
        DKLog.i(TAG, "onPlay");
        if (uri instanceof OnlineUri) {
            OnlineUri onlineUri = (OnlineUri) uri;
            PlayUrlInfo urlInfo = onlineUri.getUrlInfo();
            // Paid content without trial that has not been bought cannot be played
            if (urlInfo != null && "1".equals(urlInfo.fee)) {
                if ("0".equals(urlInfo.trial_status) && !onlineUri.isPaid()) {
                    if (mVideoFragment != null) {
                        mVideoFragment.showPlayError(ERR_CANNOT_TRY_PLAY, 0);
                        return;
                    }
                }
            }
        }
        super.onPlay(uri);
    }

    @Override
    public void onPlayError(int whatError, int extra) {
        if (mCallback != null) {
            mCallback.onPlayError(whatError, extra);
        }
    }

    @Override
    public void onPlayingStart() {
        if (mCallback != null) {
            mCallback.onPlayingStart();
        }
    }

    /**
     * Returns true only when it actually paused. It returns false while an ad plays, with no
     * fragment, or if the check throws.
     */
    public boolean pause() {
        if (mVideoFragment != null) {
            try {
                if (!mVideoFragment.getPlayer().isAdsPlaying()) {
                    mVideoFragment.pausePlayback();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores the uri, its extra and the statistics on the fragment and plays the uri. Nothing is
     * stored or played if the fragment could not be created.
     */
    public void playUri(OnlineUri uri, PlayListStatistics statistics) {
        initVideoFragment();

        if (mVideoFragment != null) {
            mVideoFragment.setExtra(uri.getExtra());
            // The uri is kept in the inherited mUri field, and onPlay is then called with that
            // field.
            mUri = uri;
            mVideoFragment.setStatistics(statistics);
            onPlay(mUri);
        }
    }

    /**
     * Leaves full screen first so the container is back at its inline size. It then removes the
     * fragment and clears the reference; if the activity is already gone, the reference is kept.
     */
    public void release() {
        exitFullScreen(false);
        Activity activity = getActivity();
        if (mVideoFragment != null && activity != null) {
            activity.getFragmentManager().beginTransaction().remove(mVideoFragment).commit();
            mVideoFragment = null;
        }
    }

    public void requestContainerFocus() {
        mVideoContainer.requestFocus();
    }

    public void resume() {
        if (mVideoFragment != null) {
            mVideoFragment.resumePlayback();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setContainerSelected(boolean selected) {
        mVideoContainer.setSelected(selected);
    }

    public void setTryFailedStatus(boolean mInTryFailedStatus) {
        this.mInTryFailedStatus = mInTryFailedStatus;
    }

    public void showPlayList() {
        if (mCallback != null) {
            mCallback.showPlayList();
        }
    }

    public void showFullScreenIcon() {
    }

    public void stop() {
        if (mVideoFragment != null) {
            mVideoFragment.stopPlayback();
        }
    }

    /**
     * Unlike exitFullScreen(boolean), this asks the fragment to leave its full-screen mode and
     * does not touch the container or the callback itself.
     */
    public void exitFullScreen() {
        if (mVideoFragment != null) {
            mVideoFragment.exitFullScreenMode();
        }
    }

    @Override
    public void onVideoViewCreated(IVideoView view) {
    }

    /**
     * Every call to these methods is guarded by a null check, so running without a callback is
     * allowed.
     */
    public interface Callback {

        void enterFullscreen();

        void exitFullscreen();

        void showPlayList();

        void onPlayError(int what, int extra);

        void onPlayingStart();

        void onCompletion();

        void onAdClickThrough();
    }
}
