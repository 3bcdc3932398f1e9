/*
 * A vertical column with a spinner above a speed label. show with speed posts a task that reposts
 * itself once a second and prints the change in received bytes for the set uid. show again or hide
 * removes the task.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrerex.videoplayer.constant.ScreenMode;

/**
 * The buffering spinner over the video, with the download speed of the app when asked.
 */
public class PlayerLoadingView extends LinearLayout {

    private static final int SPEED_INTERVAL = 1000;

    private final TextView mSpeed;
    /**
     * -1 until set; the task then reads UNSUPPORTED and never prints a speed.
     */
    private int mUid = -1;
    private long mLastBytes;

    private final Runnable mSpeedTask = new Runnable() {
        @Override
        public void run() {
            long bytes = mUid >= 0 ? TrafficStats.getUidRxBytes(mUid) : TrafficStats.UNSUPPORTED;
            // A value is printed only when this reading and the previous one are both valid. show
            // seeds mLastBytes with -1, so the first tick only records a baseline. 3,072,000 bytes
            // after 2,048,000 reads 1000 KB/s.
            if (bytes >= 0 && mLastBytes >= 0) {
                mSpeed.setText((bytes - mLastBytes) / 1024 + " KB/s");
            }
            mLastBytes = bytes;
            postDelayed(this, SPEED_INTERVAL);
        }
    };

    public PlayerLoadingView(Context context) {
        this(context, null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(new ProgressBar(context));
        mSpeed = new TextView(context);
        mSpeed.setTextColor(Color.WHITE);
        addView(mSpeed);
    }

    /**
     * The app's uid, whose received bytes make the speed.
     */
    public void setTrafficStatsUid(int uid) {
        mUid = uid;
    }

    public void show(boolean withSpeed) {
        setVisibility(VISIBLE);
        // Removing before posting stops repeated show calls from running two ticking loops at
        // once.
        removeCallbacks(mSpeedTask);
        mSpeed.setText(null);
        mSpeed.setVisibility(withSpeed ? VISIBLE : GONE);
        if (withSpeed) {
            mLastBytes = -1;
            post(mSpeedTask);
        }
    }

    public void hide() {
        removeCallbacks(mSpeedTask);
        setVisibility(GONE);
    }

    /**
     * Smaller text outside full screen.
     */
    public void setScreenMode(ScreenMode screenMode) {
        // Sizes are in dp: 16 in full screen, 10 in every other mode.
        mSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenMode == ScreenMode.FULLSCREEN ? 16 : 10);
    }
}
