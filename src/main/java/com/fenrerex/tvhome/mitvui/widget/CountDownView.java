/*
 * Shows a prompt with a seconds count and ticks it down once a second on the main thread, calling
 * the listener when it reaches zero. setup sets the text and count, and start begins the ticks.
 * pause and stop halt the ticks, but only a count still marked running continues on resume.
 */
package com.fenrerex.tvhome.mitvui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A prompt with a seconds count-down, "text (N)"; when it reaches 0 the listener acts.
 */
public class CountDownView extends AppCompatTextView {

    public interface OnCompleteListener {
        void takeAction();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mText;
    private int mSeconds;
    private boolean mRunning;
    private OnCompleteListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first, so setup(text, 3) then start shows 3, 2, 1, 0 and calls
            // the listener about three seconds later.
            mSeconds--;
            update();
            // A count set up at 0 still waits one tick and shows -1 before the listener runs.
            if (mSeconds <= 0) {
                mRunning = false;
                if (mListener != null) {
                    mListener.takeAction();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setup(String text, int seconds) {
        mText = text;
        mSeconds = seconds;
        update();
    }

    private void update() {
        setText(mText + " (" + mSeconds + ")");
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    public void setTextSize(float sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void start() {
        mRunning = true;
        // Clearing any pending tick first keeps repeated start calls from running two chains at
        // double speed.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Unlike stop, this leaves mRunning true, which is what lets resume continue.
     */
    public void pause() {
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Goes on counting after a pause; a stopped or finished count stays as it is.
     */
    public void resume() {
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }
}
