package com.fenrerex.videoplayer.videobrain;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the video recognition service (people, objects and places in a video), which has
 * no server here. Every question is answered on the main thread with error 1, nothing found.
 */
public class VideoBrainManager {

    public static final int ERROR_NOT_FOUND = 1;

    private static final VideoBrainManager INSTANCE = new VideoBrainManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static VideoBrainManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers not yet delivered are dropped.
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void getDetectInfo(String mediaId, String ci, int fromMs, int toMs, String type, final OnDetectInfoLoadedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnDetectInfoLoadedError(ERROR_NOT_FOUND);
            }
        });
    }

    public void getPlayTime(String mediaId, String ci, int start, int count, String name, final OnPlayTimeLoadedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPlayTimeLoadedError(ERROR_NOT_FOUND);
            }
        });
    }

    public void getTimes(String mediaId, String ci, String name, final OnTimesLoadedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnTimesLoadedError(ERROR_NOT_FOUND);
            }
        });
    }
}
