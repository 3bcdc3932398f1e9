/*
 * Keeps a seek bar and its time labels in step with a MediaPlayerControl and turns D-pad
 * Left/Right into seeks. While shown, mUpdate redraws the bar once a second, from the player or
 * from mTarget when a seek is pending. mAutoHide hides the bar and stops that redraw once playback
 * runs with no pending seek. mTarget is the shared state: key-downs move it, key-up hands it to
 * applySeek, and applySeek seeks the player, clears mTarget and tells the OnSeekedListener.
 * Without setController, update draws nothing and Left/Right go to the superclass.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrerex.tvhome.util.TimeUtil;
import com.fenrerex.videoplayer.voice.VoicePrintMark;
import com.miui.videoplayer.media.MediaPlayerControl;

import app.video.res.IdRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay's seek bar: the play position over the length, seeking with Left/Right (10 s a
 * press, applied when the key is released) or to a given position; hides itself 5 s after the
 * last change while playing.
 */
public class PreviewSeekBar extends PlayerSeekBar2 {

    /**
     * Hears the position each applied seek handed on, after a position at or past the end was
     * pulled back.
     */
    public interface OnSeekedListener {
        void onSeeked(int position);
    }

    /**
     * Milliseconds added or taken per key-down; a held key's repeats each add another step.
     */
    private static final int STEP = 10000;
    /**
     * Milliseconds from the last show() or key before mAutoHide checks whether to hide.
     */
    private static final int HIDE_DELAY = 5000;

    private MediaPlayerControl mControl;
    private OnSeekedListener mListener;
    private final SeekBar mBar;
    private final TextView mCurrent;
    private final TextView mTotal;
    private final TextView mSeekTime;
    /**
     * Pending seek position in ms; -1 means none, and applySeek resets it to -1.
     */
    private int mTarget = -1;
    private String mPreviewUrl;
    private int mPreviewPosition;
    /**
     * Searched by vpId in focusMark and highlightMark; duplicates are kept, so a vpId added twice
     * matches twice and the later mark wins.
     */
    private final List<VoicePrintMark> mMarks = new ArrayList<>();
    private boolean mShowMarks;

    /**
     * Reposts itself every second, so it runs until removed.
     */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 1000);
        }
    };

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            // When paused or mid-seek the bar stays up, and this does not repost itself; only the
            // next scheduleHide from show() or a key tries again.
            if (mControl != null && mControl.isPlaying() && !isSeeking()) {
                hide();
                // Stops the one-second redraw so a hidden bar does no work until show() restarts
                // it.
                removeCallbacks(mUpdate);
            }
        }
    };

    public PreviewSeekBar(Context context) {
        this(context, null);
    }

    public PreviewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBar = (SeekBar) findViewById(IdRes.seek_bar);
        mCurrent = (TextView) findViewById(IdRes.current_time);
        mTotal = (TextView) findViewById(IdRes.total_time);
        mSeekTime = (TextView) findViewById(IdRes.seek_time);
        setFocusable(true);
    }

    public void setController(MediaPlayerControl control) {
        mControl = control;
    }

    public void setOnSeekedListener(OnSeekedListener listener) {
        mListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        setAlpha(1f);
        // Removing before posting keeps a single redraw chain when show() is called again.
        removeCallbacks(mUpdate);
        post(mUpdate);
        scheduleHide();
    }

    private void scheduleHide() {
        // Each call restarts the countdown, so the bar hides 5 s after the last key or show().
        removeCallbacks(mAutoHide);
        postDelayed(mAutoHide, HIDE_DELAY);
    }

    private void update() {
        if (mControl == null) {
            return;
        }
        // An unknown, negative duration becomes 0 so setMax gets a valid range.
        int duration = Math.max(mControl.getDuration(), 0);
        // A pending target wins over the player's position, so the bar shows where the seek will
        // land while keys are held.
        int position = mTarget >= 0 ? mTarget : mControl.getCurrentPosition();
        mBar.setMax(duration);
        mBar.setProgress(position);
        mCurrent.setText(TimeUtil.formatTime(position));
        mTotal.setText(TimeUtil.formatTime(duration));
    }

    /**
     * Shows the bar and seeks there at once.
     */
    public void seekTo(int position) {
        show();
        applySeek(position);
    }

    public void seekToPosition(int position) {
        seekTo(position);
    }

    private void applySeek(int position) {
        mTarget = -1;
        if (mControl != null) {
            int duration = mControl.getDuration();
            // For a 600000 ms media, 600000 becomes 599900, just before the end; a duration of 0
            // or less skips this.
            if (duration > 0 && position >= duration) {
                position = duration - 100;
            }
            mControl.seekTo(Math.max(position, 0));
        }
        update();
        // Clears the label set by key presses or highlightMark.
        mSeekTime.setText(null);
        if (mListener != null) {
            mListener.onSeeked(position);
        }
    }

    /**
     * A spoken seek: there at once.
     */
    public void voiceSeekTo(int position) {
        seekTo(position);
    }

    public void addMark(VoicePrintMark mark) {
        mMarks.add(mark);
    }

    /**
     * The voice print's mark becomes the pending seek target (applied like a Left/Right seek).
     */
    public void focusMark(String vpId) {
        // Sets mTarget without scheduling a hide; Left/Right then step from the mark and key-up
        // applies it.
        for (VoicePrintMark mark : mMarks) {
            if (mark.vpId.equals(vpId)) {
                mTarget = mark.position;
                update();
            }
        }
    }

    /**
     * The voice print's name and time are shown at the seek time.
     */
    public void highlightMark(String vpId) {
        for (VoicePrintMark mark : mMarks) {
            if (mark.vpId.equals(vpId)) {
                mSeekTime.setText(mark.vpName + " " + TimeUtil.formatTime(mark.position));
            }
        }
    }

    public void setShowVociePrintMarkFlag(boolean show) {
        mShowMarks = show;
    }

    public boolean isSeeking() {
        return mTarget >= 0;
    }

    public void setSeekPreviewUrl(String url) {
        mPreviewUrl = url;
    }

    /**
     * The position whose preview thumbnail is wanted next.
     */
    public void seekPreviewTo(int position) {
        mPreviewPosition = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && mControl != null) {
            // Repeated presses step from the pending target, so three Right presses from 60000
            // give 90000.
            int from = mTarget >= 0 ? mTarget : mControl.getCurrentPosition();
            int to = from + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? STEP : -STEP);
            // Clamped to 0..duration; with a negative duration the upper bound is 0, so every
            // press targets 0.
            mTarget = Math.max(0, Math.min(to, Math.max(mControl.getDuration(), 0)));
            mSeekTime.setText(TimeUtil.formatTime(mTarget));
            update();
            scheduleHide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Applies only when a target is pending, so key-ups whose key-down went to the superclass
        // pass through.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && isSeeking()) {
            applySeek(mTarget);
            scheduleHide();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
