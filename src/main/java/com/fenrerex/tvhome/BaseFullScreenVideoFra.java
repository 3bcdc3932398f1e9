/*
 * Plays a full-screen video ad in a dialog and leaves the ad's decisions to subclasses through
 * four video callbacks and onKeyDown. onCreateContentView inflates the layout and binds its views.
 * onViewCreated sets the listeners and starts playback. Preparation starts the countdown and
 * reveals the ad views. A main-looper handler drives the countdown, and it is stopped on
 * completion, on error, in finishAd and in onDestroyView, so no tick outlives playback.
 */
package com.fenrerex.tvhome;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerex.tvhome.app.BaseDialogFragment;
import com.fenrerex.tvhome.view.util.LeanbackSelectionUtils;
import com.miui.videoplayer.media.IMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen video ad. Arguments: url, seek (ms, where a resourceType 1 video starts), closeAdAt
 * (the close button shows in the last closeAdAt seconds), adWaterMark (1 shows the ad label),
 * intentUrl (shows the detail button). Once the video is prepared a countdown ticks every
 * COUNT_DOWN_INTERVAL ms; keys go to onKeyDown, and BACK alone does not dismiss.
 */
public abstract class BaseFullScreenVideoFra extends BaseDialogFragment {
    protected static final long COUNT_DOWN_INTERVAL = 500L;

    protected FullScreenVideoView videoView;
    protected JSONObject eventParams;
    protected TextView countDownText;
    protected TextView closeButton;
    protected View detailButton;
    private View waterMark;
    private View closeHint;
    private View loadingView;
    /**
     * Bound to the main looper so the countdown touches the views on the main thread, whatever
     * thread posts the first tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            // Reposting before the update keeps the loop alive even when updateCountDownTime
            // returns early, as while paused; only removeCallbacks ends it.
            handler.postDelayed(this, COUNT_DOWN_INTERVAL);
            updateCountDownTime();
        }
    };

    protected abstract void onVideoStart();

    protected abstract void onVideoPause();

    protected abstract void onVideoFinish();

    protected abstract void onVideoError(int what, int extra);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning off cancel stops BACK and outside touches from dismissing the dialog; closing
        // goes through finishAd or dismiss.
        setCancelable(false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fullscreen_video_ad, container, false);
        videoView = view.findViewById(IdRes.ad_video_view);
        countDownText = view.findViewById(IdRes.ad_count_down);
        closeButton = view.findViewById(IdRes.close_button);
        detailButton = view.findViewById(IdRes.ad_detail);
        waterMark = view.findViewById(IdRes.ad_water_mark);
        closeHint = view.findViewById(IdRes.ad_close_hint);
        loadingView = view.findViewById(IdRes.ad_loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVideoListeners();
        // Arguments must be set before the dialog is shown, or these reads throw a
        // NullPointerException.
        videoView.setVideoPath(getArguments().getString("url"));
        // The seek is applied before start and only for resourceType 1; a missing resourceType
        // reads as 0 and skips it.
        if (getArguments().getInt("resourceType") == 1) {
            videoView.seekTo(getArguments().getInt("seek"));
        }
        videoView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, when getDialog() already exists.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN events reach onKeyDown; key-up events are never consumed here.
                return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        onVideoPause();
    }

    @Override
    public void onDestroyView() {
        // The countdown stops before the player is released, so a pending tick cannot query a
        // released player.
        stopCountDown();
        videoView.release();
        super.onDestroyView();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void initVideoListeners() {
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A delay of 0 shows the first value at once; later ticks follow every
                // COUNT_DOWN_INTERVAL.
                startCountDown(0L);
                showAdViews();
                hideLoadingView();
                onVideoStart();
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                stopCountDown();
                onVideoFinish();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                stopCountDown();
                onVideoError(what, extra);
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
    }

    /**
     * The seconds left of the video, and the close button once closeAdAt or fewer are left.
     */
    protected void updateCountDownTime() {
        // A paused or stopped player leaves the text as it was.
        if (videoView == null || !videoView.isPlaying()) {
            return;
        }
        // Integer division rounds down: duration 15000 ms at position 3400 gives 11600 / 1000 = 11
        // seconds. With closeAdAt 5, the button appears at the first tick with 5 or fewer seconds
        // left, and nothing here hides it again.
        int left = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
        countDownText.setText(getString(StringRes.advertisement) + " " + left + getString(StringRes.sec));
        if (left <= getArguments().getInt("closeAdAt")) {
            showCloseButton();
        }
    }

    /**
     * {"position": the video position in ms}.
     */
    protected JSONObject generateJsonObj() {
        // eventParams is created once and reused: keys added elsewhere stay, position is
        // overwritten on each call, and every caller gets the same object.
        if (eventParams == null) {
            eventParams = new JSONObject();
        }
        try {
            eventParams.put("position", videoView == null ? 0 : videoView.getCurrentPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventParams;
    }

    protected void startCountDown(long delay) {
        handler.removeCallbacks(countDownTick);
        handler.postDelayed(countDownTick, delay);
    }

    protected void stopCountDown() {
        handler.removeCallbacks(countDownTick);
    }

    protected void showAdViews() {
        LeanbackSelectionUtils.setVisible(countDownText, true);
        // The watermark needs adWaterMark exactly 1; a missing argument reads as 0 and hides it.
        LeanbackSelectionUtils.setVisible(waterMark, getArguments().getInt("adWaterMark") == 1);
        LeanbackSelectionUtils.setVisible(detailButton, !TextUtils.isEmpty(getArguments().getString("intentUrl")));
    }

    protected void hideLoadingView() {
        LeanbackSelectionUtils.setVisible(loadingView, false);
    }

    protected void showCloseButton() {
        LeanbackSelectionUtils.setVisible(closeButton, true);
    }

    protected void showCloseHint() {
        // The hint shows only while the close button is not visible, so this call never shows both
        // at once.
        LeanbackSelectionUtils.setVisible(closeHint, closeButton.getVisibility() != View.VISIBLE);
    }

    protected void finishAd() {
        stopCountDown();
        // dismissAllowingStateLoss lets the ad close even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
