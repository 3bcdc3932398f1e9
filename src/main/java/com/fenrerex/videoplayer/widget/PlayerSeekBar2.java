/*
 * Shows a progress overlay over the playing video. Once updatePlayingTimeTask is posted, it copies
 * the player's position into the time text and the bar progress every second. While a seek is in
 * progress, setSeekTime moves a floating seek-time label along the bar to the target. endSeek
 * clamps the target, seeks, starts playback, updates the play-state icon, and posts two delayed
 * tasks: one hides the seek-time label after 200 ms, the other hides the whole overlay after 5 s.
 * The seeking flag and lastSeekPosition are shared by hide, setSeekTime and endSeek.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrerex.tvhome.util.AnimationUtil;
import com.fenrerex.tvhome.util.TimeUtil;
import com.fenrerex.videoplayer.stats.StatsReporter;
import com.fenrerex.videoplayer.util.BitstreamUtil;
import com.fenrerex.videoplayer.util.anim.ViewAnimationHelper;
import com.miui.video.util.DKLog;
import com.miui.video.util.MediaUtil;
import com.miui.videoplayer.media.MediaPlayerControl;

import app.video.res.DrawableRes;
import app.video.res.IdRes;
import app.video.res.LayoutRes;

public class PlayerSeekBar2 extends RelativeLayout {
    private static final String TAG = "PlayerSeekBar2";
    /**
     * Delay in ms from the end of a seek until the overlay hides itself.
     */
    private static final int HIDE_TIME = 5000;
    /**
     * Delay in ms before hide sets the view GONE, giving the fade-out animations time to run.
     */
    private static final int HIDE_ANIMATION_TIME = 350;
    /**
     * Source of duration and position; initWidth and endSeek read it without a null check.
     */
    private MediaPlayerControl mediaPlayer;
    private View seekBarContainer;
    private ImageView playStateButton;
    private TextView currentTimeView;
    private TextView separatorView;
    private TextView totalTimeView;
    private TextView systemTimeView;
    private LinearLayout seekTimeContainer;

    private TextView seekTimeView;
    private RelativeLayout animationContainer;
    private LinearLayout episodeContainer;
    private TextView titleView;
    private LinearLayout mediaInfoLayout;

    private TextView episodeView;
    private TextView resolutionLabel;
    private SeekBar seekBar;

    /**
     * Seek target in ms; -1 means no target, and endSeek then only clears the seeking flag.
     */
    private int lastSeekPosition = -1;
    private boolean seeking;

    public enum PlayState {
        PLAY,
        PAUSE,
        SEEK_FORWARD,
        SEEK_BACKWARD,
        BUFFERRING;
    }

    /**
     * 播放状态
     */
    private PlayState playState = PlayState.PLAY;

    /**
     * Half the seek-time label's width, subtracted so the label centres over the target point on
     * the bar.
     */
    private int seekTimeHalfWidth;
    private int seekBarWidth;
    /**
     * Bar maximum in ms, copied from the player's duration.
     */
    private int seekBarMax;

    public PlayerSeekBar2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerSeekBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // created but never scheduled
        new Runnable() {
            @Override
            public void run() {
                endSeek();
            }
        };
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.vp_player_seek_bar_2, this, true);

        seekBarContainer = findViewById(IdRes.seek_bar_container);
        systemTimeView = (TextView) findViewById(IdRes.system_time);
        mediaInfoLayout = (LinearLayout) findViewById(IdRes.media_info_layout);
        titleView = (TextView) findViewById(IdRes.name);
        episodeContainer = (LinearLayout) findViewById(IdRes.episode_container);
        episodeView = (TextView) findViewById(IdRes.episode);

        resolutionLabel = (TextView) findViewById(IdRes.resolution_label);

        playStateButton = (ImageView) findViewById(IdRes.play_state_button);
        currentTimeView = (TextView) findViewById(IdRes.current_time);
        separatorView = (TextView) findViewById(IdRes.separator);
        totalTimeView = (TextView) findViewById(IdRes.total_time);
        seekTimeContainer = (LinearLayout) findViewById(IdRes.seek_time_container);
        seekTimeView = (TextView) findViewById(IdRes.seek_time);
        seekBar = (SeekBar) findViewById(IdRes.seek_bar);
        animationContainer = (RelativeLayout) findViewById(IdRes.animation_container);

        MediaUtil.setTextTypeFace(currentTimeView, 0);
        MediaUtil.setTextTypeFace(separatorView, 1);
        MediaUtil.setTextTypeFace(totalTimeView, 2);
        MediaUtil.setTextTypeFace(seekTimeView, 0);
        MediaUtil.setTextTypeFace(systemTimeView, 0);

    }

    private void cancelAutoDismiss() {
        removeCallbacks(autoDismissBarTask);
    }

    /**
     * Widths are zero before the first layout, so the view is measured with measure(0, 0), an
     * unspecified measure pass, and read again. A half width that still comes out zero keeps the
     * previous value.
     */
    private void initWidth() {
        seekBarWidth = seekBar.getMeasuredWidth();
        if (seekBarWidth == 0) {
            this.measure(0, 0);
            seekBarWidth = seekBar.getMeasuredWidth();
        }

        // Filled only while not yet positive, so a duration of 0 from an unprepared player is read
        // again on the next call.
        if (seekBarMax <= 0) {
            seekBarMax = mediaPlayer.getDuration();
            DKLog.i(TAG, "initWidth mSeekBarMax: " + seekBarMax);
            seekBar.setMax(seekBarMax);
        }

        int width = seekTimeContainer.getMeasuredWidth() / 2;
        if (width == 0) {
            this.measure(0, 0);
            width = seekTimeContainer.getMeasuredWidth() / 2;
        }

        if (width > 0 && seekTimeHalfWidth != width) {
            seekTimeHalfWidth = width;
        }
        DKLog.i(TAG, "initWidth: " + seekBarWidth + ", " + seekTimeHalfWidth);
    }


    /**
     * 自动隐藏SeekBar任务
     */
    private Runnable autoDismissBarTask = new Runnable() {

        @Override
        public void run() {
            DKLog.i(TAG, "auto dismiss seek bar");
            hide();
            stopUpdatingPlayingTime();
        }
    };

    private void scheduleAutoDismiss() {
        // Cancelling first keeps a single pending dismiss and restarts the 5 s delay from now.
        cancelAutoDismiss();
        postDelayed(autoDismissBarTask, HIDE_TIME);
    }

    /**
     * 自动隐藏进度时间任务
     */
    private Runnable autoDismissSeekTimeTask = new Runnable() {

        @Override
        public void run() {
            DKLog.i(TAG, "auto dismiss seek time");
            // Alpha 0 hides the label but keeps it in layout, so its width stays measurable.
            seekTimeContainer.setAlpha(0);
            AnimationUtil.fadeIn(mediaInfoLayout);
        }
    };

    private void scheduleHideSeekTime() {
        this.postDelayed(autoDismissSeekTimeTask, 200);
    }

    public void hide() {
        DKLog.i(TAG, "hide");
        if (isShown()) {
            // While seeking, hide does nothing and the overlay stays up.
            if (!seeking) {
                lastSeekPosition = -1;
                int progress = seekBar.getProgress();
                setSeekTime(progress);
                if (systemTimeView.getAlpha() == 1) {
                    AnimationUtil.fadeOut(systemTimeView);
                }
                ViewAnimationHelper.playHideAnimation(animationContainer);
                AnimationUtil.fadeOut(seekBarContainer);
                // GONE is set only after the fades; setting it at once would cut the animations
                // off.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                }, HIDE_ANIMATION_TIME);
                stopUpdatingPlayingTime();
                cancelAutoDismiss();
            }
        }
    }

    private void stopUpdatingPlayingTime() {
        removeCallbacks(updatePlayingTimeTask);
    }

    public void setSeekTime(int progress) {
        DKLog.i(TAG, "setSeekTime: " + progress + ", max:" + seekBar.getMax() + ", mSeeking: " + seeking);
        // Outside a seek only the log line runs.
        if (seeking) {
            initWidth();
            seekTimeView.setText(TimeUtil.formatTime(progress));
            seekBar.setSecondaryProgress(progress);
            float percent = ((float) progress) / seekBarMax;
            DKLog.i(TAG, "setSeekTime, percent: " + percent);

            // Example: progress 30000 with max 60000 gives percent 0.5; with a bar 800 px wide and
            // half width 40, the label moves to 400 - 40 + 1 = 361 px.
            int translation = ((int) (percent * seekBarWidth)) - seekTimeHalfWidth + 1;
            seekTimeContainer.setTranslationX(translation);
        }
    }

    public void endSeek() {
        DKLog.i(TAG, "endSeek, mLastSeekPosition: " + lastSeekPosition + ", mSeeking: " + seeking);
        // Without both an active seek and a target, the state is reset to idle and no seek is
        // made.
        if (!seeking || lastSeekPosition < 0) {
            seeking = false;
            lastSeekPosition = -1;
            return;
        }

        // A target at or past the end is pulled back 100 ms: with duration 60000, a target of
        // 60000 becomes 59900.
        if (mediaPlayer.getDuration() > 0 && lastSeekPosition >= mediaPlayer.getDuration()) {
            lastSeekPosition = mediaPlayer.getDuration() - 100;
        }
        seeking = false;
        // Read before start(), which makes the player report playing.
        boolean wasPaused = !mediaPlayer.isPlaying();
        mediaPlayer.seekTo(lastSeekPosition);
        mediaPlayer.start();
        // The icon follows the player's real state after start, so a player that does not start
        // shows PAUSE.
        setPlayState(mediaPlayer.isPlaying() ? PlayState.PLAY : PlayState.PAUSE);
        scheduleHideSeekTime();
        scheduleAutoDismiss();

        // A seek made while paused is counted separately, on top of the general seek count.
        if (wasPaused) {
            StatsReporter.reportSeekWhilePaused();
        }
        StatsReporter.reportSeek();
    }

    private Runnable updatePlayingTimeTask = new Runnable() {
        @Override
        public void run() {
            // The task re-posts itself every second while updatePlayingTime succeeds;
            // stopUpdatingPlayingTime removes the pending post.
            if (mediaPlayer != null) {
                if (updatePlayingTime()) {
                    postDelayed(updatePlayingTimeTask, 1000);
                } else {
                    DKLog.i(TAG, "stop update playing time");
                }
            }
        }
    };

    private boolean updatePlayingTime() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        DKLog.i(TAG, "updatePlayingTime: " + currentPosition);
        // A negative position or one past the duration ends the loop: a position of 61000 with
        // duration 60000 returns false.
        if (currentPosition >= 0 && currentPosition <= mediaPlayer.getDuration()) {
            currentTimeView.setText(TimeUtil.formatTime(currentPosition));
            seekBar.setProgress(currentPosition);
            return true;
        }
        return false;
    }

    public void setPlayState(PlayState playState) {
        // Returning when the state is unchanged skips setting the same image again.
        if (this.playState == playState) {
            return;
        }

        this.playState = playState;
        switch (playState) {
            case PLAY:
            case SEEK_FORWARD:
            case SEEK_BACKWARD:
            case BUFFERRING:
                // Every state except PAUSE shows the play drawable.
                playStateButton.setImageResource(DrawableRes.vp_seekbar_play);
                break;
            case PAUSE:
                playStateButton.setImageResource(DrawableRes.vp_seekbar_pause);
                break;
        }
    }

    public void setResolution(int bitstream) {
        DKLog.i(TAG, "setResolution: " + bitstream);
        // BitstreamUtil maps the bitstream code to the label text, using the context for
        // resources.
        resolutionLabel.setText(BitstreamUtil.getResolutionName(bitstream, getContext()));
    }
}
