package com.miui.videoplayer.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Runs the player's background jobs (history files, URL retries) one at a time, in post order,
 * on a single background HandlerThread.
 */
public class JobRunner {
    private static final HandlerThread sThread;
    private static final Handler sHandler;

    static {
        sThread = new HandlerThread("JobRunner");
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    /**
     * Null runnables are ignored rather than posted.
     */
    public static void postJob(Runnable runnable) {
        Log.d("JobRunner", "add Job");
        if (runnable != null) {
            sHandler.post(runnable);
        }
    }

    public static void postJobDelay(Runnable runnable, long delayMillis) {
        Log.d("JobRunner", "add JobDelay " + delayMillis);
        if (runnable != null) {
            sHandler.postDelayed(runnable, delayMillis);
        }
    }
}
