/*
 * A single shared instance runs two debug loggers on its own, each about once a second. The frame
 * logger is a Choreographer frame callback that counts frames, logs the rate once a window of at
 * least 1000 ms of uptime has passed, and then posts itself again for the next frame. The memory
 * logger is a Runnable on a main-looper Handler that logs the heap in use and posts itself again
 * 1000 ms later. The start methods do nothing while their logger runs. The stop methods clear the
 * flag and remove the pending callback, so a pass that has already been dispatched returns at its
 * flag check and does not post again.
 */
package com.fenrerex.tvhome.app;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import com.fenrerex.tvhome.util.Logger;

/**
 * Debug monitors: the primary one logs the frame rate of the main thread, the secondary one the
 * memory in use; both report once a second while they run.
 */
public class PerformanceMonitor {

    private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();
    private static final String TAG = "PerformanceMonitor";

    /**
     * Bound to the main looper, so every memory sample runs on the main thread whichever thread
     * starts the logger.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean primaryRunning;
    private boolean secondaryRunning;
    private int frames;
    private long frameWindowStart;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // If the logger was stopped after this frame was scheduled, returning here without
            // posting again ends the loop.
            if (!primaryRunning) {
                return;
            }
            frames++;
            long now = SystemClock.uptimeMillis();
            if (now - frameWindowStart >= 1000) {
                // The window can run past 1000 ms, so the count is divided by the actual length.
                // For example, 61 frames over 1016 ms gives 61000 / 1016 = 60, since the division
                // is on integers.
                Logger.log(TAG, "fps: " + frames * 1000 / (now - frameWindowStart));
                frames = 0;
                frameWindowStart = now;
            }
            // A frame callback fires only once, so it must be posted again to see the next frame.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    private final Runnable memorySample = new Runnable() {
        @Override
        public void run() {
            if (!secondaryRunning) {
                return;
            }
            Runtime runtime = Runtime.getRuntime();
            // totalMemory minus freeMemory is the Java heap in use; dividing by 1024 rounds down
            // to whole KiB.
            Logger.log(TAG, "memory used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KiB");
            handler.postDelayed(this, 1000);
        }
    };

    public static PerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isPrimaryRunning() {
        return primaryRunning;
    }

    public boolean isSecondaryRunning() {
        return secondaryRunning;
    }

    public void startPrimaryMonitor() {
        if (!primaryRunning) {
            primaryRunning = true;
            frames = 0;
            // The window opens at start time, so the first rate is logged about a second after
            // starting, not at once.
            frameWindowStart = SystemClock.uptimeMillis();
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    public void stopPrimaryMonitor() {
        primaryRunning = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    public void startSecondaryMonitor() {
        if (!secondaryRunning) {
            secondaryRunning = true;
            handler.post(memorySample);
        }
    }

    public void stopSecondaryMonitor() {
        secondaryRunning = false;
        handler.removeCallbacks(memorySample);
    }
}
