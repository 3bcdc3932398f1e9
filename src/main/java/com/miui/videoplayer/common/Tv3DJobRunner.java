/*
 * Runs posted Runnables one at a time on a single background HandlerThread created when the class
 * loads. Posting, delayed posting and removal all go to the current Handler under the class lock.
 * resetJob quits the thread and replaces both the thread and the handler.
 */
package com.miui.videoplayer.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class Tv3DJobRunner {
    /**
     * Both fields are reassigned by resetJob, so a Handler read from sHandler before a reset stays
     * tied to the quit looper.
     */
    public static HandlerThread sThread;
    public static Handler sHandler;

    static {
        sThread = new HandlerThread("Tv3DJobRunner");
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    public synchronized static void postJob(Runnable runnable) {
        Log.d("Tv3DJobRunner", "add Job");
        // Null runnables are ignored.
        if (runnable != null) {
            sHandler.post(runnable);
        }
    }

    public synchronized static void postJobDelay(Runnable runnable, long delayMillis) {
        Log.d("Tv3DJobRunner", "add JobDelay " + delayMillis);
        if (runnable != null) {
            sHandler.postDelayed(runnable, delayMillis);
        }
    }

    public synchronized static void removeJob(Runnable runnable) {
        if (runnable != null) {
            sHandler.removeCallbacks(runnable);
        }
    }

    public synchronized static void resetJob() {
        // Quitting discards messages still queued on the old looper. Jobs posted or delayed before
        // the reset never run, and removeJob cannot reach them afterwards.
        sThread.quit();
        sThread = new HandlerThread("Tv3DJobRunner");
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }
}
