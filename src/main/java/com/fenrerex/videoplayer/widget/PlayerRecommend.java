/*
 * Shows one recommended title with a countdown. loadData disposes any earlier request and stores
 * the first title of the reply. show runs only once the panel is available and a title is held. It
 * then prints a second-by-second countdown and hands the title to the listener when the count is
 * done. hide stops the countdown.
 */
package com.fenrerex.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrerex.tvhome.R;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.videoplayer.model.RecommendMediaInfo;
import com.fenrerex.videoplayer.network.api.RecommendApi;
import com.miui.video.util.DKLog;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

/**
 * The end-of-play recommendation: the first title the server recommends after the playing media,
 * shown near the end with a countdown; when the countdown ends the listener is handed the title.
 */
public class PlayerRecommend extends TextView {

    public interface RecommendListener {
        void onCountdownEnd(RecommendMediaInfo.MediaInfo mediaInfo);
    }

    private static final String TAG = "PlayerRecommend";
    private static final int COUNTDOWN_SECONDS = 10;

    private RecommendMediaInfo.MediaInfo mMediaInfo;
    private RecommendListener mListener;
    private HttpCallback<RecommendMediaInfo> mRequest;
    private boolean mAvailable;
    /**
     * Seconds still to print; the tick counts it down to 0.
     */
    private int mCountdown;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // At 0 the listener gets the title and the tick is not posted again, so the loop stops
            // by itself.
            if (mCountdown <= 0) {
                if (mListener != null) {
                    mListener.onCountdownEnd(mMediaInfo);
                }
                return;
            }
            // The title is read here without a check, which holds because show only starts with a
            // title loaded. From 10 the label reads 10, 9, and so on down to 1, and the listener
            // fires on the eleventh run, about ten seconds after show.
            setText(getContext().getString(R.string.vp_recommend_countdown, mCountdown, mMediaInfo.title));
            mCountdown--;
            postDelayed(this, 1000);
        }
    };

    public PlayerRecommend(Context context) {
        super(context);
    }

    public PlayerRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String mediaId, RecommendListener listener) {
        mListener = listener;
        // Clears the old title and disposes the old request, so hasData stays false until the new
        // reply arrives.
        clearData();
        mRequest = new HttpCallback<RecommendMediaInfo>() {
            @Override
            public void onSuccess(HttpResponse<RecommendMediaInfo> response) {
                RecommendMediaInfo body = response.getBody();
                // Only the first title of the list is kept. An empty or missing list stores null,
                // and show then does nothing.
                mMediaInfo = body != null && body.data != null && !body.data.isEmpty() ? body.data.get(0) : null;
            }

            @Override
            public void onFailure(HttpResponse<RecommendMediaInfo> response) {
                DKLog.w(TAG, "loadData failed: " + response.getError());
            }
        };
        HttpClient.getInstance().create(RecommendApi.class).getRecommend(mediaId, null)
                .observeOn(SchedulerProvider.mainThread()).subscribe(mRequest);
    }

    public boolean hasData() {
        return mMediaInfo != null;
    }

    public void clearData() {
        if (mRequest != null) {
            mRequest.dispose();
        }
        mMediaInfo = null;
    }

    public RecommendMediaInfo.MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    /**
     * Only when available and loaded; the countdown starts again.
     */
    public void show() {
        if (!mAvailable || mMediaInfo == null) {
            return;
        }
        setVisibility(VISIBLE);
        // Each show restarts from 10 and removes any pending tick, so repeated calls never run two
        // countdowns.
        mCountdown = COUNTDOWN_SECONDS;
        removeCallbacks(mTick);
        mTick.run();
    }

    public void hide() {
        removeCallbacks(mTick);
        setVisibility(GONE);
    }
}
